/*
 * Reads the stored referral code and up to four referral texts from preferences, shows each text
 * that is not empty, and builds the text the share button sends. shareText is put together once in
 * onCreate, so the button shares the values as they were when the screen opened.
 */
package com.ws.areon.Screen.Home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import app.common.CrashHandler;
import app.common.PrefsManager;
import app.network.ApiCrypto;

/**
 * Shows the referral code and the four referral texts the dashboard stored, and shares them.
 */
public class ReferAndEarnActivity extends AppCompatActivity {

    public static final String TAG = ReferAndEarnActivity.class.getSimpleName();
    public String referralCode = "";
    /**
     * Built in onCreate from the non-empty referral texts, each followed by a newline; the
     * referral code is added only at share time.
     */
    public String shareText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_refer_and_earn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, 0);
                return windowInsets;
            });
        }
        AREONApp.trackScreen(this, TAG);
        // Replaces the process-wide uncaught exception handler with one tied to this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getSimpleName()));

        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(R.string.dash_refer_earn));
        findViewById(R.id.toolbarIcon).setOnClickListener(v -> finish());

        PrefsManager prefs = PrefsManager.getInstance(this);
        referralCode = prefs.getString(ApiCrypto.REFERRAL_CODE);
        ((TextView) findViewById(R.id.txtReferralCode)).setText(referralCode);
        // The views line up by position with the preference keys prefix_ReferralText1 to
        // prefix_ReferralText4, using i + 1.
        int[] textIds = {R.id.txtReferralText1, R.id.txtReferralText2, R.id.txtReferralText3, R.id.txtReferralText4};
        for (int i = 0; i < textIds.length; i++) {
            String text = prefs.getString("prefix_ReferralText" + (i + 1));
            TextView view = findViewById(textIds[i]);
            view.setText(text);
            // An empty text hides its view and is left out of shareText. For texts 'A', '', 'B',
            // '' and code 'X1', the second and fourth views are hidden, and the shared text is A
            // and B on their own lines followed by X1.
            view.setVisibility(text.equals("") ? View.GONE : View.VISIBLE);
            shareText = text.equals("") ? shareText : shareText + text + "\n";
        }

        findViewById(R.id.btnShare).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareText + referralCode);
            // Wrapped in a chooser so the user picks the target app each time.
            startActivity(Intent.createChooser(share, getString(R.string.dash_share)));
        });
    }
}
