/*
 * Sends the e-mailed code for an unconfirmed account and, once the server accepts it, writes the
 * login state the calling screen handed over. onCreate copies from the intent the user id, token,
 * login route, optional social type, the earlier login reply and any pending order. The verify
 * button checks the network and a non-empty code before confirmCode posts the encrypted request.
 * The reply arrives in handleResponse under request code 1016. Only a code of 0 stores the token
 * and reply and moves on; any other code leaves the user here to try again.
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
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import common.AppUtils;
import storage.JsonStore;
import util.RandomUtil;

/**
 * Confirms the e-mail code of a new or unconfirmed account (Account/ConfirmEmail, code 1016).
 * Extras: userId, emailId, message, token, socialLoginViaKey, optional socialLoginTypeKey,
 * loginResponseKey (the reply that carried the token), optional is_login_required + order.
 * On success it stores the login as the other login screens do and goes on.
 */
public class OTPVerificationActivity extends AppCompatActivity implements ErrorReportCallback {

    public static final String TAG = OTPVerificationActivity.class.getSimpleName();
    public TextView txtMessage;
    public EditText edtOtp;
    public Button btnVerifyOtp;
    public NetworkHelper helper;
    /**
     * loginType stays null unless the social-type extra is present, and that decides whether the
     * social-login preferences are written.
     */
    public String userId = "", emailId = "", token = "", loginVia = "", loginType = null;
    /**
     * The earlier login reply, kept as received and saved to JsonStore only after confirmation.
     */
    public Serializable loginResponse;
    public boolean loginRequired = false;
    public OrderSummeryModel orderSummary = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) EdgeToEdge.enable(this);
        setContentView(R.layout.activity_otp_verification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, 0);
                return insets;
            });
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(), TAG);

        Intent in = getIntent();
        userId = in.getStringExtra("userId");
        emailId = in.getStringExtra("emailId");
        token = in.getStringExtra("token");
        loginVia = in.getStringExtra(ApiCrypto.socialLoginViaKey);
        loginType = in.getStringExtra(ApiCrypto.socialLoginTypeKey);
        loginResponse = in.getSerializableExtra(ApiCrypto.loginResponseKey);
        // The presence of the extra alone sets loginRequired, whatever boolean it carries; the
        // order may still be null.
        if (in.hasExtra("is_login_required")) {
            loginRequired = true;
            orderSummary = (OrderSummeryModel) in.getSerializableExtra(ApiCrypto.orderSummaryKey);
        }

        helper = new NetworkHelper();
        txtMessage = findViewById(R.id.txtMessage);
        edtOtp = findViewById(R.id.edtOtp);
        btnVerifyOtp = findViewById(R.id.btnVerifyOtp);
        txtMessage.setText(in.getStringExtra("message"));

        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!helper.isNetworkAvailable(getSelf())) {
                    helper.buildNoInternetDialog(getSelf());
                } else if (edtOtp.getText().toString().trim().equals("")) {
                    AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.txt_opt_fomate_message), false);
                    edtOtp.requestFocus();
                } else {
                    confirmCode(edtOtp.getText().toString().trim());
                }
            }
        });
    }

    public final OTPVerificationActivity getSelf() {
        return this;
    }

    public final void confirmCode(String code) {
        try {
            JSONObject json = new JSONObject();
            json.put("userid", userId);
            json.put("code", code);
            // A new random 10-character IV for each request, sent in clear as IV; the same IV and
            // the '_ConfirmEmail' tag are used to encrypt the body.
            String iv = RandomUtil.randomString(10);
            HashMap<String, String> param = new HashMap<>();
            param.put("IV", iv);
            param.put("Message", ApiCrypto.encrypt(json.toString(), iv, "_ConfirmEmail"));
            // Request code 1016 routes the reply to handleResponse, with this activity as the
            // callback.
            new ServiceCallUtils(getSelf(), "Account/ConfirmEmail", param, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1016, "_ConfirmEmail");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object object, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Replies for other request codes, or of another type, are ignored.
        if (requestCode != 1016 || !(object instanceof ResponseResult)) return;
        ResponseResult result = (ResponseResult) object;
        // On a non-zero code the dialog shows the server's text and nothing is stored, so the code
        // can be entered again.
        if (result.getCode() != 0) {
            AppUtils.showMessageDialog(getSelf(), result.getDisplayMessage(), true);
            return;
        }
        // Confirmed: the same login state ForgotPasswordSocialLoginActivity stores for a confirmed user.
        PrefsManager.getInstance(getSelf()).putString(ApiCrypto.tokenKey, token);
        PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isLoginKey, true);
        PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginViaKey, loginVia);
        // The social-login flag and type are written only when a login type was passed in, that
        // is, for social sign-ins.
        if (loginType != null) {
            PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.isFromSocialLoginKey, true);
            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.socialLoginTypeKey, loginType);
        }
        // Saves the earlier reply under the same key LoginActivity uses for a user who is already
        // confirmed.
        new JsonStore(getSelf()).saveObject(ApiCrypto.loginResponseKey, loginResponse);

        Intent next;
        // The same choice as in LoginActivity: the order screen only when both the flag and the
        // order are present, otherwise the dashboard with the back stack cleared.
        if (loginRequired && orderSummary != null) {
            next = new Intent(getSelf(), OrderSummaryActivity.class);
            next.putExtra(ApiCrypto.orderSummaryKey, orderSummary);
        } else {
            next = new Intent(getSelf(), DashBoardActivity.class);
            next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(next);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Closes this screen so back does not return to the code entry.
        finish();
    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        Logger.logError("Error : Response code :" + statusCode + ", strErrorMessage : " + errorMessage);
        AppUtils.showMessageDialog(getSelf(), errorMessage, true);
        // Reports the failed request with its details, passing this activity as the callback.
        ErrorReporter.sendErrorReportText(getSelf(), statusCode, errorMessage, requestCode, endpoint, jsonMap, errorMessage, extra, getSelf());
    }
}
