/*
 * Shows and edits a single setting, promotional notifications, through one switch kept in line
 * with the server and with a local preference. After the views and listeners are set up, onCreate
 * fetches the current setting with request code 1022, or shows the no-internet dialog if offline.
 * The reply is decrypted using the IV it carries, parsed into NotificationPreferencesResponse, and
 * used to set the switch. A tap on the switch stores the new value in PrefsManager and sends an
 * encrypted update with request code 1023. handleResponse separates the two replies by request
 * code.
 */
package com.ws.areon.Screen.MyAccount;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.NotificationPref.NotificationPreferencesResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import androidx.activity.EdgeToEdge;

import java.util.HashMap;

import org.json.JSONObject;

import util.RandomUtil;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class NotificationPreferencesActivity extends AppCompatActivity implements ErrorReportCallback {

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView backIcon, helpIcon;
    public NetworkHelper networkHelper;
    public LinearLayout notificationLayout ;
    public SwitchCompat promotionalSwitch;
    public static final String TAG = NotificationPreferencesActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while visible; the edge-to-edge and insets handling matches the
        // change-password screen, with no bottom padding.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_notification_preferences);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View mainEdge = findViewById(R.id.mainEdge);
            // Apply the window insets as left/top/right padding on the root view
            ViewCompat.setOnApplyWindowInsetsListener(mainEdge,
                (v, insets) -> {
                    androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(bars.left, bars.top, bars.right, 0);
                    return insets;
                });
        }

        // Installs a process-wide uncaught exception handler bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(), TAG);

        initViews();
        setupListeners();
        // This needs initViews to have run, because networkHelper is only created there.
        if (networkHelper.isNetworkAvailable(getSelf())) {
            fetchNotificationSettings();
        } else {
            networkHelper.buildNoInternetDialog(getSelf());
        }
        
    }

    private void setupListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // By the time onClick runs, the switch has already toggled, so isChecked holds the newly
        // chosen value. The local preference is written before the request; a refused update
        // turns both back.
        promotionalSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promotionalSwitch.isChecked()) {
                    promotionalSwitch.setChecked(true);
                    PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.PROMOTIONAL_NOTIFICATIONS, true);
                } else {
                    promotionalSwitch.setChecked(false);
                    PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.PROMOTIONAL_NOTIFICATIONS, false);
                }
                // triggerNotificationUpdate reads isChecked again, so it sends the same value that
                // was just stored.
                triggerNotificationUpdate();
            }
        });
    }

    private void initViews() {
        networkHelper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        backIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        notificationLayout = findViewById(R.id.llPNotification);
        promotionalSwitch = findViewById(R.id.swtPNoti);

        // The help icon is hidden on this screen, and the title is cleared.
        helpIcon.setVisibility(View.GONE);
        toolbarTitle.setText("");
    }

    public final NotificationPreferencesActivity getSelf() {
        return NotificationPreferencesActivity.this;
    }

    /**
     * The fetch sends an empty parameter map with no IV or encrypted body, and an empty extra tag.
     * Its reply is matched by request code 1022.
     */
    public final void fetchNotificationSettings() {
        HashMap<String, String> params = new HashMap<>();

        Logger.logError("Encryption Param: " + params.toString());

        new ServiceCallUtils(getSelf(), "IRecharge/GetNotificationSetting", params, ResponseResult.class,
                "POST_WITH_HEADER", getSelf(), true, 1022, "");
    }

    /**
     * Sends one boolean under the key "promotionalnotification", encrypted with a random
     * 10-character IV and the "_UpdateNotifications" tag, with request code 1023. If building or
     * encrypting throws, the error is only recorded, and the switch and stored preference keep the
     * new value.
     */
    public final void triggerNotificationUpdate() {
        try {
            boolean promotionalNotification = promotionalSwitch.isChecked();

            JSONObject jsonObjNotificationPref = new JSONObject();
            jsonObjNotificationPref.put("promotionalnotification", promotionalNotification);

            Logger.logError("JSON Param: " + jsonObjNotificationPref.toString());

            // Random IV sent alongside the encrypted payload
            String iv = RandomUtil.randomString(10);
            HashMap<String, String> params = new HashMap<>();
            params.put("IV", iv);
            params.put("Message", ApiCrypto.encrypt(jsonObjNotificationPref.toString(), iv, "_UpdateNotifications"));

            Logger.logError("Encryption Param: " + params.toString());

            new ServiceCallUtils(getSelf(), "IRecharge/UpdateNotifications", params, ResponseResult.class,
                    "POST_WITH_HEADER", getSelf(), true, 1023, "_UpdateNotifications");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(Object obj, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {

        // For a code-0 fetch, the body is decrypted with the message and IV from the response and
        // the "_GetNotificationSetting" tag. It is then parsed by JSONObject and by Gson, so text
        // that isn't JSON or fails to decrypt lands in the catch block. There a generic dialog is
        // shown and a report is filed with the exception message.
        if (requestCode == 1022) {
            if (obj instanceof ResponseResult) {
                ResponseResult result_response = (ResponseResult) obj;
                if (result_response.getCode() == 0) {
                    try {
                        String strDecryptedResponse = ApiCrypto.decrypt(result_response.getMessage(), result_response.getIV(), "_GetNotificationSetting");
                        Logger.logError("NotificationPreferencesResponse : " + strDecryptedResponse);
                        JSONObject myNotifications = new JSONObject(strDecryptedResponse);
                        NotificationPreferencesResponse preferencesResponse = new Gson().fromJson(myNotifications.toString(), NotificationPreferencesResponse.class);

                        // Setting the checked state from code does not fire the switch's
                        // OnClickListener, so loading the setting sends no update, and the stored
                        // preference is not written here.
                        if (preferencesResponse.getNotiPromotionalNotification()) {
                            promotionalSwitch.setChecked(true);
                        } else {
                            promotionalSwitch.setChecked(false);
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(getSelf(), statusCode, result_response.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getSelf());
                    }
                } else {
                    AppUtils.showMessageDialog(getSelf(), result_response.getMessage(), false);
                    ErrorReporter.sendErrorReportText(getSelf(), statusCode, result_response.toString(), requestCode, endpoint, jsonMap, result_response.getMessage(), extra, getSelf());
                }
            }
        }else if (requestCode == 1023) {
            // A refused update turns the switch and the stored preference back and shows the
            // server's message.
            if (obj instanceof ResponseResult) {
                ResponseResult result_response = (ResponseResult) obj;
                // Code 0 leaves everything as it is. For example, if the user turned the switch
                // on, true was stored, and a code of 1 then sets the switch to false and stores
                // false. The state is flipped from its current value, and unlike the fetch, no
                // error report is filed.
                switch (result_response.getCode().intValue()) {
                    case 0:
                        break;
                    default:
                        promotionalSwitch.setChecked(!promotionalSwitch.isChecked());
                        PrefsManager.getInstance(getSelf()).putBoolean(ApiCrypto.PROMOTIONAL_NOTIFICATIONS, promotionalSwitch.isChecked());
                        AppUtils.showMessageDialog(getSelf(), result_response.getMessage(), false);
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

}
