/*
 * Completes sign-up for a user who arrives from a Facebook sign-in. The launching intent supplies
 * the token, social id, profile URL and names, which prefill and lock the form, and the email
 * stays editable only when the intent has none. Tapping register checks connectivity and the
 * email, then builds a JSON payload of those values plus device details, encrypts it with a random
 * IV and posts it with request code 1004. handleResponse decrypts a successful reply and opens OTP
 * verification, carrying the order summary forward when the screen was opened with
 * "is_login_required". A rejected registration, a failed call, the back press and the login link
 * all end the Facebook session.
 */
package com.ws.areon.Screen.Login;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import util.RandomUtil;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.login.LoginManager;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginActivity extends AppCompatActivity implements ErrorReportCallback {

    /**
     * Passed to AREONApp.trackScreen as the screen name.
     */
    public static final String TAG = SocialLoginActivity.class.getSimpleName();
    public EditText firstNameInput, lastNameInput, emailInput, phoneInput, passwordInput, confirmPasswordInput;
    public TextView socialMediaTypeText;
    public TextView loginButton;
    public Button registerButton;
    public NetworkHelper networkChecker;
    /**
     * Empty defaults mean any extra the intent lacks goes into the registration payload as an
     * empty string; email is overwritten with the trimmed input by validateEmail before each send.
     */
    public String email = "", firstName = "", lastName = "", mobile = "", pendingValue = "", phoneNumber = "";
    /**
     * Filled from intent extras in bindViews and sent unchanged in the payload.
     */
    public String fbToken="", socialId="", profileUrl="";
    /**
     * Set from whether the intent has "is_login_required"; only the key's presence counts, not its
     * value.
     */
    public boolean loginRequired = false;
    /**
     * Read from the intent only when loginRequired is set, otherwise it stays null; it is then
     * forwarded to the OTP or order summary screen.
     */
    public OrderSummeryModel orderSummary = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge is enabled only on API 35 and above, and the insets listener below then
        // pads the root by the system-bar insets on the left, top and right, with zero bottom
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(SocialLoginActivity.this);
        }
        setContentView(R.layout.activity_social_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, 0);
                return windowInsets;
            });
        }
        AREONApp.trackScreen(getSelf(), TAG);
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        if(getIntent() != null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("is_login_required")){
            loginRequired = true;
            orderSummary = (OrderSummeryModel) getIntent().getSerializableExtra(ApiCrypto.orderSummaryKey);
        } else{
            loginRequired = false;
        }
        // bindViews must run first because the click listeners use the fields it assigns,
        // including networkChecker.
        bindViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before validation, so when offline the email is not
                // checked and only the no-internet dialog appears.
                if (networkChecker.isNetworkAvailable(getSelf())) {
                    // validateEmail also refreshes the email field, so the payload always carries
                    // the text the user last typed.
                    if(validateEmail()) {
                        sendFacebookRegistration();
                    }
                } else {
                    networkChecker.buildNoInternetDialog(getSelf());
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the Facebook session before switching to the regular login screen, and
                // finish removes this screen from the back stack.
                LoginManager.getInstance().logOut();
                Intent intent = new Intent(getSelf(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void bindViews() {
        networkChecker = new NetworkHelper();
        socialMediaTypeText = findViewById(R.id.txtSocialMediaType);
        firstNameInput = findViewById(R.id.edtFirstName);
        lastNameInput = findViewById(R.id.edtLastName);
        emailInput = findViewById(R.id.edtEmail);
        phoneInput = findViewById(R.id.edtPhoneNumber);
        passwordInput = findViewById(R.id.edtPassword);
        confirmPasswordInput = findViewById(R.id.edtConfirmPassword);
        registerButton = findViewById(R.id.registerBtn);
        loginButton = findViewById(R.id.loginBtn);

        // Everything below needs the social-login extra; without it every field keeps its empty
        // default and all inputs stay visible and enabled.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(ApiCrypto.socialLoginViaKey)) {
            // Only the Facebook value changes the heading; any other value leaves the layout's own
            // text.
            if(getIntent().getExtras().getString(ApiCrypto.socialLoginViaKey).equalsIgnoreCase(ApiCrypto.socialFacebookKey)){
                socialMediaTypeText.setText(getString(R.string.txt_facebook_login));
            }
            if(getIntent().getExtras().containsKey(ApiCrypto.fbTokenKey)){
                fbToken = getIntent().getExtras().getString(ApiCrypto.fbTokenKey);
            }
            if(getIntent().getExtras().containsKey(ApiCrypto.fbProfileUrlKey)){
                profileUrl = getIntent().getExtras().getString(ApiCrypto.fbProfileUrlKey);
            }
            // Names from the intent are shown but locked, so the names sent match the extras.
            if(getIntent().getExtras().containsKey(ApiCrypto.firstNameKey)){
                firstName = getIntent().getExtras().getString(ApiCrypto.firstNameKey);
                firstNameInput.setText(firstName);
                firstNameInput.setEnabled(false);
            }
            if(getIntent().getExtras().containsKey(ApiCrypto.lastNameKey)){
                lastName = getIntent().getExtras().getString(ApiCrypto.lastNameKey);
                lastNameInput.setText(lastName);
                lastNameInput.setEnabled(false);
            }
            if(getIntent().getExtras().containsKey(ApiCrypto.phoneKey)){
                phoneNumber = getIntent().getExtras().getString(ApiCrypto.phoneKey);
            }
            if(getIntent().getExtras().containsKey(ApiCrypto.emailKey)){
                email = getIntent().getExtras().getString(ApiCrypto.emailKey);
                emailInput.setText(email);
                // An email key with an empty value is treated like a missing one, for example a
                // Facebook account that returned no address, so the user must type it.
                if(email.equalsIgnoreCase("")){
                    emailInput.setEnabled(true);
                }else{
                    emailInput.setEnabled(false);
                }
            }else{
                emailInput.setText("");
                emailInput.setEnabled(true);
            }
            if(getIntent().getExtras().containsKey(ApiCrypto.socialIdKey)){
                socialId = getIntent().getExtras().getString(ApiCrypto.socialIdKey);
            }
            // Phone and password inputs are hidden because the payload sends phone as "" and
            // carries no password.
            phoneInput.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            confirmPasswordInput.setVisibility(View.GONE);
        }
    }

    private boolean validateEmail(){
        email = emailInput.getText().toString().trim();
        if (email.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.email_require_msg), false);
            emailInput.requestFocus();
            return false;
        } else if (!AppUtils.isValidEmail(email)) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.email_not_valid_format_msg), false);
            emailInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Gathers the Facebook data, the email and device details into one JSON object, encrypts its
     * text with a new IV under the "_FacebookRegistration" tag, and posts the IV and ciphertext as
     * form fields. The reply arrives in handleResponse under request code 1004.
     */
    public final void sendFacebookRegistration() {
        Logger.logError("Facebook Login API Call");
        try {
            String fcmToken = "";
            // The FCM token comes from AppUtils.getDeviceKey and is sent as "fcmtoken".
            fcmToken = AppUtils.getDeviceKey(getApplicationContext());
            JSONObject jsonParamObject = new JSONObject();
            jsonParamObject.put("fbtoken", fbToken);
            jsonParamObject.put("ProfileURL", profileUrl);
            jsonParamObject.put("firstname", firstName);
            jsonParamObject.put("lastname", lastName);
            // Phone is always sent empty because its input is hidden on this screen.
            jsonParamObject.put("phone", "");
            // The email is the one validateEmail trimmed. The names come from the extras, not from
            // the disabled inputs.
            jsonParamObject.put("email", email);
            jsonParamObject.put("socialid", socialId);
            jsonParamObject.put("fcmtoken", fcmToken);
            jsonParamObject.put("imei", AppUtils.getBlankString(getSelf()));
            jsonParamObject.put("devicetype", ApiCrypto.deviceType);
            jsonParamObject.put("AppDeviceID", AppUtils.getDeviceId(getSelf()));
            jsonParamObject.put("device_name", AppUtils.getModel());
            jsonParamObject.put("device_os_version", AppUtils.getOsVersion());
            jsonParamObject.put("device_os_sdk_version", AppUtils.getSdkVersion());
            jsonParamObject.put("device_manufacturer", AppUtils.getManufacturer());
            jsonParamObject.put("device_brand_name", AppUtils.getBrand());
            jsonParamObject.put("device_board_name", AppUtils.getBoard());
            jsonParamObject.put("device_operator_name", AppUtils.getNetworkOperator(getSelf()));
            jsonParamObject.put("device_operator_type", AppUtils.getNetworkType(getSelf()));
            jsonParamObject.put("device_operator_country_iso", AppUtils.getCountryCode(getSelf()));
            jsonParamObject.put("IsVPN", AppUtils.getVpnStatus(getSelf()));
            jsonParamObject.put("IsLockPIN", ApiCrypto.security_code_2);
            // Only the keys are logged; the values carry the Facebook and FCM tokens
            Logger.logError("JSON Param: " + jsonParamObject.names());
            // Each call makes a new 10-character IV. It is sent in plain as "IV" beside the
            // encrypted "Message".
            String iv = RandomUtil.randomString(10);
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("IV", iv);
            paramsMap.put("Message", ApiCrypto.encrypt(jsonParamObject.toString(), iv, "_FacebookRegistration"));

            Logger.logError("Encryption Param: " + paramsMap.toString());
            // Request code 1004 is the value handleResponse matches for this reply, and the same
            // tag is used when the reply is decrypted.
            new ServiceCallUtils(getSelf(), "Account/FacebookRegistration", paramsMap, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1004, "_FacebookRegistration");

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity itself, for use inside anonymous listeners where this refers to the
     * listener.
     */
    public final SocialLoginActivity getSelf() {
        return SocialLoginActivity.this;
    }

    @Override
    public void handleResponse(Object object, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Dispatches on request code; other codes, and objects that are not ResponseResult, are
        // ignored.
        switch (requestCode) {
            case 1004:
                if (object instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) object;
                    try {
                        if (responseResult.getCode() == 0) {
                            // Code 0 means success. The message is decrypted with the IV from the
                            // reply, not the one sent, and with the same tag used when encrypting.
                            String strDecryptedData = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_FacebookRegistration");
                            // The decrypted data holds the access token, so only its length is logged
                            Logger.logWarning("Facebook User :" + strDecryptedData.length());

                            // The decrypted JSON must contain "id", "userName" and "access_token".
                            // getString throws if any is missing, which leads to the catch below
                            // with a generic dialog.
                            JSONObject jsonObject = new JSONObject(strDecryptedData);
                            String strUserID = jsonObject.getString("id");
                            String strEmailId = jsonObject.getString("userName");


                            Intent otpVerificationIntent = new Intent(getSelf(), OTPVerificationActivity.class);
                            otpVerificationIntent.putExtra("screen", "social_verification");
                            otpVerificationIntent.putExtra("userId", strUserID);
                            otpVerificationIntent.putExtra("emailId", strEmailId);
                            otpVerificationIntent.putExtra("message", responseResult.getDisplayMessage());
                            otpVerificationIntent.putExtra("token", jsonObject.getString("access_token"));
                            otpVerificationIntent.putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.socialFacebookKey);
                            // Marks the user as a new Facebook registration for the OTP screen.
                            otpVerificationIntent.putExtra(ApiCrypto.socialLoginTypeKey, ApiCrypto.newFacebookUserKey);
                            otpVerificationIntent.putExtra(ApiCrypto.loginResponseKey, responseResult);
                            // The flag and order summary are forwarded only when this screen
                            // received them, so verification can continue to the order.
                            if (loginRequired){
                                otpVerificationIntent.putExtra("is_login_required", loginRequired);
                                otpVerificationIntent.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                            }
                            startActivity(otpVerificationIntent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            // Finishing means back from OTP verification does not return to this
                            // form.
                            finish();
                        } else {
                            // A non-zero code shows the server's display message, ends the
                            // Facebook session, stores the logged-in flag as false and reports the
                            // reply.
                            AppUtils.showMessageDialog(getSelf(), responseResult.getDisplayMessage(), true);
                            LoginManager.getInstance().logOut();
                            PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, false);
                            ErrorReporter.sendErrorReportText(getSelf(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, responseResult.getDisplayMessage(), extra, getSelf());
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                        AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(getSelf(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, ex.getMessage(), extra, getSelf());
                    }
                }
                break;
            case 1020:
                if (object instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) object;
                    // On success, opens the order summary with the stored model and closes this
                    // screen; otherwise it shows and reports the display message.
                    if (responseResult.getCode() == 0) {
                        Logger.logError("FCM Token Update Status : " + responseResult.getMessage());
                        Intent rechargeIntent = new Intent(getSelf(), OrderSummaryActivity.class);
                        rechargeIntent.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                        startActivity(rechargeIntent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        finish();
                    } else {
                        AppUtils.showMessageDialog(getSelf(), responseResult.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, responseResult.getDisplayMessage(), extra, getSelf());
                    }
                }
                break;
        }
    }

    /**
     * Receives failures as plain text. The Facebook session is ended before the text is shown and
     * reported.
     */
    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        Logger.logError("Error : Response code :" + statusCode + ", strErrorMessage : " + errorMessage);
        LoginManager.getInstance().logOut();
        AppUtils.showMessageDialog(getSelf(), errorMessage, true);
        ErrorReporter.sendErrorReportText(getSelf(), statusCode, errorMessage, requestCode, endpoint, jsonMap, errorMessage, extra, getSelf());
    }

    /**
     * Back ends the Facebook session and closes the screen without calling the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        LoginManager.getInstance().logOut();
        finish();
    }
}
