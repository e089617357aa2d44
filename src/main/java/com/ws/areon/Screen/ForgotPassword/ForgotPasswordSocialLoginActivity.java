/*
 * Lets the user sign in with a Facebook or Google account, then asks the backend whether that
 * social account is already known and routes the user on. A button tap starts the platform SDK
 * login. Its result comes back through onActivityResult or the Facebook callback, and becomes a
 * SocialLoginParams object that is stored in JsonStore and passed to a check method. Each check
 * method encrypts a JSON payload and posts it through ServiceCallUtils with its own request code.
 * That code later selects the branch of handleResponse, which opens the dashboard, order summary,
 * OTP verification or social sign-up screen, or sends a new Google account on to registration.
 * Transport failures arrive in handleStringResponse, which signs out of both providers.
 */
package com.ws.areon.Screen.ForgotPassword;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomTextView;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.Model.socialLoginResponse.SocialLoginParams;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.Login.OTPVerificationActivity;
import com.ws.areon.Screen.Login.SocialLoginActivity;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;

import storage.JsonStore;

import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import common.AppUtils;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import database.AreonDbHelper;

import util.RandomUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ErrorReportCallback so that ServiceCallUtils can hand results back. Every network
 * call passes getSelf() as the callback, and the integer request code given with each call (1003,
 * 1005 or 1006) decides which case of handleResponse runs.
 */
public class ForgotPasswordSocialLoginActivity extends AppCompatActivity implements ErrorReportCallback {

    /**
     * Also used as the screen name passed to AREONApp.trackScreen in onCreate.
     */
    public static final String TAG = ForgotPasswordSocialLoginActivity.class.getSimpleName();
    /**
     * socialType decides which login buttons are visible: exactly "Google" shows only Google,
     * exactly "Facebook" shows only Facebook, and any other value shows both. message is HTML text
     * shown in messageView.
     */
    public String socialType = "", message = "";
    public NetworkHelper networkHelper;
    public String pendingSocialData = "", pendingSocialId = "", pendingSocialName = "";
    public CustomTextView messageView;

    /**
     * Tap target for Facebook login; it is hidden in onCreate when socialType is "Google".
     */
    public FrameLayout facebookButton;

    //	Facebook Login
    public CallbackManager facebookCallbackManager;
    /**
     * Tap target for Google login, found in initViews; it is hidden in onCreate when socialType is
     * "Facebook".
     */
    public RelativeLayout googleButton;

    // Google login
    public GoogleSignInClient googleSignInClient;
    /**
     * Built in initViews to request an ID token for the client id held in resources, plus email,
     * id and profile. handleGoogleSignInResult reads those fields from the signed-in account.
     */
    public GoogleSignInOptions googleSignInOptions;
    public GoogleSignInAccount lastGoogleAccount;

    /**
     * The same field is used to start the Google intent and to match its result in
     * onActivityResult, so changing the value here keeps both sides in step.
     */
    public int googleSignInRequestCode = 122;

    /**
     * When loginRequired is true and orderSummary is non-null, a confirmed login opens
     * OrderSummaryActivity with the order instead of the dashboard. In the verification branches,
     * loginRequired alone decides whether both values are forwarded.
     */
    public boolean loginRequired = false;
    public OrderSummeryModel orderSummary = null;

    /**
     * The order of setup matters here. The Facebook SDK is initialised before any LoginManager
     * use, and setContentView runs before the insets listener and initViews look up views by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the Facebook button can reach LoginManager in loginWithFacebook.
        FacebookSdk.fullyInitialize();  //Facebook

        //	Keep the screen on while the app is in foreground
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // ===== Edge to Edge for Android 15+ =====
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Only on API 35 and above is the window laid out edge to edge; the matching inset
            // padding below is gated by the same check.
            androidx.activity.EdgeToEdge.enable(this);
        }

        //set layout view to this activity
        setContentView(R.layout.activity_login);

        // Because edge-to-edge lets content draw behind the system bars, the root view mainEdge is
        // padded by their insets on three sides.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Apply padding so UI does not go under navigation bar
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                // systemBars() combines the status bar and navigation bar insets. For example, a
                // 24px status bar and a 48px navigation bar give top 24 and bottom 48, of which
                // only the top is applied.
                androidx.core.graphics.Insets bars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                v.setPadding(
                        bars.left,   // left
                        bars.top,   // top
                        bars.right,   // right
                        0         // bottom: keeps UI above the navigation bar
                );
                // Returning the insets unconsumed lets child views still receive them.
                return insets;
            });
        }

        //	Setting Screen
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getSimpleName()));
        // Runs after the crash handler is installed, so a failure while tracking the screen
        // reaches the handler.
        AREONApp.trackScreen(getSelf(), TAG);

        // The extras are read only when "socialString" is present. Otherwise socialType becomes
        // "both" and message keeps its initial empty value.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("socialString")) {
            socialType = getIntent().getStringExtra("socialString");
            message = getIntent().getStringExtra("message");

        } else {
            // "both" matches neither provider name, so the else branch below shows both buttons.
            socialType = "both";
        }

        //	Initialize views
        try {
            // initViews must run before setClickListeners, because the listeners attach to the
            // views it looks up. Any exception is only printed, and the code below still runs.
            initViews();

            //	Set Click Listners
            setClickListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Html.fromHtml turns markup into styled text; for example "<b>Hi</b>" is shown as a bold
        // "Hi".
        messageView.setText(Html.fromHtml(message));
        // The comparison is case-sensitive, so "google" falls to the else branch and both buttons
        // are shown.
        if (socialType.equals("Google")) {
            facebookButton.setVisibility(View.GONE);
            googleButton.setVisibility(View.VISIBLE);
        } else if (socialType.equals("Facebook")) {
            googleButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.VISIBLE);
        } else {
            googleButton.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.VISIBLE);
        }
    }

    //	Initialize All views
    public final void initViews() {

        // Creates the helper that both click listeners use to check connectivity before starting a
        // login.
        networkHelper = new NetworkHelper();

        messageView = findViewById(R.id.txtMessage);

        facebookButton = findViewById(R.id.ltFacebook);
        googleButton = findViewById(R.id.ltGoogle);

        // The ID token requested here is what handleGoogleSignInResult stores as the token.
        // checkGoogleUser then sends it under the "fbtoken" key.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.google_client_id)).requestEmail().requestId().requestProfile().build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        // Reads the account cached from an earlier Google sign-in, if any.
        lastGoogleAccount = GoogleSignIn.getLastSignedInAccount(this);
    }

    /*
     * Set listeners when the button is clicked.
     */
    private void setClickListeners() {
        // Each tap first checks for a network connection. With no connection it shows the dialog
        // and starts no login.
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(networkHelper.isNetworkAvailable(getSelf()))
                {

                    // Logging out clears the current Facebook session, so each tap runs a full
                    // login instead of continuing an existing one.
                    LoginManager.getInstance().logOut();

                    loginWithFacebook();
                }
                else
                {
                    networkHelper.buildNoInternetDialog(getSelf());

                }
            }
        });

        googleButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(networkHelper.isNetworkAvailable(getSelf()))
                {
                    // The intent opens the Google account chooser configured by
                    // googleSignInOptions from initViews.
                    Intent googleIntent = googleSignInClient.getSignInIntent();
                    // The result comes back through onActivityResult, where it is matched against
                    // the googleSignInRequestCode field.
                    startActivityForResult(googleIntent, googleSignInRequestCode);
                }
                else
                {
                    networkHelper.buildNoInternetDialog(getSelf());
                }
            }
        });

    }

    /**
     * Signs out asynchronously, and the listener does nothing, so callers go on without waiting.
     * It is called on the error paths so that the next Google tap starts from a signed-out client.
     */
    private void signOutGoogle() {
        googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
            }
        });
    }

    /**
     *Call After Getting User First Name,Last name, User ID  from Facebook
     */

    public final void checkFacebookUser(SocialLoginParams object) {
        // Builds the JSON payload from the Facebook details and encrypts it under a fresh IV with
        // the "_FacebookUserCheck" tag. It then posts the payload under request code 1003, whose
        // reply is handled in the 1003 case of handleResponse. If building or encrypting throws,
        // the exception is recorded to Crashlytics and nothing is sent.
        try {
            // The device key is sent as "fcmtoken" alongside the social details.
            String fcmToken = AppUtils.getDeviceKey(getApplicationContext());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fbtoken", object.getStrToken());
            jsonObject.put("firstname", object.getStrFirstName());
            jsonObject.put("lastname", object.getStrLastName());
            jsonObject.put("phone", object.getStrMobileNumber());
            jsonObject.put("email", object.getStrEmail());
            jsonObject.put("socialid", object.getStrUserId());
            jsonObject.put("fcmtoken", fcmToken);
            jsonObject.put("imei", AppUtils.getBlankString(getSelf()));
            jsonObject.put("devicetype", ApiCrypto.deviceType);

            // Only the keys are logged, the values hold tokens
            Logger.logError("JSON Param: " + jsonObject.names());
            // A new 10-character random IV is made for each request. It travels unencrypted in the
            // "IV" field next to the ciphertext in "Message".
            String IVString = RandomUtil.randomString(10);

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("IV", IVString);
            // The tag "_FacebookUserCheck" is also used to decrypt this call's reply in
            // handleResponse, so the two must stay the same.
            param.put("Message", ApiCrypto.encrypt(jsonObject.toString(), IVString, "_FacebookUserCheck"));

            Logger.logError("Encryption Param: " + param.toString());

            // Creating ServiceCallUtils issues the POST to "Account/FacebookUserCheck" and expects
            // a ResponseResult. The result reaches handleResponse with code 1003, or
            // handleStringResponse on failure.
            new ServiceCallUtils(getSelf(), "Account/FacebookUserCheck", param, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1003, "_FacebookUserCheck");
        } catch (JSONException e) {
            // JSONException is caught before the general Exception; both are recorded and
            // swallowed the same way.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     *Call After Getting User First Name,Last name, User ID  from Google
     */

    public final void checkGoogleUser(SocialLoginParams object) {
        // Mirrors checkFacebookUser for Google. The Google ID token is sent under the same
        // "fbtoken" key, the endpoint is "Account/GoogleUserCheck", the tag is "_GoogleUserCheck"
        // and the request code is 1005.
        try {
            String fcmToken = AppUtils.getDeviceKey(getApplicationContext());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fbtoken", object.getStrToken());
            jsonObject.put("firstname", object.getStrFirstName());
            jsonObject.put("lastname", object.getStrLastName());
            jsonObject.put("phone", object.getStrMobileNumber());
            jsonObject.put("email", object.getStrEmail());
            jsonObject.put("socialid", object.getStrUserId());
            jsonObject.put("fcmtoken", fcmToken);
            jsonObject.put("imei", AppUtils.getBlankString(getSelf()));
            jsonObject.put("devicetype", ApiCrypto.deviceType);

            // Only the keys are logged, the values hold tokens
            Logger.logError("JSON Param: " + jsonObject.names());
            // A fresh IV is made for this request, as in the Facebook check.
            String IVString = RandomUtil.randomString(10);

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("IV", IVString);
            param.put("Message", ApiCrypto.encrypt(jsonObject.toString(), IVString, "_GoogleUserCheck"));

            Logger.logError("Encryption Param: " + param.toString());

            // The reply is routed to the 1005 case of handleResponse.
            new ServiceCallUtils(getSelf(), "Account/GoogleUserCheck", param, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1005, "_GoogleUserCheck");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Starts a Facebook login asking for four read permissions, then registers the callback that
     * turns a successful login into a Graph "me" request. The user details from that request end
     * up in checkFacebookUser. The callback manager is stored in a field because onActivityResult
     * must forward the login result to it.
     */
    public final void loginWithFacebook() {

        // A new CallbackManager is made on every tap, and the field is replaced. onActivityResult
        // therefore forwards results to the manager from the latest tap.
        facebookCallbackManager = CallbackManager.Factory.create();
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {

            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {


            }
        };
        // Registering the callback after starting the login still works, because the login result
        // only arrives later through onActivityResult.
        LoginManager.getInstance()
                .logInWithReadPermissions(getSelf(),
                        Arrays.asList("public_profile", "email", "user_photos", "user_birthday"));
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // On an SDK error the user sees the generic message dialog, and the
                        // exception is sent through ErrorReporter; no backend check is made.
                        Logger.logWarning("onError: FacebookException : " + String.valueOf(exception.getCause()));
                        AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);

                        ErrorReporter.sendErrorReportText(getSelf(), 104, "Facebook Login Error", 204, "Facebook Login SDK", exception.getMessage(), exception.toString(), "", getSelf());
                    }

                    // A successful login alone is not enough to call the backend. The profile
                    // fields are fetched first, and the backend call happens inside the Graph
                    // callback.
                    @Override
                    public void onSuccess(Object result) {
                        LoginResult loginResult = (LoginResult) result;
                        AccessToken.getCurrentAccessToken().getToken();
                        // The Graph request uses the access token from this login result;
                        // onCompleted receives the user JSON.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject user, GraphResponse response) {
                                // "name" is read with getString, so a response without it throws
                                // JSONException and the flow stops in the catch, with no backend
                                // call. The other fields use optString and default to an empty
                                // string.
                                try {
                                    Logger.logError("FB:" + user.toString());
                                    String first_name = "";
                                    String last_name = "";
                                    String email = "";
                                    String id = "";
                                    String profile_pic = "";
                                    String mToken = "";

                                    // Application code
                                    String userName = user.getString("name");


                                    id = user.optString("id", "").toString();
                                    // Getting Loggedin User AccessToken
                                    mToken = response.getRequest().getAccessToken().getToken();

                                    first_name = user.optString("first_name", "").toString();
                                    last_name = user.optString("last_name", "").toString();
                                    email = user.optString("email", "").toString();


                                    URL imageURL = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                                    profile_pic = String.valueOf(imageURL);
                                    Logger.logWarning("profile_pic : " + profile_pic);


                                    // Storing Social Data in Store
                                    SocialLoginParams loginParams = new SocialLoginParams();
                                    loginParams.setStrToken(mToken);
                                    loginParams.setStrUserId(id);

                                    loginParams.setStrFirstName(first_name);
                                    loginParams.setStrLastName(last_name);
                                    loginParams.setStrEmail(email);
                                    loginParams.setProfileimage(profile_pic);
                                    // Facebook supplies no phone number, so an empty string is
                                    // stored and sent as "phone".
                                    loginParams.setStrMobileNumber("");

                                    // Saving Social Platform Social Login
                                    PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginViaKey, ApiCrypto.socialFacebookKey);

                                    // set social login details in store.
                                    new JsonStore(getSelf()).saveObject(ApiCrypto.socialLoginKey, loginParams);

                                    // Call to check facebook user.
                                    checkFacebookUser(loginParams);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        Bundle parameters = new Bundle();
                        // The "fields" parameter names the profile fields onCompleted reads.
                        parameters.putString("fields", "id,name,email,first_name,last_name");
                        request.setParameters(parameters);
                        // Runs asynchronously; onCompleted above receives the result.
                        request.executeAsync();
                    }
                });
    }

    /**
     * Registers a Google account that the check did not accept. It is called from the default
     * branch of the 1005 case with the details stored in JsonStore. The payload extends the check
     * payload with the profile URL and device details such as model, OS version, operator, country
     * and VPN status. It is posted to "Account/GoogleRegistration" under request code 1006 with
     * the "_GoogleRegistration" tag.
     */
    public final void registerGoogleUser(SocialLoginParams object) {
        try {
            String fcmToken = AppUtils.getDeviceKey(getApplicationContext());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fbtoken", object.getStrToken());
            jsonObject.put("ProfileURL", object.getProfileimage());
            jsonObject.put("firstname", object.getStrFirstName());
            jsonObject.put("lastname", object.getStrLastName());
            jsonObject.put("phone", object.getStrMobileNumber());
            jsonObject.put("email", object.getStrEmail());
            jsonObject.put("socialid", object.getStrUserId());
            jsonObject.put("fcmtoken", fcmToken);
            jsonObject.put("imei", AppUtils.getBlankString(getSelf()));
            jsonObject.put("devicetype", ApiCrypto.deviceType);
            // The fields from here to IsVPN describe the device and its network, all taken from
            // AppUtils.
            jsonObject.put("AppDeviceID", AppUtils.getDeviceId(getSelf()));
            jsonObject.put("device_name", AppUtils.getModel());
            jsonObject.put("device_os_version", AppUtils.getOsVersion());
            jsonObject.put("device_os_sdk_version", AppUtils.getSdkVersion());
            jsonObject.put("device_manufacturer", AppUtils.getManufacturer());
            jsonObject.put("device_brand_name", AppUtils.getBrand());
            jsonObject.put("device_board_name", AppUtils.getBoard());
            jsonObject.put("device_operator_name", AppUtils.getNetworkOperator(getSelf()));
            jsonObject.put("device_operator_type", AppUtils.getNetworkType(getSelf()));
            jsonObject.put("device_operator_country_iso", AppUtils.getCountryCode(getSelf()));
            jsonObject.put("IsVPN", AppUtils.getVpnStatus(getSelf()));
            jsonObject.put("IsLockPIN", ApiCrypto.security_code_2);

            // Only the keys are logged, the values hold tokens
            Logger.logError("JSON Param: " + jsonObject.names());
            // A fresh IV is made for this request; decrypting the 1006 reply uses the IV returned
            // in that reply.
            String IVString = RandomUtil.randomString(10);

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("IV", IVString);
            param.put("Message", ApiCrypto.encrypt(jsonObject.toString(), IVString, "_GoogleRegistration"));

            Logger.logError("Encryption Param: " + param.toString());

            new ServiceCallUtils(getSelf(), "Account/GoogleRegistration", param, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1006, "_GoogleRegistration");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Returns the activity instance, so that code inside the anonymous listeners can pass it as
     * the Context and as the ErrorReportCallback.
     */
    public final ForgotPasswordSocialLoginActivity getSelf() {
        return ForgotPasswordSocialLoginActivity.this;
    }

    /**
     * On success, copies the account fields into SocialLoginParams, stores them, records Google as
     * the platform and calls checkGoogleUser. On failure, logs the status and sends an error
     * report, without showing any dialog.
     */
    public final void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();

            // Get account information
            String token = acct.getIdToken();
            String userId = acct.getId();
            String firstName = acct.getGivenName();
            String lastName = acct.getFamilyName();
            String email = acct.getEmail();
            // String.valueOf on a missing photo URL gives the text "null", which is then stored as
            // the profile image.
            String profileimage = String.valueOf(acct.getPhotoUrl());

            SocialLoginParams loginParams = new SocialLoginParams();
            loginParams.setStrToken(token);
            loginParams.setStrUserId(userId);
            loginParams.setStrFirstName(firstName);
            loginParams.setStrLastName(lastName);
            loginParams.setStrEmail(email);
            loginParams.setProfileimage(profileimage);
            // Google gives no phone number, so an empty string is stored, as in the Facebook path.
            loginParams.setStrMobileNumber("");

            // set social login details in store.
            new JsonStore(getSelf()).saveObject(ApiCrypto.socialLoginKey, loginParams);

            // Set before the check call, so the preference is set whatever the backend replies.
            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginViaKey, ApiCrypto.socialGoogleKey);
            // call check google user api.
            checkGoogleUser(loginParams);

        } else {
            // Sign in failed
            Logger.logError(result.toString());
            // getStatusMessage may be absent, in which case only the status line above carries the
            // reason.
            Logger.logError(result.getStatus().toString());
            Logger.logError(result.getStatus().getStatusMessage());
            // The full result text is used both as the summary and as the detail of the report.
            ErrorReporter.sendErrorReportText(getSelf(), 101, "Google Login Error", 201, "Google Login SDK", result.toString(), result.toString(), "", getSelf());
        }

    }


    /**
     * Results go first to the Facebook callback manager, which exists only after a Facebook tap.
     * Then the request code is compared with the Google code, and a match goes to
     * handleGoogleSignInResult. Any exception is printed and swallowed, so a failed parse leaves
     * the user on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (facebookCallbackManager != null) {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }

            if (requestCode == googleSignInRequestCode) {
                // Turns the returned intent into a GoogleSignInResult whose status tells success
                // from failure.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(result);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the branch by request code: 1003 is the Facebook check, 1005 the Google check and
     * 1006 Google registration. Each branch only acts on a ResponseResult, and other object types
     * do nothing. Inside a branch, result code 0 means success and carries an encrypted body,
     * while any other code goes to the default branch.
     */
    @Override
    public void handleResponse(Object object, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        switch (requestCode) {
            case 1003:
                //	Facebook user check
                if (object instanceof ResponseResult) {
                    //	Response result
                    ResponseResult result = (ResponseResult) object;
                    try {
                        switch (result.getCode()) {
                            case 0:
                                //	Success
                                String strDecryptedString = ApiCrypto.decrypt(result.getMessage(), result.getIV(), "_FacebookUserCheck");
                                Logger.logWarning("Facebook Check User : response decrypted");
                                JSONObject objectFacebookUser = new JSONObject(strDecryptedString);
                                // getBoolean throws if "IsEmailConfirm" is missing, which also
                                // leads to the catch. A true value logs the user in at once; false
                                // sends them to OTP verification.
                                boolean isEmailConfirm = objectFacebookUser.getBoolean("IsEmailConfirm");

                                if (isEmailConfirm) {
                                    // Set Login Header in store
                                    PrefsManager.getInstance(getSelf()).putString(ApiCrypto.tokenKey, objectFacebookUser.getString("access_token"));

                                    // Set Value in Prefs Manager
                                    PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, true);

                                    // Saving Social Platform Social Login
                                    PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginViaKey, ApiCrypto.socialFacebookKey);

                                    //	Store value in prefs manager
                                    PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isFromSocialLoginKey, true);
                                    // Marks this as an existing Facebook account, in contrast to
                                    // newGoogleUserKey, which is used after registration.
                                    PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginTypeKey, ApiCrypto.oldFacebookUserKey);

                                    //	Set Login response
                                    new JsonStore(getSelf()).saveObject(ApiCrypto.loginResponseKey, result);


                                    //	Check If Login Required then redirect to order summary screen
                                    if (loginRequired && orderSummary != null) {
                                        Intent intentOrderSummery = new Intent(getSelf(), OrderSummaryActivity.class);
                                        intentOrderSummery.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                                        startActivity(intentOrderSummery);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    } else {
                                        //	Delete all old notifications
                                        if (AreonDbHelper.getNotifications() != null && AreonDbHelper.getNotifications().size() > 0)
                                            AreonDbHelper.clearNotifications();

                                        Intent in = new Intent(getSelf(), DashBoardActivity.class);
                                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                        // on the dashboard does not return to the login screens.
                                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                                        //	Calling Finish
                                        finish();
                                    }
                                } else {
                                    // Take user to the verification screen
                                    String userId = objectFacebookUser.getString("id");
                                    String emailId = objectFacebookUser.getString("userName");

                                    Intent intentVerification = new Intent(getSelf(), OTPVerificationActivity.class);
                                    intentVerification.putExtra("screen", "social_verification");
                                    intentVerification.putExtra("userId", userId);
                                    intentVerification.putExtra("emailId", emailId);
                                    intentVerification.putExtra("message", result.getDisplayMessage());
                                    intentVerification.putExtra("token", objectFacebookUser.getString("access_token"));
                                    intentVerification.putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.socialFacebookKey);
                                    intentVerification.putExtra(ApiCrypto.socialLoginTypeKey, ApiCrypto.oldFacebookUserKey);
                                    intentVerification.putExtra(ApiCrypto.loginResponseKey, result);

                                    //	Pass the order summary on if login is required
                                    if (loginRequired) {
                                        intentVerification.putExtra("is_login_required", loginRequired);
                                        intentVerification.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                                    }

                                    startActivity(intentVerification);
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    finish();
                                }
                                break;

                            // Any non-zero code clears the login flag and opens
                            // SocialLoginActivity, prefilled with the Facebook details saved in
                            // loginWithFacebook.
                            default:
                                //	Set Login Information
                                PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, false);
                                // If nothing is stored, the supplied new SocialLoginParams is
                                // returned, and its getters fill the extras.
                                SocialLoginParams loginParams = (SocialLoginParams) new JsonStore(getSelf()).getObject(ApiCrypto.socialLoginKey, SocialLoginParams.class, new SocialLoginParams());
                                Logger.logError("Facebook SocialLoginParams : " + loginParams.toString());

                                Intent intentSocialLogin = new Intent(getSelf(), SocialLoginActivity.class);
                                intentSocialLogin.putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.socialFacebookKey);
                                intentSocialLogin.putExtra(ApiCrypto.fbTokenKey, loginParams.getStrToken());
                                intentSocialLogin.putExtra(ApiCrypto.fbProfileUrlKey, loginParams.getProfileimage());
                                intentSocialLogin.putExtra(ApiCrypto.firstNameKey, loginParams.getStrFirstName());
                                intentSocialLogin.putExtra(ApiCrypto.lastNameKey, loginParams.getStrLastName());
                                intentSocialLogin.putExtra(ApiCrypto.phoneKey, loginParams.getStrMobileNumber());
                                intentSocialLogin.putExtra(ApiCrypto.emailKey, loginParams.getStrEmail());
                                intentSocialLogin.putExtra(ApiCrypto.socialIdKey, loginParams.getStrUserId());


                                //	Check If Login Required then redirect to order summary screen
                                if (loginRequired && orderSummary != null) {
                                    intentSocialLogin.putExtra("is_login_required", loginRequired);
                                    intentSocialLogin.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                                }
                                // Starts a copy of the prepared intent; the extras set above are
                                // carried along.
                                startActivity(new Intent(intentSocialLogin));

                                //	Call Finish
                                if (loginRequired && orderSummary != null) {
                                    finish();
                                }
                                break;
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        LoginManager.getInstance().logOut();
                        AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(getSelf(), statusCode, result.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getSelf());
                    }
                }
                break;
            // Follows the 1003 flow with Google keys and the "_GoogleUserCheck" tag. The
            // difference is that a non-zero code leads to registration here instead of opening
            // SocialLoginActivity.
            case 1005:
                //	Google user check
                if (object instanceof ResponseResult) {
                    //	Response result
                    ResponseResult result = (ResponseResult) object;
                    try {
                        switch (result.getCode()) {
                            case 0:
                                //	Success
                                String strDecryptedString = ApiCrypto.decrypt(result.getMessage(), result.getIV(), "_GoogleUserCheck");
                                Logger.logWarning("Google Check User : response decrypted");
                                JSONObject objectGoogleUser = new JSONObject(strDecryptedString);
                                boolean isEmailConfirm = objectGoogleUser.getBoolean("IsEmailConfirm");

                                if (isEmailConfirm) {
                                    // Set Login Header in store
                                    PrefsManager.getInstance(getSelf()).putString(ApiCrypto.tokenKey, objectGoogleUser.getString("access_token"));

                                    // Set Value in Prefs Manager
                                    PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, true);

                                    // Saving Social Platform Social Login
                                    PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginViaKey, ApiCrypto.socialGoogleKey);

                                    //	Store value in prefs manager
                                    PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isFromSocialLoginKey, true);
                                    // Marks an existing Google account; the registration path in
                                    // 1006 uses newGoogleUserKey instead.
                                    PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginTypeKey, ApiCrypto.oldGoogleUserKey);

                                    //	Set Login response
                                    new JsonStore(getSelf()).saveObject(ApiCrypto.loginResponseKey, result);


                                    //	Check If Login Required then redirect to order summary screen
                                    if (loginRequired && orderSummary != null) {
                                        Intent intentOrderSummery = new Intent(getSelf(), OrderSummaryActivity.class);
                                        intentOrderSummery.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                                        startActivity(intentOrderSummery);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    } else {
                                        //	Delete all old notifications
                                        if (AreonDbHelper.getNotifications() != null && AreonDbHelper.getNotifications().size() > 0)
                                            AreonDbHelper.clearNotifications();


                                        Intent in = new Intent(getSelf(), DashBoardActivity.class);
                                        // Clears the back stack, as in the Facebook branch, before
                                        // the dashboard opens.
                                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                                        //	Calling Finish
                                        finish();
                                    }
                                } else {
                                    // Take user to the verification screen
                                    String userId = objectGoogleUser.getString("id");
                                    String emailId = objectGoogleUser.getString("userName");

                                    Intent intentVerification = new Intent(getSelf(), OTPVerificationActivity.class);
                                    intentVerification.putExtra("screen", "social_verification");
                                    intentVerification.putExtra("userId", userId);
                                    intentVerification.putExtra("emailId", emailId);
                                    intentVerification.putExtra("message", result.getDisplayMessage());
                                    intentVerification.putExtra("token", objectGoogleUser.getString("access_token"));
                                    intentVerification.putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.socialGoogleKey);
                                    intentVerification.putExtra(ApiCrypto.socialLoginTypeKey, ApiCrypto.oldGoogleUserKey);
                                    intentVerification.putExtra(ApiCrypto.loginResponseKey, result);

                                    //	Pass the order summary on if login is required
                                    if (loginRequired) {
                                        intentVerification.putExtra("is_login_required", loginRequired);
                                        intentVerification.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                                    }

                                    startActivity(intentVerification);
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    finish();
                                }
                                break;

                            default:
                                // New Google user: register with the stored social details
                                registerGoogleUser((SocialLoginParams) new JsonStore(getSelf()).getObject(ApiCrypto.socialLoginKey, SocialLoginParams.class, new SocialLoginParams()));
                                break;
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        // Signs out of Google on failure so the next Google tap starts from a
                        // signed-out client.
                        signOutGoogle();
                        AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(getSelf(), statusCode, result.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getSelf());
                    }
                }
                break;

            // Result of registerGoogleUser. On code 0 the user always goes to OTP verification,
            // because this branch has no IsEmailConfirm check.
            case 1006:
                //	Google registration
                if (object instanceof ResponseResult) {
                    //	Response result
                    ResponseResult result = (ResponseResult) object;
                    try {
                        switch (result.getCode()) {
                            case 0:
                                //	Success
                                String strDecryptedString = ApiCrypto.decrypt(result.getMessage(), result.getIV(), "_GoogleRegistration");
                                Logger.logWarning("Google New Login User : response decrypted");
                                JSONObject objectGoogleUser = new JSONObject(strDecryptedString);

                                // Take user to the verification screen
                                String userId = objectGoogleUser.getString("id");
                                String emailId = objectGoogleUser.getString("userName");

                                Intent intentVerification = new Intent(getSelf(), OTPVerificationActivity.class);
                                intentVerification.putExtra("screen", "social_verification");
                                intentVerification.putExtra("userId", userId);
                                intentVerification.putExtra("emailId", emailId);
                                intentVerification.putExtra("message", result.getDisplayMessage());
                                intentVerification.putExtra("token", objectGoogleUser.getString("access_token"));
                                intentVerification.putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.socialGoogleKey);
                                // newGoogleUserKey tells the verification screen that the account
                                // was just registered, unlike oldGoogleUserKey in 1005.
                                intentVerification.putExtra(ApiCrypto.socialLoginTypeKey, ApiCrypto.newGoogleUserKey);
                                intentVerification.putExtra(ApiCrypto.loginResponseKey, result);

                                //	Pass the order summary on if login is required
                                if (loginRequired) {
                                    intentVerification.putExtra("is_login_required", loginRequired);
                                    intentVerification.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                                }

                                startActivity(intentVerification);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                // Finishing removes this screen, so Back from verification does
                                // not return to it.
                                finish();

                                break;

                            default:
                                // On a non-zero code the server's display message is shown, the
                                // login flag is cleared and Google is signed out; the user stays
                                // on this screen.
                                AppUtils.showMessageDialog(getSelf(), result.getDisplayMessage(), true);
                                //	Set Login Information
                                PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, false);
                                signOutGoogle();
                                break;
                        }

                    } catch (Exception e) {
                        // Decryption or parse failures are reported with the raw result text after
                        // a Google sign-out and the generic dialog.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        signOutGoogle();
                        AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(getSelf(), statusCode, result.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getSelf());
                    }
                }
                break;
        }
    }

    /**
     * Receives failures that come back as an error string instead of a ResponseResult. Because the
     * failing request code is not checked, both Facebook and Google are signed out whichever one
     * started the flow.
     */
    @Override
    public void handleStringResponse(String strErrorMessage, int requestCode, int responseCode, String endpoint, String jsonMap, String extra) {

        // Logs the response code and the error text before the user sees the dialog.
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);

        //	set user logged in false
        AppUtils.showMessageDialog(getSelf(), strErrorMessage, true);
        // Clears the login flag, so a failed request never leaves the user marked as logged in.
        PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, false);
        LoginManager.getInstance().logOut();
        signOutGoogle();

        //	crash reporting
        ErrorReporter.sendErrorReportText(getSelf(), responseCode, strErrorMessage, requestCode, endpoint, jsonMap, strErrorMessage, extra, getSelf());
    }


}
