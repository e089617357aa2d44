/*
 * Lets the user change their password: three fields collect the old, new and confirmation
 * passwords, which are checked locally and then sent encrypted to the Account/ChangePassword
 * endpoint. onCreate sets up the window, a crash handler, the views and the listeners, in that
 * order. Tapping the change button checks the network first and then runs validateInputs, which
 * copies the trimmed text into the three string fields that triggerChangePassword reads, so
 * validation must run before sending. The reply comes back through ErrorReportCallback:
 * handleResponse matches request code 1010 and shows either a success dialog that closes the
 * screen or the server's message. Tapping the right-hand icon of any field toggles whether that
 * field shows its text.
 */
package com.ws.areon.Screen.MyAccount;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ws.areon.AppClass.AREONApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import androidx.activity.EdgeToEdge;

import java.util.HashMap;

import listener.DrawableClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import util.RandomUtil;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ChangePasswordActivity extends AppCompatActivity implements ErrorReportCallback {
    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    public NetworkHelper networkHelper;
    public CustomEditText oldPasswordField;
    public CustomEditText newPasswordField;
    public CustomEditText confirmPasswordField;
    public Button changePasswordButton;

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView backIcon, helpIcon;

    /**
     * Each flag tracks the field of the same name and is flipped by a tap on that field's
     * right-hand drawable; true means the field was last switched to plain text.
     */
    public boolean oldPasswordVisible = false;
    public boolean newPasswordVisible = false;
    public boolean confirmPasswordVisible = false;


    /**
     * validateInputs fills these with the trimmed field text and triggerChangePassword reads them,
     * so they hold the last values that were checked and stay empty until the first check.
     */
    public String old_password = "";
    public String new_password = "";
    public String confirm_password = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing is only turned on for API 35 and above, and the insets listener
        // below uses the same check, so padding is only added where content can draw under the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_change_password);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View mainEdge = findViewById(R.id.mainEdge);
            // Apply the window insets as left/top/right padding on the root view
            ViewCompat.setOnApplyWindowInsetsListener(mainEdge,
                (v, insets) -> {
                    androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // The bottom inset is left at 0, so the content can reach down behind the
                    // bottom system bar.
                    v.setPadding(bars.left, bars.top, bars.right, 0);
                    return insets;
                });
        }

        // Replaces the process-wide default handler, so an uncaught exception on any thread goes
        // to this CrashHandler until another screen installs its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(), TAG);

        // initViews has to run first, because setListeners attaches listeners to the views it
        // looks up and would hit null references otherwise.
        initViews();
        setListeners();
    }

    private void initViews() {
        networkHelper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        // The back, help and title views are looked up inside the toolbar rather than in the whole
        // layout.
        backIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);

        oldPasswordField = findViewById(R.id.edtOldPassword);
        newPasswordField = findViewById(R.id.edtNewPassword);
        confirmPasswordField = findViewById(R.id.edtConfirmPassword);
        changePasswordButton = findViewById(R.id.btnChangePassword);

        toolbarTitle.setText("");
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a dialog and usually
     * focuses the failing field. Each field must be 8 to 14 characters after trimming, both ends
     * included. For example, "  abcd1234  " trims to 8 characters and passes, while a 15-character
     * entry fails. Then new and confirm must match exactly, and AppUtils.getPasswordErrors must
     * return empty text for both.
     */
    private boolean validateInputs() {

        // Trimming also changes what is sent, so leading and trailing spaces never reach the
        // request.
        old_password = oldPasswordField.getText().toString().trim();
        new_password = newPasswordField.getText().toString().trim();
        confirm_password = confirmPasswordField.getText().toString().trim();

        // equalsIgnoreCase against "" holds only for an empty string, so this is an emptiness
        // check.
        if (old_password.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.old_password_require_msg), false);
            oldPasswordField.requestFocus();
            return false;
        } else if (!(old_password.length() >= 8 && old_password.length() <= 14)) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.old_password_validation_error_msg), false);
            oldPasswordField.requestFocus();
            return false;
        } else if (new_password.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.new_password_require_msg), false);
            newPasswordField.requestFocus();
            return false;
        } else if (!(new_password.length() >= 8 && new_password.length() <= 14)) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.new_password_validation_error_msg), false);
            newPasswordField.requestFocus();
            return false;
        } else if (confirm_password.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.confirm_password_require_msg), false);
            confirmPasswordField.requestFocus();
            return false;
        } else if (!(confirm_password.length() >= 8 && confirm_password.length() <= 14)) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.confirm_password_validation_error_msg), false);
            confirmPasswordField.requestFocus();
            return false;
        } else if (!new_password.equals(confirm_password)) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.new_password_error), false);
            return false;
        } else if (AppUtils.getPasswordErrors(getSelf(), new_password).length() != 0) {
            newPasswordField.requestFocus();
            AppUtils.showMessageDialog(getSelf(), AppUtils.getPasswordErrors(getSelf(), new_password), false);
            return false;
        } else if (AppUtils.getPasswordErrors(getSelf(), confirm_password).length() != 0) {
            confirmPasswordField.requestFocus();
            AppUtils.showMessageDialog(getSelf(), AppUtils.getPasswordErrors(getSelf(), confirm_password), false);
            return false;
        }
        return true;
    }


    private void setListeners() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before validation, so when offline only the no-internet
                // dialog appears and no field messages are shown.
                if (networkHelper.isNetworkAvailable(getSelf())) {
                    if (validateInputs()) {
                        triggerChangePassword();
                    }
                } else {
                    networkHelper.buildNoInternetDialog(getSelf());
                }
            }
        });

        // Only taps on the RIGHT drawable are handled; other positions fall through the switch and
        // do nothing. Drawables are cleared and then set again with the lock icon on the left and
        // the show or hide icon on the right. A null transformation method shows plain text, and
        // PasswordTransformationMethod masks it again.
        oldPasswordField.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        if (oldPasswordVisible) {
                            oldPasswordVisible = false;
                            oldPasswordField.setCompoundDrawables(null, null, null, null);
                            oldPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_password, 0, R.drawable.ic_action_hide_pass, 0);
                        } else {
                            oldPasswordVisible = true;
                            oldPasswordField.setCompoundDrawables(null, null, null, null);
                            oldPasswordField.setTransformationMethod(null);
                            oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_password, 0, R.drawable.ic_action_show_pass, 0);
                        }

                        break;
                }
            }

        });

        // Same toggle as the old-password field, driven by newPasswordVisible.
        newPasswordField.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        if (newPasswordVisible) {
                            newPasswordVisible = false;
                            newPasswordField.setCompoundDrawables(null, null, null, null);
                            newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            newPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_password, 0, R.drawable.ic_action_hide_pass, 0);
                        } else {
                            newPasswordVisible = true;
                            newPasswordField.setCompoundDrawables(null, null, null, null);
                            newPasswordField.setTransformationMethod(null);
                            newPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_password, 0, R.drawable.ic_action_show_pass, 0);
                        }

                        break;
                }
            }

        });

        // Same toggle again, for the confirmation field, driven by confirmPasswordVisible.
        confirmPasswordField.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        if (confirmPasswordVisible) {
                            confirmPasswordVisible = false;
                            confirmPasswordField.setCompoundDrawables(null, null, null, null);
                            confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_password, 0, R.drawable.ic_action_hide_pass, 0);
                        } else {
                            confirmPasswordVisible = true;
                            confirmPasswordField.setCompoundDrawables(null, null, null, null);
                            confirmPasswordField.setTransformationMethod(null);
                            confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_password, 0, R.drawable.ic_action_show_pass, 0);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Builds a JSON object with OldPassword, NewPassword and ConfirmPassword from the values
     * stored by validateInputs. It encrypts that object with a random 10-character IV and the
     * "_ChangePassword" tag, and sends the IV and the ciphertext as form parameters.
     * ServiceCallUtils receives this activity as the callback, along with request code 1010, which
     * handleResponse checks for.
     */
    public final void triggerChangePassword() {
        try {
            JSONObject jsonObjLogin = new JSONObject();
            jsonObjLogin.put("OldPassword", old_password);
            jsonObjLogin.put("NewPassword", new_password);
            jsonObjLogin.put("ConfirmPassword", confirm_password);

            // Random IV sent alongside the encrypted payload
            String iv = RandomUtil.randomString(10);
            HashMap<String, String> params = new HashMap<>();
            params.put("IV", iv);
            params.put("Message", ApiCrypto.encrypt(jsonObjLogin.toString(), iv, "_ChangePassword"));

            Logger.logError("Encryption Param: " + params.toString());
            new ServiceCallUtils(getSelf(), "Account/ChangePassword", params, ResponseResult.class, "POST_WITH_HEADER", getSelf(), true, 1010, "_ChangePassword");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar back icon calls this, so both back paths behave the same way.
        super.onBackPressed();
    }

    /**
     * Only replies with request code 1010 that are ResponseResult objects are handled, and
     * anything else is ignored. A code of 0 shows the server's message in the success dialog; any
     * other code shows that message and files an error report built from the response.
     */
    @Override
    public void handleResponse(Object obj, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        if (requestCode == 1010) {
            if (obj instanceof ResponseResult) {
                ResponseResult result_response = (ResponseResult) obj;
                if (result_response.getCode() == 0) {
                    showSuccessDialog(getSelf(), result_response.getMessage());
                } else {
                    AppUtils.showMessageDialog(getSelf(), result_response.getMessage(), false);
                    ErrorReporter.sendErrorReportText(getSelf(), statusCode, result_response.toString(), requestCode, endpoint, jsonMap, result_response.getMessage(), extra, getSelf());
                }
            }
        }
    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        Logger.logError("Error : Response code :" + statusCode + ", strErrorMessage : " + errorMessage);
        AppUtils.showMessageDialog(getSelf(), errorMessage, false);
        ErrorReporter.sendErrorReportText(getSelf(), statusCode, errorMessage, requestCode, endpoint, jsonMap, errorMessage, extra, getSelf());
    }

    /**
     * The dialog cannot be cancelled, so the only way out is txtYes, which dismisses it and
     * finishes the activity. A successful change therefore always returns the user to the previous
     * screen. The transparent window background lets the custom layout's own shape show.
     */
    public void showSuccessDialog(Context activity, CharSequence message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();

        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Gives anonymous listeners the activity itself, since inside them "this" is the listener
     * object.
     */
    public final ChangePasswordActivity getSelf() {
        return ChangePasswordActivity.this;
    }

}
