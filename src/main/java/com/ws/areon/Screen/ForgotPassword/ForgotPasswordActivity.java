/*
 * Lets a user ask for a password reset by email. The address is wrapped in JSON, encrypted with a
 * random ten-character IV and posted to Account/ForgotPassword through ServiceCallUtils, which
 * replies through the ErrorReportCallback methods on this activity. The button handler runs
 * isEmailValid before sendForgotPassword, and that order matters because isEmailValid fills
 * strEmailId, which both the request and the later success branch read. handleResponse routes on
 * the reply's code: 0 decrypts a user id and opens a dialog leading to the OTP screen, 2 hands off
 * to the social-login screen, and any other code is shown as an error and reported.
 */
package com.ws.areon.Screen.ForgotPassword;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import util.RandomUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ForgotPasswordActivity extends AppCompatActivity implements ErrorReportCallback
{
    /**
     * Passed as the screen name to trackScreen in onCreate.
     */
    public static final String TAG = "ForgotPasswordActivity";
        /**
         * Written only by isEmailValid. sendForgotPassword and handleResponse read whatever value
         * it holds at that moment.
         */
        public String strEmailId = "";
        public ImageView imgBack;
        public TextView txtHelp;
        public EditText edtEmail;
        public TextView txtTitle, txtLogin;
        public Button btnForgotPass;
        public Toolbar toolbar;
        /**
         * Created in initViews; both initViews and the reset button check connectivity through it
         * before anything is sent.
         */
        public NetworkHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge to Edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) EdgeToEdge.enable(this);
        setContentView(R.layout.activity_forgot_password);
        // On the same API levels where edge-to-edge is turned on, the root view is padded by the
        // system-bar insets so content is not drawn under them; the bottom padding stays at zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View mainView = findViewById(R.id.mainEdge);
            ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }
        // This replaces the process-wide default handler for uncaught exceptions, not only this
        // activity's, with a CrashHandler tagged with this class's simple name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ForgotPasswordActivity.this, getClass().getSimpleName()));
            AREONApp.trackScreen(ForgotPasswordActivity.this, TAG);
        // initViews must run first, because setClickListeners attaches listeners to views that
        // initViews looks up.
        initViews();
        setClickListeners();
    }

    private void initViews() {
            helper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        imgBack = toolbar.findViewById(R.id.toolbarIcon);
        txtTitle = toolbar.findViewById(R.id.toolbarTitle);
        txtHelp = toolbar.findViewById(R.id.txtHelp);
        edtEmail = findViewById(R.id.edtEmail);
        btnForgotPass = findViewById(R.id.forgotPassBtn);
        txtLogin = findViewById(R.id.loginBtn);
        txtHelp.setText(getResources().getString(R.string.need_help));
        txtTitle.setVisibility(View.INVISIBLE);
        // Going offline only produces a warning here and the screen still opens; the reset button
        // checks again on every tap.
        if (!helper.isNetworkAvailable(getActivity())) {
                helper.buildNoInternetDialog(getActivity());
        }
    }

    public final void setClickListeners()
    {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs only when online, and a failed validation shows its own dialog
                // and returns false, so no request goes out.
                if (helper.isNetworkAvailable(getActivity())) {
                        if (isEmailValid()) sendForgotPassword();
                } else helper.buildNoInternetDialog(getActivity());
            }
        });

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ForgotPasswordHelpActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }

    /**
     * Builds {"Email": strEmailId}, encrypts its JSON text with a fresh IV, and posts a map
     * holding the IV under "IV" and the ciphertext under "Message". The call carries request code
     * 1014, which handleResponse checks before reading the reply.
     */
    public final void sendForgotPassword()
    {
        JSONObject jObjLogin = null;
        try{
            jObjLogin = new JSONObject();
            jObjLogin.put("Email", strEmailId);
            Logger.logError("JSON Param: " + jObjLogin.toString());
            // One new random IV per request; the same value is given to encrypt and placed in the
            // map, so the two always match.
            String IV = RandomUtil.randomString(10);

            HashMap<String, String> mapLogin = new HashMap<>();
            mapLogin.put("IV", IV);
            mapLogin.put("Message", ApiCrypto.encrypt(jObjLogin.toString(), IV, "_ForgotPassword"));
            Logger.logError("Encryption Param: " + mapLogin.toString());

            // This activity is passed as the callback owner, so the reply arrives in
            // handleResponse or handleStringResponse.
            new ServiceCallUtils(getActivity(), "Account/ForgotPassword", mapLogin,ResponseResult.class,
                    "POST_NO_HEADER",getActivity(),true,1014,"_ForgotPassword");
        } catch (JSONException ex) {
                // Failures are recorded to Crashlytics and printed; the user is shown no message
                // from here.
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
        } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
        }
    }

    /**
     * Shows the server's message in a dialog that cannot be cancelled, so txtYes is the only way
     * out. Tapping it sends the message, user id and email to the OTP screen as extras and
     * finishes this activity, which keeps back navigation from returning here.
     */
    public final void showOtpDialog(final String message, final String userId, final String emailId)
    {
        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);

        // A transparent window background leaves only the custom layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        // set the custom dialog components - text and button
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
        // if button is clicked, close the custom dialog and open the OTP screen
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), ForgotPasswordOTPActivity.class);
                i.putExtra("userId", userId);
                i.putExtra("emailId", emailId);
                i.putExtra("message", message);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Inside the anonymous listeners "this" would mean the listener, so they call this method to
     * get the activity as Context or callback owner.
     */
    public final ForgotPasswordActivity getActivity()
    {
        return this;
    }

    /**
     * The trimmed field text is stored in strEmailId before any check, so the field holds that
     * text even when validation fails. An empty entry gets the required-field message, and text
     * that fails AppUtils.isValidEmail gets the format message. In both cases focus goes back to
     * the field and false is returned.
     */
    public final boolean isEmailValid() {
        strEmailId = edtEmail.getText().toString().trim();
        // After trim, an entry of only spaces such as "   " becomes empty and takes this branch.
        if (strEmailId.equalsIgnoreCase("")) {
                AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.email_require_msg), false);
                edtEmail.requestFocus();
                return false;
        } else if (!AppUtils.isValidEmail(strEmailId)) {
                AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.email_not_valid_format_msg), false);
                edtEmail.requestFocus();
                return false;
        }
        return true;
    }

    @Override
    public void handleResponse(Object objectResult, int requestCode,int responseCode,String endpoint,String jsonMap,String extra) {
        // Replies with any other request code, or of any other type, are ignored.
        if (requestCode == 1014 && objectResult instanceof ResponseResult) {
                ResponseResult mResponseResult = (ResponseResult) objectResult;
                if(mResponseResult.getCode() == 0) {
                        String strDecryptedMessage = null;
                        try {
                                // The reply's Message is decrypted with the IV carried in the same
                                // reply. The plaintext must be JSON with a "userid" string, and a
                                // bad payload or a missing key throws into the catch below.
                                strDecryptedMessage = ApiCrypto.decrypt(mResponseResult.getMessage(), mResponseResult.getIV(), "_ForgotToken");
                                Logger.logError("Forgot Password :"+ strDecryptedMessage);
                                String userId = new JSONObject(strDecryptedMessage).getString("userid");
                                // The email comes from strEmailId as it stands now, which is the
                                // value from the most recent isEmailValid call.
                                showOtpDialog(mResponseResult.getDisplayMessage(), userId, strEmailId);
                        } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                ex.printStackTrace();
                                // The user sees a generic message, and the full reply plus the
                                // exception text are sent to ErrorReporter.
                                AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                                ErrorReporter.sendErrorReportText(getActivity(),responseCode,mResponseResult.toString(),requestCode,endpoint,jsonMap,ex.getMessage(),extra,getActivity());
                        }
                } else if(mResponseResult.getCode() == 2) {
                        try {
                                // For code 2 the reply's Message is forwarded as "socialString"
                                // without being decrypted, and this activity is finished.
                                Intent i = new Intent(getActivity(), ForgotPasswordSocialLoginActivity.class);
                                i.putExtra("socialString", mResponseResult.getMessage());
                                i.putExtra("message", mResponseResult.getDisplayMessage());
                                startActivity(i);
                                finish();
                                Logger.logError("Social Forgot Password :"+ mResponseResult.getDisplayMessage());

                        } catch (Exception ex) {
                                ex.printStackTrace();
                        }
                } else {
                        // Any other code shows the server's display message and reports the reply
                        // with that same message.
                        AppUtils.showMessageDialog(getActivity(), mResponseResult.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(),responseCode,mResponseResult.toString(),requestCode,endpoint,jsonMap,mResponseResult.getDisplayMessage(),extra,getActivity());
                }
        }
    }

    @Override
    public void handleStringResponse(String strErrorMessage, int requestCode,int responseCode,String endpoint,String jsonMap,String extra)
    {
        // Called with an error string in place of a parsed result; the string is logged, shown to
        // the user and reported along with the request details.
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(getActivity(), strErrorMessage, true);
        ErrorReporter.sendErrorReportText(getActivity(),responseCode,strErrorMessage,requestCode,endpoint,jsonMap,strErrorMessage,extra,getActivity());
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }
}
