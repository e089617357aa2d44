/*
 * Adds the e-mail and password form to the shared login layout and sends the credentials to the
 * token endpoint. A tap on login checks the network, then runs isValid, which also copies the
 * trimmed e-mail and the password into the fields that loginCall sends, so the two must run in
 * that order. The reply comes back through handleResponse: request code 1001 is handled here and
 * every other code goes to the parent class. A confirmed user is stored as logged in and sent on
 * to the order or the dashboard. An unconfirmed user goes to OTPVerificationActivity, with the
 * token not yet saved.
 */
package com.ws.areon.Screen.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.areon.Model.Login.LoginResponse;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.ForgotPassword.ForgotPasswordActivity;
import com.ws.areon.Screen.ForgotPassword.ForgotPasswordSocialLoginActivity;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;

import org.json.JSONObject;

import java.util.HashMap;

import app.common.Logger;
import app.common.PrefsManager;
import app.network.ApiCrypto;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import common.AppUtils;
import storage.JsonStore;

/**
 * Log in with e-mail and password through the token call. The Facebook and Google buttons of the
 * shared layout activity_login run the sign-in of ForgotPasswordSocialLoginActivity, which also
 * handles their replies (1003, 1005, 1006) and honours loginRequired / orderSummary set here.
 */
public class LoginActivity extends ForgotPasswordSocialLoginActivity {

    public EditText edtEmail, edtPassword;
    public Button btnLogin;
    public TextView txtForgotPassword, txtRegister;
    /**
     * Written by every isValid call, whether it passes or not, and read by loginCall.
     */
    public String strEmail = "", strPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the views looked up below and networkHelper are not set up in
        // this class.
        super.onCreate(savedInstanceState);

        // Opened from the plan list when a guest must log in before paying: carry the order on.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("is_login_required")) {
            // Read only when the key is present; the boolean's own value then decides, and
            // orderSummary is taken from the same intent.
            loginRequired = getIntent().getBooleanExtra("is_login_required", false);
            orderSummary = (OrderSummeryModel) getIntent().getSerializableExtra(ApiCrypto.orderSummaryKey);
        }

        // Shows the form part of the shared layout on this screen.
        findViewById(R.id.llLoginForm).setVisibility(View.VISIBLE);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.loginBtn);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        txtRegister = findViewById(R.id.txtRegister);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkHelper.isNetworkAvailable(getSelf())) {
                    if (isValid()) loginCall();
                } else networkHelper.buildNoInternetDialog(getSelf());
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getSelf(), ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent register = new Intent(getSelf(), RegistrationActivity.class);
                // The pending order goes along to registration only when a login is required, and
                // this screen then closes so back does not return to it.
                if (loginRequired) {
                    register.putExtra("is_login_required", loginRequired);
                    register.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                }
                startActivity(register);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });
    }

    public final boolean isValid() {
        strEmail = edtEmail.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count as part of it; only
        // emptiness is checked here.
        strPassword = edtPassword.getText().toString();
        if (strEmail.equals("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.email_require_msg), false);
            edtEmail.requestFocus();
            return false;
        } else if (!AppUtils.isValidEmail(strEmail)) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.email_not_valid_format_msg), false);
            edtEmail.requestFocus();
            return false;
        } else if (strPassword.equals("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.txt_pass_1), false);
            edtPassword.requestFocus();
            return false;
        }
        return true;
    }

    /** Token call (RootApiClient): form fields grant_type, username, password; request code 1001. */
    public final void loginCall() {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("username", strEmail);
        params.put("password", strPassword);
        // The same 'TokenResponse' tag is used to decrypt the reply in handleResponse, so the two
        // must stay equal.
        new ServiceCallUtils(getSelf(), "token", params, LoginResponse.class, "POST_TOKEN_URL_ENCODED", getSelf(), true, 1001, "TokenResponse");
    }

    @Override
    public void handleResponse(Object object, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Any other request code, such as those of the social sign-ins, is left to the parent
        // class.
        if (requestCode != 1001) {
            super.handleResponse(object, requestCode, statusCode, endpoint, jsonMap, extra);
            return;
        }
        if (!(object instanceof LoginResponse)) return;
        LoginResponse result = (LoginResponse) object;
        try {
            // A missing code is treated as a failure, the same as a non-zero one.
            if (result.getCode() == null || result.getCode() != 0) {
                AppUtils.showMessageDialog(getSelf(), result.getDisplayMessage(), true);
                return;
            }
            // Message is decrypted with the reply's own IV. A bad cipher text or a missing JSON
            // key throws and ends in the catch below.
            JSONObject user = new JSONObject(ApiCrypto.decrypt(result.getMessage(), result.getIV(), "TokenResponse"));
            Logger.logWarning("Login : response decrypted");
            // getBoolean throws if IsEmailConfirm is absent, which also ends in the catch.
            if (user.getBoolean("IsEmailConfirm")) {
                // The whole reply, still encrypted, is kept under loginResponseKey. The token from
                // the decrypted body goes to preferences together with the login flag and the
                // normal-user marker.
                new JsonStore(getSelf()).saveObject(ApiCrypto.loginResponseKey, result);
                PrefsManager.getInstance(getSelf()).putString(ApiCrypto.tokenKey, user.getString("access_token"));
                PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, true);
                PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginViaKey, ApiCrypto.normalUserKey);

                Intent next;
                // The order screen opens only when both the flag and the order are present.
                // Otherwise the dashboard starts with NEW_TASK and CLEAR_TASK, so back cannot
                // return to any login screen.
                if (loginRequired && orderSummary != null) {
                    next = new Intent(getSelf(), OrderSummaryActivity.class);
                    next.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                } else {
                    next = new Intent(getSelf(), DashBoardActivity.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(next);
            } else {
                // The e-mail is not confirmed yet: confirm the code first, then the user is logged in.
                Intent next = new Intent(getSelf(), OTPVerificationActivity.class);
                next.putExtra("screen", "login_verification");
                next.putExtra("userId", user.getString("id"));
                next.putExtra("emailId", user.getString("userName"));
                next.putExtra("message", result.getDisplayMessage());
                // The token and the reply are handed over unsaved, and OTPVerificationActivity
                // stores them only after the code is confirmed.
                next.putExtra("token", user.getString("access_token"));
                next.putExtra(ApiCrypto.socialLoginViaKey, ApiCrypto.normalUserKey);
                next.putExtra(ApiCrypto.loginResponseKey, result);
                if (loginRequired) {
                    next.putExtra("is_login_required", loginRequired);
                    next.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
                }
                startActivity(next);
            }
            // Runs for both branches, so a code-0 reply that parses without error always closes
            // the login screen.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
            ErrorReporter.sendErrorReportText(getSelf(), statusCode, result.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getSelf());
        }
    }
}
