/*
 * Takes the e-mailed code and a new password, checks them on the device, then posts them encrypted
 * as a reset request and reacts to the reply. A tap on reset first checks the network, then runs
 * isValid, and calls resetPassword only if both pass. The request names this activity as its
 * callback, so the reply comes back through handleResponse under request code 1018, or through
 * handleStringResponse as error text. userId is read from the extras in onCreate before any
 * request can be built, and a successful reset shows the server's message as a toast and closes
 * this screen.
 */
package com.ws.areon.Screen.ForgotPassword;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * Second step of forgot password: the code sent by e-mail and a new password
 * (Account/ResetPassword, code 1018). Extras userId, emailId, message. On success it returns to
 * the login screen underneath.
 */
public class ForgotPasswordOTPActivity extends AppCompatActivity implements ErrorReportCallback {

    public static final String TAG = ForgotPasswordOTPActivity.class.getSimpleName();
    public TextView txtMessage, txtLogin;
    public EditText edtOtp, edtPassword, edtConfirmPassword;
    public Button btnReset;
    public NetworkHelper helper;
    /**
     * Overwritten in onCreate from the userId extra and sent as userid in the reset body.
     */
    public String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the user waits for the code and types it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing and the inset listener below apply only from API 35 on; earlier
        // versions keep the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) EdgeToEdge.enable(this);
        setContentView(R.layout.activity_forgot_password_otp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pads left, top and right by the system bar sizes but leaves the bottom at 0, so
                // content can run behind the navigation bar.
                v.setPadding(bars.left, bars.top, bars.right, 0);
                return insets;
            });
        }
        // Replaces the uncaught exception handler for the whole process, not just this screen, so
        // the activity that last did this handles every crash.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(), TAG);

        helper = new NetworkHelper();
        userId = getIntent().getStringExtra("userId");
        txtMessage = findViewById(R.id.txtMessage);
        txtLogin = findViewById(R.id.loginBtn);
        edtOtp = findViewById(R.id.edtOtp);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnReset = findViewById(R.id.btnResetPassword);
        txtMessage.setText(getIntent().getStringExtra("message"));

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.isNetworkAvailable(getSelf())) {
                    if (isValid()) resetPassword();
                } else helper.buildNoInternetDialog(getSelf());
            }
        });
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, which returns to whatever activity lies beneath it.
                finish();
            }
        });
    }

    public final ForgotPasswordOTPActivity getSelf() {
        return this;
    }

    /**
     * Shows the message, moves focus to the field at fault and returns false, so each check in
     * isValid can fail in a single return statement.
     */
    private boolean refuse(EditText field, String message) {
        AppUtils.showMessageDialog(getSelf(), message, false);
        field.requestFocus();
        return false;
    }

    /**
     * Checks run in order and stop at the first failure, so only one dialog appears: first an
     * empty code after trimming, then any password rule errors, then the confirmation. Password
     * and confirmation are compared untrimmed, so 'abc ' and 'abc' do not match.
     */
    public final boolean isValid() {
        String password = edtPassword.getText().toString();
        String confirm = edtConfirmPassword.getText().toString();
        if (edtOtp.getText().toString().trim().equals(""))
            return refuse(edtOtp, getResources().getString(R.string.txt_opt_fomate_message));
        // A non-empty string means at least one password rule failed, and that text is shown as it
        // is.
        String passwordErrors = AppUtils.getPasswordErrors(getSelf(), password);
        if (passwordErrors.length() != 0) return refuse(edtPassword, passwordErrors);
        if (!confirm.equals(password))
            return refuse(edtConfirmPassword, getResources().getString(R.string.confirm_password_validation_error_msg));
        return true;
    }

    public final void resetPassword() {
        try {
            JSONObject json = new JSONObject();
            json.put("userid", userId);
            json.put("code", edtOtp.getText().toString().trim());
            json.put("NewPassword", edtPassword.getText().toString());
            json.put("ConfirmPassword", edtConfirmPassword.getText().toString());
            // A fresh random IV for each request. It travels in clear beside the encrypted body,
            // and the same IV and the '_ResetPassword' tag go both to encrypt and to the service
            // call.
            String iv = RandomUtil.randomString(10);
            HashMap<String, String> param = new HashMap<>();
            param.put("IV", iv);
            param.put("Message", ApiCrypto.encrypt(json.toString(), iv, "_ResetPassword"));
            // Request code 1018 is what handleResponse checks to accept the reply, and this
            // activity is passed as the callback.
            new ServiceCallUtils(getSelf(), "Account/ResetPassword", param, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1018, "_ResetPassword");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object object, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Replies for other request codes, or of another type, are ignored.
        if (requestCode != 1018 || !(object instanceof ResponseResult)) return;
        ResponseResult result = (ResponseResult) object;
        if (result.getCode() == 0) {
            Toast.makeText(getSelf(), result.getDisplayMessage(), Toast.LENGTH_LONG).show();
            finish();
        } else {
            AppUtils.showMessageDialog(getSelf(), result.getDisplayMessage(), true);
        }
    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        Logger.logError("Error : Response code :" + statusCode + ", strErrorMessage : " + errorMessage);
        AppUtils.showMessageDialog(getSelf(), errorMessage, true);
        // Reports the failed request with its details, passing this activity again as the
        // callback.
        ErrorReporter.sendErrorReportText(getSelf(), statusCode, errorMessage, requestCode, endpoint, jsonMap, errorMessage, extra, getSelf());
    }
}
