/*
 * Drives the Account tab and the screens its entries open. Before each test, a new BackendServer
 * is started and the demo user is logged in. Each screen is reached by tapping an entry of the
 * tab's list and building the activity from the intent the dashboard started. Results are then
 * checked both on screen and in the server's user record. Most waits poll the profile cached in
 * JsonStore, which the app writes when a profile reply lands.
 */
package com.ws.areon.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ws.areon.AppTestRunner;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.R;
import com.ws.areon.Screen.AdvertisementActivity;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.More.AboutUsActivity;
import com.ws.areon.Screen.More.HelpActivity;
import com.ws.areon.Screen.More.PrivacyPolicyActivity;
import com.ws.areon.Screen.More.TermsAndConditionActivity;
import com.ws.areon.Screen.MyAccount.ChangePasswordActivity;
import com.ws.areon.Screen.MyAccount.NotificationPreferencesActivity;
import com.ws.areon.Screen.MyAccount.PersonalProfileActivity;
import com.ws.areon.Screen.MyAccount.UpdateUserDetailActivity;
import com.ws.areon.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.common.PrefsManager;
import app.network.ApiCrypto;
import backend.BackendServer;
import backend.Store;
import storage.JsonStore;

/** The account tab and its screens, logged in as the seed user, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    private BackendServer server;
    private Context context;
    /**
     * The server's record of the logged-in user; tests read its fields after a call to see what
     * the server stored.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
        user = server.store().userByEmail(TestSupport.DEMO_EMAIL);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dashboard after its profile sync, showing the Account tab with its list laid out. */
    private DashBoardActivity accountTab() {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The wait ends once the dashboard's profile sync has cached a profile with an email, so
        // later steps see the synced data.
        TestSupport.idleUntil(() -> profile().getUpEmailid() != null);
        ((BottomNavigationView) dash.findViewById(R.id.bnMenu)).setSelectedItemId(R.id.ic_action_account);
        // Runs the pending tab switch so the account fragment and its list exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dash.findViewById(R.id.rvItems);
        // measure(0, 0) passes unspecified specs. The 4000 px layout then binds the entries up to
        // index 8, so findViewHolderForAdapterPosition finds them instead of returning null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return dash;
    }

    private static void tapEntry(DashBoardActivity dash, int n) {
        ((RecyclerView) dash.findViewById(R.id.rvItems)).findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    /** Taps entry n of the Account tab; the screen it starts. */
    private Intent openEntry(int n) {
        DashBoardActivity dash = accountTab();
        tapEntry(dash, n);
        // Each call builds its own dashboard, so the intent comes from that instance's queue of
        // started activities.
        return shadowOf(dash).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private GetUserProfileResponse profile() {
        // Falls back to an empty response, so while nothing is cached the getters return null
        // instead of the lookup failing.
        return new JsonStore(context).getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, new GetUserProfileResponse());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lastDialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        // Returns an empty string when the latest dialog has no message view, so a comparison
        // fails as a plain mismatch.
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void profileShowsTheStoredUserAndAnUpdateChangesIt() {
        ActivityController<PersonalProfileActivity> profile = start(PersonalProfileActivity.class, openEntry(0));
        Activity pp = profile.get();
        assertEquals("Demo User", text(pp, R.id.txtUserName));
        assertEquals(TestSupport.DEMO_EMAIL, text(pp, R.id.txtEmailId));
        assertEquals("Delhi", text(pp, R.id.txtCity));

        pp.findViewById(R.id.btnUpdate).performClick();
        // The update screen is built from the intent the profile screen started. Its first-name
        // field is expected to be prefilled.
        Activity edit = start(UpdateUserDetailActivity.class, shadowOf(pp).getNextStartedActivity()).get();
        assertEquals("Demo", text(edit, R.id.edtFirstName));
        ((EditText) edit.findViewById(R.id.edtCityName)).setText("Mumbai");
        edit.findViewById(R.id.btnUpdate).performClick();
        // The update asks for confirmation; tapping yes in the latest dialog sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        TestSupport.idleUntil(() -> "Mumbai".equals(profile().getUpCity()));
        assertEquals("Mumbai", user.city);

        // Pauses and resumes the same profile screen; the assertion holds only if resuming shows
        // the refreshed city.
        profile.pause().resume();
        assertEquals("Mumbai", text(pp, R.id.txtCity));
    }

    @Test
    public void updateFormRefusesAnEmptyFirstName() {
        Activity edit = start(UpdateUserDetailActivity.class, openEntry(1)).get();
        ((EditText) edit.findViewById(R.id.edtFirstName)).setText(" ");
        edit.findViewById(R.id.btnUpdate).performClick();
        assertEquals(edit.getString(R.string.first_name_require_msg), lastDialogMessage());
        // The server's first name is unchanged, so the refused form sent nothing.
        assertEquals("Demo", user.firstName);
    }

    @Test
    public void pickedPhotoIsUploadedAndShownOnTheProfile() throws Exception {
        UpdateUserDetailActivity edit = start(UpdateUserDetailActivity.class, openEntry(1)).get();
        File png = File.createTempFile("photo", ".png");
        // Writes the decoded bytes to the temp file that is handed back as the picked image.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        edit.findViewById(R.id.imgUserProfile).performClick();
        // Tapping the photo starts a pick for result. Its intent is answered with RESULT_OK and
        // the file's Uri as data, as a picker would return it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestSupport.idleUntil(() -> profile().getProfileUrl() != null && !profile().getProfileUrl().isEmpty());
        assertEquals(user.profileUrl, profile().getProfileUrl());
        // The server must also hold the uploaded picture under the path of the URL it returned.
        assertNotNull(server.store().picture(Uri.parse(user.profileUrl).getPath()));
    }

    @Test
    public void passwordChangeMakesTheNewPasswordTheOneThatLogsIn() {
        Activity cp = start(ChangePasswordActivity.class, openEntry(2)).get();
        ((EditText) cp.findViewById(R.id.edtOldPassword)).setText(TestSupport.DEMO_PASSWORD);
        ((EditText) cp.findViewById(R.id.edtNewPassword)).setText("Fresh@2024x");
        ((EditText) cp.findViewById(R.id.edtConfirmPassword)).setText("Fresh@2024x");
        cp.findViewById(R.id.btnChangePassword).performClick();
        // Two waits: first for the server to store the new password, then for the success dialog
        // shown after the reply.
        TestSupport.idleUntil(() -> "Fresh@2024x".equals(user.password));
        TestSupport.idleUntil(() -> "Your password has been changed.".equals(lastDialogMessage()));

        // loginAs fails the test if the token call or its decryption fails, so reaching the
        // assertion means the new password was accepted.
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, "Fresh@2024x");
        assertTrue(PrefsManager.getInstance(context).getBoolean(ApiCrypto.isLoginKey));
    }

    @Test
    public void mismatchedNewPasswordsAreRefused() {
        Activity cp = start(ChangePasswordActivity.class, openEntry(2)).get();
        ((EditText) cp.findViewById(R.id.edtOldPassword)).setText(TestSupport.DEMO_PASSWORD);
        ((EditText) cp.findViewById(R.id.edtNewPassword)).setText("Fresh@2024x");
        ((EditText) cp.findViewById(R.id.edtConfirmPassword)).setText("Fresh@2024y");
        cp.findViewById(R.id.btnChangePassword).performClick();
        // The mismatch is caught before any request, so the dialog is checked without waiting, and
        // the server keeps the old password.
        assertEquals(cp.getString(R.string.new_password_error), lastDialogMessage());
        assertEquals(TestSupport.DEMO_PASSWORD, user.password);
    }

    @Test
    public void promotionalPreferenceRoundTrips() {
        Intent intent = openEntry(3);
        Activity np = start(NotificationPreferencesActivity.class, intent).get();
        SwitchCompat sw = np.findViewById(R.id.swtPNoti);
        // The switch is on only after the stored preference is loaded. Tapping it must then turn
        // the server's flag off.
        TestSupport.idleUntil(sw::isChecked);
        sw.performClick();
        TestSupport.idleUntil(() -> !user.promotionalNotification);

        // A second screen from the same intent reloads the preference. Its loading dialog is
        // captured right after start, so the wait covers that reload.
        Activity again = start(NotificationPreferencesActivity.class, intent).get();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !loading.isShowing());
        assertFalse(((SwitchCompat) again.findViewById(R.id.swtPNoti)).isChecked());
    }

    @Test
    public void aboutPrivacyAndTermsShowTheServersText() {
        // Each row gives the list entry to tap, the screen it opens and a phrase expected in the
        // server's page text.
        Object[][] pages = {{4, AboutUsActivity.class, "We send mobile top-ups"},
                {5, PrivacyPolicyActivity.class, "We keep your name"},
                {6, TermsAndConditionActivity.class, "A recharge is final"}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity a = start((Class<Activity>) page[1], openEntry((Integer) page[0])).get();
            WebView web = a.findViewById(R.id.webViewData);
            // Waits until the screen passes text to loadDataWithBaseURL, then checks that text.
            TestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains((String) page[2]));
        }
    }

    @Test
    public void helpFormOpensStraightAfterTheLogInBeforeTheProfileIsCached() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // loginAs stores no profile, so this screen starts with nothing cached. The email field
        // must still come up hidden.
        assertEquals(View.GONE, help.findViewById(R.id.edtEmail).getVisibility());
    }

    @Test
    public void logOutClearsTheLoginAndReturnsToTheWelcomeScreen() {
        DashBoardActivity dash = accountTab();
        tapEntry(dash, 8);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();

        Intent next = shadowOf(dash).getNextStartedActivity();
        // Other screens may be started first, so started intents are drained until the welcome
        // screen appears or the queue runs out.
        while (next != null && !AdvertisementActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(dash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertFalse(PrefsManager.getInstance(context).getBoolean(ApiCrypto.isLoginKey));
        assertEquals("", PrefsManager.getInstance(context).getString(ApiCrypto.tokenKey));
        assertTrue(dash.isFinishing());
    }
}
