/*
 * Shows the app's About Us content. onCreate binds the toolbar and views and, when the network is
 * available, posts an empty request with request code 1033. handleResponse decrypts the reply,
 * takes the first object of the returned JSON array, maps it with Gson and passes it to
 * showAboutUs. showAboutUs renders a non-empty body as HTML in the WebView, otherwise showing the
 * plain text view. Failures show a dialog and are reported through ErrorReporter.
 */
package com.ws.areon.Screen.More;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.AboutUs.AboutUsResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutUsActivity extends AppCompatActivity implements  ErrorReportCallback {

    public static final String TAG = AboutUsActivity.class.getSimpleName();
    public NetworkHelper networkChecker;
    public Toolbar toolbar;
    public TextView toolbarTitle, aboutUsText;
    public ImageView backButton, helpImage;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(AboutUsActivity.this);
        }
        setContentView(R.layout.activity_about_us);
        // On API 35 and above, pads the root by the system-bar insets on the left, top and right,
        // leaving the bottom at zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, 0);
                return windowInsets;
            });
        }
        /**
         * Error Log Handler**
         */
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(), TAG);
        bindViews();
        bindClickListeners();
        // The fetch runs only after bindViews has created networkChecker. When offline, only the
        // dialog is shown and nothing is fetched.
        if (networkChecker.isNetworkAvailable(getSelf())) {
            fetchAboutUs();
        } else {
            networkChecker.buildNoInternetDialog(getSelf());
        }
    }
    /**
     * Defers entirely to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final AboutUsActivity getSelf() {
        return AboutUsActivity.this;
    }


    /**
     * Init All UI Members**
     */
    private void bindViews() {
        networkChecker = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        // The back icon, help icon and title are looked up inside the toolbar rather than in the
        // whole layout.
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        helpImage = toolbar.findViewById(R.id.imgHelp);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        aboutUsText = findViewById(R.id.txtAboutUs);
        webView = findViewById(R.id.webViewData);

        toolbarTitle.setText(getResources().getString(R.string.txt_about_us));
        // The help icon is not used on this screen.
        helpImage.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends an empty parameter map with no IV or message. The reply is matched by request code
     * 1033 in handleResponse.
     */
    public final void fetchAboutUs(){
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        new ServiceCallUtils(getSelf(), "IRecharge/GetAboutUs", paramsMap, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1033, "");
    }

    @Override
    public void handleResponse(Object object, int iRequestCode, int iResponseCode, String endpoint, String jsonMap, String extra) {
        switch (iRequestCode){
            case 1033:
                if (object instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) object;
                    if (responseResult.getCode() == 0){
                        try {
                            // Code 0 means success; the message is decrypted with the reply's IV
                            // under the "_GetAboutUs" tag.
                            String strDecryptedData = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_GetAboutUs");
                            Logger.logError("About Us : " + strDecryptedData);

                            JSONArray jsonArray = new JSONArray(strDecryptedData);
                            // Only the first element is used, so an array of two entries ignores
                            // the second. An empty array leaves both views as the layout set them.
                            if(jsonArray.length() > 0){
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                AboutUsResponse aboutUsData = new Gson().fromJson(jsonObject.toString(), AboutUsResponse.class);
                                showAboutUs(aboutUsData);
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getSelf(), iResponseCode, responseResult.toString(), iRequestCode, endpoint, jsonMap, ex.getMessage(), extra, getSelf());
                        }
                    }else{
                        // A non-zero code shows the server's raw message and reports it.
                        AppUtils.showMessageDialog(getSelf(), responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), iResponseCode, responseResult.toString(), iRequestCode, endpoint, jsonMap, responseResult.getMessage(), extra, getSelf());
                    }
                }
                break;
        }
    }

    @Override
    public void handleStringResponse(String strErrorMessage, int iRequestCode, int iResponseCode, String endpoint, String jsonMap, String extra) {
        Logger.logError("Error : Response code :" + iResponseCode + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(getSelf(), strErrorMessage, true);
        ErrorReporter.sendErrorReportText(getSelf(), iResponseCode, strErrorMessage, iRequestCode, endpoint, jsonMap, strErrorMessage, extra, getSelf());
    }

    /**
     * A body of "<p>Hi</p>" hides the text view and shows the WebView, while an empty body hides
     * the WebView and shows the text view.
     */
    public final void showAboutUs(AboutUsResponse aboutUsData) {
        if(aboutUsData.getBody().length() > 0){
            aboutUsText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            WebSettings webSettings=webView.getSettings();
            String body = aboutUsData.getBody().toString().trim();
            webSettings.setJavaScriptEnabled(true);
            // Loads the trimmed body as HTML in UTF-8, with empty base and history URLs.
            webView.loadDataWithBaseURL("", body, "text/html", "UTF-8", "");

        }else{
            webView.setVisibility(View.GONE);
            aboutUsText.setVisibility(View.VISIBLE);
        }
    }
}
