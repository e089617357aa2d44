package com.ws.areon.Screen;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.common.PrefsManager;
import app.network.ApiCrypto;
import app.network.ErrorReporter;
import common.AppUtils;

import com.ws.areon.R;

/**
 * Launcher. CrashHandler restarts the app here with the crash in its extras; the crash is reported,
 * then the user goes on to the screen the login state calls for.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String error = getIntent().getStringExtra("error");
        if (error != null) {
            ErrorReporter.sendErrorReportText(this, 0, error, 0, getIntent().getStringExtra("screenName"),
                    getIntent().getStringExtra("deviceinfo"), error, "", null);
        }

        Intent next;
        if (AppUtils.isUpdateAvailable(this)) {
            next = new Intent(this, ForceUpdateActivity.class);
        } else if (PrefsManager.getInstance(this).getBoolean(ApiCrypto.isLoginKey)) {
            next = new Intent(this, DashBoardActivity.class);
        } else {
            next = new Intent(this, AdvertisementActivity.class);
        }
        next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(next);
        finish();
    }
}
