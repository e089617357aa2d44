/*
 * Displays a web page whose address arrives in the "URL" extra, under a toolbar titled for refund
 * tracking. onCreate sets up the window and reads the URL, then initViews binds the views and
 * loads the page. When the URL is missing or empty the WebView stays blank and only the back
 * button acts.
 */
package com.ws.areon.Screen.Home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.common.CrashHandler;
import app.common.NetworkHelper;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import androidx.activity.EdgeToEdge;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WebviewActivity extends AppCompatActivity {

    public static final String TAG = WebviewActivity.class.getSimpleName();

    public Toolbar toolbar;
    public TextView titleText;
    public ImageView backButton;
    public ImageView helpIcon;
    public WebView webView;

    public String url = "";
    public NetworkHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while the page is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }

        setContentView(R.layout.activity_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pad the root layout by the system bar insets, leaving the bottom edge as is
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, 0);
                return windowInsets;
            });
        }

        AREONApp.trackScreen(this, TAG);

        // Replaces the process-wide default handler on each creation so uncaught exceptions go to
        // a CrashHandler tagged with this class name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
                this.getClass().getSimpleName()));

        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("URL")) {
            // getString gives null when the key holds a null value, which is why initViews checks
            // for both null and empty.
            url = getIntent().getExtras().getString("URL");
        }

        initViews();
    }

    private void initViews() {
        helper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        titleText = toolbar.findViewById(R.id.toolbarTitle);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);

        titleText.setText(getResources().getString(R.string.track_refund));
        helpIcon.setVisibility(View.GONE);

        webView = findViewById(R.id.webViewData);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defers to the system back behaviour, which finishes this activity.
                onBackPressed();
            }
        });

        // JavaScript and DOM storage are enabled only when there is a URL to load, right before
        // loading it.
        if(url != null && !url.equalsIgnoreCase("")) {
            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webView.loadUrl(url);
        }
    }
}
