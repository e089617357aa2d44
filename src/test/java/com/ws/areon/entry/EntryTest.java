/*
 * Drives the app's entry screens under Robolectric against a BackendServer started fresh for each
 * test: welcome banners, the update prompt, password login, registration with an email code,
 * forgotten-password reset, help tabs, and Facebook and Google sign-in. Each test opens activities
 * with open, fills fields with type and presses views with click. It then follows the flow through
 * next, which idles until the backend has answered and a screen was started. Codes the server sent
 * are read back from server.store(), so confirmations use real values and wrong() derives one that
 * must fail. Success is checked in PrefsManager through assertLoggedIn, and refusals through
 * dialogMessage, which also answers the dialog.
 */
package com.ws.areon.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ws.areon.AppTestRunner;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.R;
import com.ws.areon.Screen.AdvertisementActivity;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.ForceUpdateActivity;
import com.ws.areon.Screen.ForgotPassword.ForgotPasswordActivity;
import com.ws.areon.Screen.ForgotPassword.ForgotPasswordHelpActivity;
import com.ws.areon.Screen.ForgotPassword.ForgotPasswordOTPActivity;
import com.ws.areon.Screen.ForgotPassword.ForgotPasswordSocialLoginActivity;
import com.ws.areon.Screen.Login.LoginActivity;
import com.ws.areon.Screen.Login.OTPVerificationActivity;
import com.ws.areon.Screen.Login.RegistrationActivity;
import com.ws.areon.Screen.Login.SocialLoginActivity;
import com.ws.areon.Screen.Recharge.CountryListActivity;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;
import com.ws.areon.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.PrefsManager;
import app.network.ApiCrypto;
import app.recharge.HelpFragment;
import backend.BackendServer;
import common.AppUtils;
import database.AreonDbHelper;

/** Welcome, log in, register and confirm, forgot password and social sign-in, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class EntryTest {

    /**
     * Replaced in every setUp, so each test talks to a newly started server; tests read sent codes
     * and user records from it through server.store().
     */
    private BackendServer server;
    /**
     * The application context, through which PrefsManager and AppUtils read the saved session.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the Facebook and Google identities set by the social tests, so a later test in
        // the same run does not sign in with them; the server is stopped last.
        LoginManager.setStandInIdentity(null);
        GoogleSignIn.setStandInIdentity(null);
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Robolectric's setup() creates, starts and resumes the activity, so its views exist and
        // its startup requests are sent before the caller types or clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity starts, once the backend has answered. */
    private static Intent next(Activity activity) {
        // A one-element array lets the lambda hand the intent out; getNextStartedActivity removes
        // the intent it returns, so each call sees only screens started after the previous read.
        Intent[] started = new Intent[1];
        // Keeps idling until some start has been recorded, which lets a click whose reply arrives
        // later be followed to its next screen.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the newest message dialog, once one is showing; then taps its OK (Yes). */
    private static String dialogMessage() {
        String[] text = new String[1];
        // The wait goes on while there is no dialog, while the newest one has no txtMessage view
        // or is no longer showing, or while its message is still empty.
        TestSupport.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(R.id.txtMessage);
            text[0] = message == null || !dialog.isShowing() ? null : message.getText().toString();
            return text[0] != null && !text[0].isEmpty();
        });
        // Tapping txtYes after capturing the text matters in flows such as
        // forgotPasswordCodeScreen, which read the started screen only after the dialog has been
        // answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        return text[0];
    }

    private void assertLoggedIn(String email, String via) {
        // A session counts as stored when isLogin is true, the saved token is non-empty, the login
        // route equals via, and the saved user id is the server's id for that email, so the app
        // saved the very account the server holds.
        PrefsManager prefs = PrefsManager.getInstance(context);
        assertTrue(prefs.getBoolean(ApiCrypto.isLoginKey));
        assertFalse(prefs.getString(ApiCrypto.tokenKey).isEmpty());
        assertEquals(via, prefs.getString(ApiCrypto.socialLoginViaKey));
        assertEquals(server.store().userByEmail(email).id, AppUtils.fetchUserId(context));
    }

    /** The code with its last digit changed. */
    private static String wrong(String code) {
        // Keeps the first five characters and sets the sixth to '1' if it was '0', else to '0', so
        // the result always differs: 482910 becomes 482911, 482915 becomes 482910. It expects a
        // code of at least six characters.
        return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
    }

    private static void assertScreen(Class<?> cls, Intent intent) {
        // Compares the target class of the started intent; a null intent ends the test with an
        // exception instead of an assertion message.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void welcomeShowsBannersCachesCountriesAndOpensLoginRegisterAndSkip() {
        AdvertisementActivity welcome = open(AdvertisementActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.pager);
        // Waits for both the banner adapter and three countries in AreonDbHelper, so the welcome
        // screen is checked only after it has cached the country list.
        TestSupport.idleUntil(() -> pager.getAdapter() != null && AreonDbHelper.getCountries().size() == 3);
        assertEquals(3, pager.getAdapter().getCount());

        // Each click is followed by exactly one read of the started intent, which removes it, so
        // the three buttons are checked one after another.
        click(welcome, R.id.loginBtn);
        assertScreen(LoginActivity.class, shadowOf(welcome).getNextStartedActivity());
        click(welcome, R.id.registerBtn);
        assertScreen(RegistrationActivity.class, shadowOf(welcome).getNextStartedActivity());
        click(welcome, R.id.btnSkipLogin);
        assertScreen(CountryListActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void updatePromptOpensTheStoreOrLaterTheWelcomeUnlessTheUpdateIsCompulsory() {
        ForceUpdateActivity prompt = open(ForceUpdateActivity.class, new Intent());
        click(prompt, R.id.btnUpdate);
        // The update button opens an intent whose data ends in id=<package name>, a store link for
        // this app.
        assertTrue(shadowOf(prompt).getNextStartedActivity().getData().toString().endsWith("id=" + context.getPackageName()));
        click(prompt, R.id.btnLater);
        assertScreen(AdvertisementActivity.class, shadowOf(prompt).getNextStartedActivity());

        // The flag takes effect on a prompt opened after it is set; the first prompt above was
        // opened with it unset and so still offered Later.
        PrefsManager.getInstance(context).putInt("prefixCompulsoryUpdate", 1);
        assertEquals(View.GONE, open(ForceUpdateActivity.class, new Intent()).findViewById(R.id.btnLater).getVisibility());
    }

    @Test
    public void loginWithPasswordStoresTheSessionAndOpensTheDashboard() {
        // The demo account is known to the server, so a correct login saves a normal-user session
        // and starts the dashboard.
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edtEmail, TestSupport.DEMO_EMAIL);
        type(login, R.id.edtPassword, TestSupport.DEMO_PASSWORD);
        click(login, R.id.loginBtn);

        assertScreen(DashBoardActivity.class, next(login));
        assertLoggedIn(TestSupport.DEMO_EMAIL, ApiCrypto.normalUserKey);
    }

    @Test
    public void registerFromTheLoginBeforePayingConfirmsTheCodeAndOpensTheOrderSummary() {
        OrderSummeryModel order = new OrderSummeryModel();
        order.setCountryName("India");
        // is_login_required together with the order summary makes login a step before payment; the
        // order has to ride through registration and the code screen and arrive unchanged at
        // OrderSummaryActivity.
        Intent intent = new Intent().putExtra("is_login_required", true).putExtra(ApiCrypto.orderSummaryKey, order);
        LoginActivity login = open(LoginActivity.class, intent);
        click(login, R.id.txtRegister);

        // The register link's intent, with the extras, opens the registration form; next then
        // waits for the code screen, which follows only once the server accepted the sign-up.
        Intent otpIntent = next(fillRegistration(shadowOf(login).getNextStartedActivity(), "nina.new@example.com", "Nina@2024x"));
        Intent summary = next(confirm(otpIntent, server.store().lastCode("nina.new@example.com", "confirm")));
        assertScreen(OrderSummaryActivity.class, summary);
        // The country name checks that the order object survived every hop intact.
        assertEquals("India", ((OrderSummeryModel) summary.getSerializableExtra(ApiCrypto.orderSummaryKey)).getCountryName());
        assertLoggedIn("nina.new@example.com", ApiCrypto.normalUserKey);
    }

    @Test
    public void loginRefusesABadEmailAndAWrongPassword() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // "demo.user@" fails the app's own email format check, so this message comes from its
        // string resources before any request.
        type(login, R.id.edtEmail, "demo.user@");
        type(login, R.id.edtPassword, "whatever");
        click(login, R.id.loginBtn);
        assertEquals(context.getString(R.string.email_not_valid_format_msg), dialogMessage());

        // Now only the password is wrong ("whatever" stays in its field), so the refusal text
        // comes from the server, and no session or screen follows.
        type(login, R.id.edtEmail, TestSupport.DEMO_EMAIL);
        click(login, R.id.loginBtn);
        assertEquals("Username or Password is invalid", dialogMessage());
        assertFalse(PrefsManager.getInstance(context).getBoolean(ApiCrypto.isLoginKey));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Fills every registration field with fixed values and presses register; confirmPassword is a
     * parameter so a test can make it differ from the fixed password.
     */
    private RegistrationActivity fillRegistration(Intent intent, String email, String confirmPassword) {
        RegistrationActivity register = open(RegistrationActivity.class, intent);
        type(register, R.id.edtFirstName, "Nina");
        type(register, R.id.edtLastName, "New");
        type(register, R.id.edtEmail, email);
        type(register, R.id.edtPhoneNumber, "9812345670");
        type(register, R.id.edtPassword, "Nina@2024x");
        type(register, R.id.edtConfirmPassword, confirmPassword);
        click(register, R.id.registerBtn);
        return register;
    }

    private OTPVerificationActivity confirm(Intent otpIntent, String code) {
        // Opens the code screen with the intent registration produced, so it carries whatever the
        // sign-up passed on, then submits code.
        OTPVerificationActivity otp = open(OTPVerificationActivity.class, otpIntent);
        type(otp, R.id.edtOtp, code);
        click(otp, R.id.btnVerifyOtp);
        return otp;
    }

    @Test
    public void registerAndConfirmTheCodeLandsLoggedInOnTheDashboard() {
        String email = "nina.new@example.com";
        // The intent for OTPVerificationActivity appears only after the server accepted the
        // registration, and lastCode reads the code it issued under purpose "confirm".
        Intent otpIntent = next(fillRegistration(new Intent(), email, "Nina@2024x"));
        assertScreen(OTPVerificationActivity.class, otpIntent);

        OTPVerificationActivity otp = confirm(otpIntent, server.store().lastCode(email, "confirm"));
        assertScreen(DashBoardActivity.class, next(otp));
        assertLoggedIn(email, ApiCrypto.normalUserKey);
        // emailConfirmed on the server record shows the code was checked server-side, not only
        // that the app moved on.
        assertTrue(server.store().userByEmail(email).emailConfirmed);
    }

    @Test
    public void registrationRefusesMismatchedPasswordsAndAWrongCode() {
        // The confirm password differs by its last character, so validation stops the form locally
        // and no screen starts.
        RegistrationActivity register = fillRegistration(new Intent(), "nina.new@example.com", "Nina@2024y");
        assertEquals(context.getString(R.string.confirm_password_validation_error_msg), dialogMessage());
        assertNull(shadowOf(register).getNextStartedActivity());

        // Correcting only the confirm field is enough for the same form to submit.
        type(register, R.id.edtConfirmPassword, "Nina@2024x");
        click(register, R.id.registerBtn);
        // wrong() turns the real code into one certain to differ, so the server's refusal is the
        // only possible outcome.
        OTPVerificationActivity otp = confirm(next(register), wrong(server.store().lastCode("nina.new@example.com", "confirm")));
        assertTrue(dialogMessage().startsWith("The code is not correct"));
        assertFalse(PrefsManager.getInstance(context).getBoolean(ApiCrypto.isLoginKey));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    /** Login -> forgot password -> the code dialog -> the reset screen, as a user goes. */
    private Intent forgotPasswordCodeScreen(String email) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.txtForgotPassword);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        type(forgot, R.id.edtEmail, email);
        click(forgot, R.id.forgotPassBtn);
        // The request answers with a message dialog; it is read and answered before the started
        // screen is taken.
        dialogMessage();
        return shadowOf(forgot).getNextStartedActivity();
    }

    @Test
    public void forgotPasswordResetsItByCodeAndTheNewOneLogsIn() {
        Intent codeScreen = forgotPasswordCodeScreen(TestSupport.DEMO_EMAIL);
        assertScreen(ForgotPasswordOTPActivity.class, codeScreen);

        ForgotPasswordOTPActivity reset = open(ForgotPasswordOTPActivity.class, codeScreen);
        // Reset codes are stored under purpose "reset", apart from the "confirm" codes of
        // registration.
        type(reset, R.id.edtOtp, server.store().lastCode(TestSupport.DEMO_EMAIL, "reset"));
        type(reset, R.id.edtPassword, "Fresh@2024x");
        type(reset, R.id.edtConfirmPassword, "Fresh@2024x");
        click(reset, R.id.btnResetPassword);
        // The reset screen finishing itself is the sign that the server accepted both code and
        // password.
        TestSupport.idleUntil(reset::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your password has been reset"));

        // Logging in again with the new password shows the server stored it.
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, "Fresh@2024x");
        assertLoggedIn(TestSupport.DEMO_EMAIL, ApiCrypto.normalUserKey);
    }

    @Test
    public void forgotPasswordRefusesAnUnknownEmailAndAWrongCode() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        // An address with no account gets a refusal dialog instead of a code screen.
        type(forgot, R.id.edtEmail, "nobody@example.com");
        click(forgot, R.id.forgotPassBtn);
        assertTrue(dialogMessage().startsWith("No account is registered"));

        // The second attempt goes through the full code-screen path on the demo account, so a
        // reset code exists to be spoiled.
        ForgotPasswordOTPActivity reset = open(ForgotPasswordOTPActivity.class, forgotPasswordCodeScreen(TestSupport.DEMO_EMAIL));
        type(reset, R.id.edtOtp, wrong(server.store().lastCode(TestSupport.DEMO_EMAIL, "reset")));
        type(reset, R.id.edtPassword, "Fresh@2024x");
        type(reset, R.id.edtConfirmPassword, "Fresh@2024x");
        click(reset, R.id.btnResetPassword);
        assertTrue(dialogMessage().startsWith("The code is not correct"));
        // After a wrong code the screen stays open for another try.
        assertFalse(reset.isFinishing());
    }

    @Test
    public void forgotPasswordHelpHasTheVideoAndSendQueryTabs() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        click(forgot, R.id.txtHelp);
        ForgotPasswordHelpActivity help = open(ForgotPasswordHelpActivity.class, shadowOf(forgot).getNextStartedActivity());
        ViewPager pager = help.findViewById(R.id.contactViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Only the second page's class is checked; the adapter is cast to HelpPagerAdapter to
        // reach getItem.
        assertTrue(((ForgotPasswordHelpActivity.HelpPagerAdapter) pager.getAdapter()).getItem(1) instanceof HelpFragment);
    }

    @Test
    public void facebookSignUpFromLoginConfirmsTheCodeAndLandsOnTheDashboard() {
        // The identity given to LoginManager supplies the email expected to be prefilled on the
        // sign-up form below.
        LoginManager.setStandInIdentity("fb-2001|fay.book@example.com|Fay|Book");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.ltFacebook);

        Intent signUp = next(login);
        assertScreen(SocialLoginActivity.class, signUp);
        SocialLoginActivity social = open(SocialLoginActivity.class, signUp);
        assertEquals("fay.book@example.com", ((EditText) social.findViewById(R.id.edtEmail)).getText().toString());
        // The password field is hidden for social sign-up, yet the email is still confirmed by
        // code as in plain registration.
        assertEquals(View.GONE, social.findViewById(R.id.edtPassword).getVisibility());
        click(social, R.id.registerBtn);

        Intent otpIntent = next(social);
        assertScreen(OTPVerificationActivity.class, otpIntent);
        OTPVerificationActivity otp = confirm(otpIntent, server.store().lastCode("fay.book@example.com", "confirm"));
        assertScreen(DashBoardActivity.class, next(otp));
        // The session records Facebook as the login route.
        assertLoggedIn("fay.book@example.com", ApiCrypto.socialFacebookKey);
    }

    @Test
    public void googleAccountSentFromForgotPasswordSignsInToTheDashboard() {
        // This Google identity's email is the one typed into the forgotten-password form below.
        GoogleSignIn.setStandInIdentity("google-1001|social.user@example.com|Sam|Social");
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        type(forgot, R.id.edtEmail, "social.user@example.com");
        click(forgot, R.id.forgotPassBtn);

        Intent socialIntent = next(forgot);
        // For this account, forgot password leads to a social sign-in screen instead of a code,
        // and socialString names the provider.
        assertEquals("Google", socialIntent.getStringExtra("socialString"));
        ForgotPasswordSocialLoginActivity social = open(ForgotPasswordSocialLoginActivity.class, socialIntent);
        // Only the provider named in socialString is offered, so the Facebook button is hidden.
        assertEquals(View.GONE, social.findViewById(R.id.ltFacebook).getVisibility());
        click(social, R.id.ltGoogle);
        Intent picker = shadowOf(social).getNextStartedActivity();
        // The picker intent is fed straight back as a successful result, with itself as the data,
        // which completes Google sign-in without any picker UI.
        shadowOf(social).receiveResult(picker, Activity.RESULT_OK, picker);

        assertScreen(DashBoardActivity.class, next(social));
        assertLoggedIn("social.user@example.com", ApiCrypto.socialGoogleKey);
    }

    @Test
    public void bannerTimerEndsWithTheWelcomeScreen() {
        // Counts java.util.Timer threads, which are named "Timer-" followed by a number, before
        // the welcome screen exists.
        long before = timerThreads();
        ActivityController<AdvertisementActivity> welcome = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        ViewPager pager = welcome.get().findViewById(R.id.pager);
        TestSupport.idleUntil(() -> pager.getAdapter() != null);
        // Exactly one new timer thread exists once the banners are shown.
        assertEquals(before + 1, timerThreads());
        welcome.pause().stop().destroy();
        // After destroy the count must fall back to the starting value, so the welcome screen's
        // timer thread must end; idling gives the thread time to stop.
        TestSupport.idleUntil(() -> timerThreads() == before);
    }

    private static long timerThreads() {
        // Counts live threads by name prefix; any other Timer in the JVM is counted too, which is
        // why the test compares against a baseline.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void facebookSignUpRefusesAnInvalidEmail() {
        // The intent is built by hand as a Facebook sign-up with an empty email, so the user has
        // to type one.
        Intent intent = new Intent().putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.socialFacebookKey)
                .putExtra(ApiCrypto.emailKey, "").putExtra(ApiCrypto.socialIdKey, "fb-2002");
        SocialLoginActivity social = open(SocialLoginActivity.class, intent);
        type(social, R.id.edtEmail, "fay.book@");
        click(social, R.id.registerBtn);
        // The format check runs locally, so no request is made and no screen follows.
        assertEquals(context.getString(R.string.email_not_valid_format_msg), dialogMessage());
        assertNull(shadowOf(social).getNextStartedActivity());
    }
}
