package com.ws.areon.Screen.More;

import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ApiCrypto;
import app.network.ServiceCallUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;

import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.PrivacyPolicy.PrivacyPolicyResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.activity.EdgeToEdge;

import java.util.HashMap;

import org.json.JSONArray;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * PrivacyPolicyActivity - Displays privacy policy content fetched from server.
 *
 * <p>Fetches privacy policy HTML content from the API endpoint
 * {@code IRecharge/GetPrivacyPolicy} and renders it in a WebView.
 * Implements {@link ErrorReportCallback} for centralized error handling.</p>
 *
 * <p><b>UI Elements:</b></p>
 * <ul>
 *   <li>Toolbar: Back button, title</li>
 *   <li>Empty text view: Shown when no content available</li>
 *   <li>WebView: Renders HTML privacy policy content</li>
 *   <li>Progress bar: Loading indicator</li>
 * </ul>
 *
 * <p><b>Data Flow:</b></p>
 * <pre>
 * onCreate() → requestPolicy() → API Call
 *                     ↓
 *         handleResponse() → decrypt data
 *                     ↓
 *         showPolicy(PrivacyPolicyResponse) → render HTML in WebView
 * </pre>
 *
 * <p>Keeps screen on during display ({@code FLAG_KEEP_SCREEN_ON}).</p>
 *
 * @see ErrorReportCallback
 * @see PrivacyPolicyResponse
 * @see ServiceCallUtils
 */
public class PrivacyPolicyActivity extends AppCompatActivity implements ErrorReportCallback {

    // TAG for logging
    public static final String TAG = PrivacyPolicyActivity.class.getSimpleName();                                     // TAG Name for Screen

    // Toolbar
    public Toolbar toolbar;
    public ImageView backButton;
    public ImageView helpIcon;
    public TextView titleText;

    // Views
    public TextView emptyText;
    public FrameLayout webContainer;
    public WebView webView;
    public ProgressBar progressBar;

    // Network Connection Detector
    public NetworkHelper networkChecker;

    /************************************************************************************************
     * @Override Methods
     ***********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // For Screen Always On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Enable edge-to-edge on Android 15 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_privacy_police);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (view, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pad for system bars except at the bottom - bottom content handled by individual components
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }

        // Crash Handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass()
                .getSimpleName()));

        // AREONApp Class
        AREONApp.trackScreen(getActivityContext(), TAG);

        // Init View
        initViews();

        // Set All View Click Listener
        setClickListeners();

        // The policy is requested only when a network is available. Otherwise the no-internet
        // dialog is shown, nothing here retries the request, and the screen keeps its initial
        // layout state.
        if (networkChecker.isNetworkAvailable(getActivityContext())) {
            requestPolicy();
        } else {
            networkChecker.buildNoInternetDialog(getActivityContext());
        }

    }

    /************************************************************************************************
     * Helper Methods
     ***********************************************************************************************/

    // Initialize All Views
    private void initViews() {

        // Network Checker
        networkChecker = new NetworkHelper();

        // Toolbar
        toolbar = findViewById(R.id.toolbarMain);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        // The shared toolbar has a help icon, which this screen hides.
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        titleText = toolbar.findViewById(R.id.toolbarTitle);

        // Views
        emptyText = findViewById(R.id.txtPrivacyPolicy);
        webContainer = findViewById(R.id.frmWebView);
        webView = findViewById(R.id.webViewData);
        progressBar = findViewById(R.id.pdDialog);

        // Set Page Title with Localization
        titleText.setText(getResources().getString(R.string.txt_privacy_policy));

        // Set Help icon visibility
        helpIcon.setVisibility(View.GONE);

    }

    // API Call: Request privacy policy content from the server
    public final void requestPolicy() {

        HashMap<String, String> mapPostData = new HashMap<>();
        // Sends an empty POST body. Request code 1008 is how handleResponse recognises this call's
        // result, so the two values must stay equal.
        new ServiceCallUtils(getActivityContext(), "IRecharge/GetPrivacyPolicy",
                mapPostData, ResponseResult.class,
                "POST_NO_HEADER", getActivityContext(),
                true, 1008, "");

    }

    // Get Activity Context
    public final PrivacyPolicyActivity getActivityContext() {
        return PrivacyPolicyActivity.this;
    }

    // Show Policy
    public final void showPolicy(PrivacyPolicyResponse privacyPolicyResponse) {
        // The length check runs before trimming. A body of only spaces therefore passes the check
        // and loads a blank page rather than showing the empty text.
        if (privacyPolicyResponse.getBody().length() > 0) {
            emptyText.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            WebSettings settings = webView.getSettings();
            String summary = privacyPolicyResponse.getBody().toString().trim();
            settings.setJavaScriptEnabled(true);
            // The HTML string is loaded directly as UTF-8 text/html, with an empty base URL and an
            // empty history URL.
            webView.loadDataWithBaseURL("", summary, "text/html", "UTF-8","");
        } else {
            webContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    // Set All View Click Listener
    private void setClickListeners() {

        // Back Button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void handleResponse(Object objects, int type, int statusCode, String endpoint, String jsonMap, String extra) {
        // Results for other request codes, or objects that are not a ResponseResult, are ignored
        // without any message.
        if (type == 1008 && objects instanceof ResponseResult) {
            ResponseResult result = (ResponseResult) objects;

            // Code 0 means success. On success the message field holds the encrypted payload,
            // which is decrypted with the IV from the same result.
            if (result.getCode() == 0) {
                try {
                    String decryptedData = ApiCrypto.decrypt(result.getMessage(), result.getIV(), "_GetPrivacyPolicy");
                    Logger.logError("Privacy policy : " + decryptedData);

                    JSONArray jsonArray = new JSONArray(decryptedData);
                    // Only the first array element is used. An empty array leaves the screen
                    // unchanged and shows no dialog.
                    if (jsonArray.length() > 0) {
                        PrivacyPolicyResponse mPrivacyPolicyDetails = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), PrivacyPolicyResponse.class);

                        showPolicy(mPrivacyPolicyDetails);

                    }
                } catch (Exception e) {
                    // A failure in decryption, JSON parsing or mapping ends here. The user sees
                    // the generic message string, while the report carries the exception text and
                    // the raw result.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    AppUtils.showMessageDialog(getActivityContext(), getResources().getString(R.string.message), true);
                    ErrorReporter.sendErrorReportText(getActivityContext(), statusCode, result.toString(), type, endpoint, jsonMap, e.getMessage(), extra, getActivityContext());
                }
            } else {
                // For a non-zero code, the server's message is shown to the user as-is and sent in
                // the error report.
                AppUtils.showMessageDialog(getActivityContext(), result.getMessage(), true);
                ErrorReporter.sendErrorReportText(getActivityContext(), statusCode, result.toString(), type, endpoint, jsonMap, result.getMessage(), extra, getActivityContext());
            }

        }
    }

    @Override
    public void handleStringResponse(String strErrorMessage, int type, int statusCode, String endpoint, String jsonMap, String extra) {
        // Called with a plain error string instead of a parsed result. The same text is shown to
        // the user and used as both the response and the message in the report.
        Logger.logError("Error : " + "Response code :" + statusCode + ", " + "strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(getActivityContext(), strErrorMessage, true);
        ErrorReporter.sendErrorReportText(getActivityContext(), statusCode, strErrorMessage, type, endpoint, jsonMap, strErrorMessage, extra, getActivityContext());
    }
}
