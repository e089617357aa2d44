/*
 * Shows an update prompt with the app's version and a stored message, and either sends the user to
 * the store listing or lets them continue into the app. onCreate sets up the window, then
 * initViews, which reads the stored message and compulsory flag, and then setListeners, whose two
 * buttons lead to the store or to the next screen.
 */
package com.ws.areon.Screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.network.ApiCrypto;

public class ForceUpdateActivity extends AppCompatActivity {
    private String url = "";

    NetworkHelper networkHelper;
    TextView versionView;
    Button updateButton,laterButton;
    TextView messageView;

    private static final String TAG = "ForceUpdateActivity";

    /**
     * Gives the activity instance from inside anonymous listeners, where a plain this would mean
     * the listener.
     */
    private ForceUpdateActivity getActivity() {
        return ForceUpdateActivity.this;
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing and the inset padding below are applied only from API 35 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_force_update);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The bottom inset is not added, so only the left, top and right system bars pad the
            // root view.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });
        }

        AREONApp.trackScreen(getActivity(), TAG);

        //register global crash handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
                getClass().getSimpleName()));
        // initViews must run first: the listeners dereference the buttons and networkHelper that
        // it assigns.
        initViews();
        setListeners();
    }

    private void initViews() {
        networkHelper = new NetworkHelper();
        messageView = findViewById(R.id.txtForceUpdateMsg);
        updateButton = findViewById(R.id.btnUpdate);
        laterButton = findViewById(R.id.btnLater);
        versionView = findViewById(R.id.appVersion);
        // Builds the label text followed by a space and the version name, such as the label then
        // "1.2".
        String version = getResources().getString(R.string.txt_version)+" "+ AppUtils.getAppVersionName(getActivity());
        versionView.setText(version);

        String msg = PrefsManager.getInstance(getActivity()).getString("prefixUpdateMSG");
        messageView.setText(msg);

        // Only the value 1 hides the later button, so every other stored value leaves the user
        // free to skip the update.
        int isCompulsory = PrefsManager.getInstance(getActivity()).getInt("prefixCompulsoryUpdate");
        if(isCompulsory==1)
        {
            laterButton.setVisibility(View.GONE);
        }
        else
        {
            laterButton.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if user connected to the internet
                if (networkHelper.isNetworkAvailable(ForceUpdateActivity.this)) {
                    // Builds the store listing URL from this app's own package, so it follows the
                    // package name. The activity is not finished, so coming back from the store
                    // returns to this screen.
                    url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Uri uri = Uri.parse(url);
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(updateIntent);
                } else {
                    networkHelper.buildNoInternetDialog(ForceUpdateActivity.this);
                }
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next;
                // The stored login flag picks the destination: the dashboard when it is true, the
                // advertisement screen otherwise.
                if (PrefsManager.getInstance(getActivity()).getBoolean(ApiCrypto.isLoginKey)) {
                    next = new Intent(getActivity(), DashBoardActivity.class);
                    // Clearing the task, together with finish, removes this screen from the back
                    // stack so Back cannot return to it.
                    next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(next);
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                } else {
                    next = new Intent(getActivity(), AdvertisementActivity.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(next);
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }

            }
        });
    }
}
