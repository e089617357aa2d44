/*
 * Collects a sign-up form, checks each field in a fixed order, sends the fields encrypted to the
 * registration endpoint, and on a good reply opens the code-check screen with the new user's id,
 * e-mail and token. isValid both validates and copies the trimmed inputs into the fields firstName
 * through password. register reads only those fields, so it must follow a successful isValid. The
 * network layer reports back through handleResponse or handleStringResponse with request code
 * 1002, which ties the reply to this call.
 */
package com.ws.areon.Screen.Login;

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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import org.json.JSONObject;

import java.util.HashMap;

import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import common.AppUtils;
import util.RandomUtil;

/**
 * Registers an e-mail account (Account/Register, code 1002), then opens OTPVerificationActivity
 * to confirm the code sent to the e-mail. Uses the registration form activity_social_login.
 */
public class RegistrationActivity extends AppCompatActivity implements ErrorReportCallback {

    /**
     * Screen name passed to the analytics tracker in onCreate.
     */
    public static final String TAG = RegistrationActivity.class.getSimpleName();
    public EditText edtFirstName, edtLastName, edtEmail, edtPhoneNumber, edtPassword, edtConfirmPassword;
    public Button registerBtn;
    public TextView loginBtn;
    public NetworkHelper helper;
    /**
     * Filled by isValid from the form and empty until the first validation; the password is kept
     * untrimmed, so leading or trailing spaces are part of it.
     */
    public String firstName = "", lastName = "", email = "", phone = "", password = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing is turned on only from API 35, and the insets listener below sits
        // under the same check, so older devices keep the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) EdgeToEdge.enable(this);
        setContentView(R.layout.activity_social_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Bottom padding stays at zero, so the form can draw under the navigation bar
                // while the top and sides clear the system bars.
                v.setPadding(bars.left, bars.top, bars.right, 0);
                return insets;
            });
        }
        // Replaces the process-wide default handler, so from here on an uncaught exception on any
        // thread goes to CrashHandler, tagged with this screen's class name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(), TAG);

        helper = new NetworkHelper();
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        registerBtn = findViewById(R.id.registerBtn);
        loginBtn = findViewById(R.id.loginBtn);

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked before validation; with no network no field is read
                // and only the no-internet dialog shows.
                if (helper.isNetworkAvailable(getSelf())) {
                    if (isValid()) register();
                } else helper.buildNoInternetDialog(getSelf());
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this screen means back from the login screen does not return to a
                // half-filled form.
                startActivity(new Intent(getSelf(), LoginActivity.class));
                finish();
            }
        });
    }

    public final RegistrationActivity getSelf() {
        return this;
    }

    /**
     * Resolves the string resource and delegates, so each check can be written as a single return
     * refuse(...).
     */
    private boolean refuse(EditText field, int message) {
        return refuse(field, getResources().getString(message));
    }

    /**
     * Shows the message in a dialog and moves focus to the failing field; it always returns false,
     * which isValid passes straight back as its result.
     */
    private boolean refuse(EditText field, String message) {
        AppUtils.showMessageDialog(getSelf(), message, false);
        field.requestFocus();
        return false;
    }

    /**
     * Reads all six fields before checking any, then stops at the first failure in form order:
     * first name, last name, e-mail, phone, password, confirmation. For example, an empty last
     * name with a badly formed e-mail reports only the last name. The password and confirmation
     * are compared untrimmed, so "abc " and "abc" do not match.
     */
    public final boolean isValid() {
        firstName = edtFirstName.getText().toString().trim();
        lastName = edtLastName.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        phone = edtPhoneNumber.getText().toString().trim();
        password = edtPassword.getText().toString();
        String confirm = edtConfirmPassword.getText().toString();
        if (firstName.equals("")) return refuse(edtFirstName, R.string.first_name_require_msg);
        if (!AppUtils.isValidName(firstName)) return refuse(edtFirstName, R.string.first_name_validation_error_msg);
        if (lastName.equals("")) return refuse(edtLastName, R.string.last_name_require_msg);
        if (!AppUtils.isValidName(lastName)) return refuse(edtLastName, R.string.last_name_validation_error_msg);
        if (email.equals("")) return refuse(edtEmail, R.string.email_require_msg);
        if (!AppUtils.isValidEmail(email)) return refuse(edtEmail, R.string.email_not_valid_format_msg);
        if (phone.equals("")) return refuse(edtPhoneNumber, R.string.phone_require_msg);
        if (!AppUtils.isValidPhone(phone)) return refuse(edtPhoneNumber, R.string.phone_number_not_valid_format_msg);
        // An empty string from getPasswordErrors means the password passed; otherwise its whole
        // text becomes the dialog message.
        String passwordErrors = AppUtils.getPasswordErrors(getSelf(), password);
        if (passwordErrors.length() != 0) return refuse(edtPassword, passwordErrors);
        if (confirm.equals("")) return refuse(edtConfirmPassword, R.string.confirm_password_require_msg);
        if (!confirm.equals(password)) return refuse(edtConfirmPassword, R.string.confirm_password_validation_error_msg);
        return true;
    }

    /**
     * Builds the plain JSON body, encrypts it with a fresh 10-character IV and the suffix
     * "_Register", and posts only the IV and the ciphertext. The same suffix and code 1002 go to
     * ServiceCallUtils so the reply can be matched in handleResponse.
     */
    public final void register() {
        try {
            JSONObject json = new JSONObject();
            json.put("firstname", firstName);
            json.put("lastname", lastName);
            json.put("phone", phone);
            json.put("email", email);
            json.put("password", password);
            json.put("fcmtoken", AppUtils.getDeviceKey(getApplicationContext()));
            json.put("devicetype", ApiCrypto.deviceType);
            // Only the key names are logged, not the values, so the password does not reach the
            // log.
            Logger.logError("JSON Param: " + json.names());
            String iv = RandomUtil.randomString(10);
            HashMap<String, String> param = new HashMap<>();
            param.put("IV", iv);
            param.put("Message", ApiCrypto.encrypt(json.toString(), iv, "_Register"));
            // POST_NO_HEADER is used because the user has no session yet; this activity is both
            // the context and the callback for the reply.
            new ServiceCallUtils(getSelf(), "Account/Register", param, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1002, "_Register");
        } catch (Exception e) {
            // A failure while building or encrypting the body is recorded and nothing is sent, so
            // the user sees no message and the form stays as it was.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object object, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Replies to any other request code, or of another type, are ignored.
        if (requestCode != 1002 || !(object instanceof ResponseResult)) return;
        ResponseResult result = (ResponseResult) object;
        // A non-zero code is a refusal: its display message is shown and the user stays on the
        // form.
        if (result.getCode() != 0) {
            AppUtils.showMessageDialog(getSelf(), result.getDisplayMessage(), true);
            return;
        }
        try {
            // The reply is a session like the token call's, so it is kept as the login response.
            JSONObject user = new JSONObject(ApiCrypto.decrypt(result.getMessage(), result.getIV(), "TokenResponse"));
            Intent next = new Intent(getSelf(), OTPVerificationActivity.class);
            next.putExtra("screen", "registration");
            next.putExtra("userId", user.getString("id"));
            next.putExtra("emailId", user.getString("userName"));
            next.putExtra("message", result.getDisplayMessage());
            next.putExtra("token", user.getString("access_token"));
            // Marks the account as a normal e-mail sign-up rather than a social one.
            next.putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.normalUserKey);
            next.putExtra(ApiCrypto.loginResponseKey, result);
            if (getIntent().hasExtra("is_login_required")) {
                // Opened from the login a guest needs before paying: the code check goes on to the order.
                next.putExtra("is_login_required", true);
                // The order summary is passed on unchanged, so the code-check screen can hand it
                // to the order screen.
                next.putExtra(ApiCrypto.orderSummaryKey, getIntent().getSerializableExtra(ApiCrypto.orderSummaryKey));
            }
            startActivity(next);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            // Finishing means back from the code check does not return to the registration form.
            finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Shows a generic message and sends an error report carrying the whole result text and
            // the exception message.
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
            ErrorReporter.sendErrorReportText(getSelf(), statusCode, result.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getSelf());
        }
    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Called for transport or server errors instead of a parsed reply; it logs the status,
        // shows the message and sends an error report in which the message serves as both the
        // response text and the error text.
        Logger.logError("Error : Response code :" + statusCode + ", strErrorMessage : " + errorMessage);
        AppUtils.showMessageDialog(getSelf(), errorMessage, true);
        ErrorReporter.sendErrorReportText(getSelf(), statusCode, errorMessage, requestCode, endpoint, jsonMap, errorMessage, extra, getSelf());
    }
}
