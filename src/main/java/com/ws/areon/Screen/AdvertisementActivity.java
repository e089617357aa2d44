/*
 * Start screen that shows an auto-advancing banner pager with login, register and skip buttons.
 * onCreate builds the views and Google sign-in client, then requests banners (request code 1024)
 * and the country list (1009) through ServiceCallUtils. Each request is made only if the network
 * is up. Replies come back to handleResponse, which decrypts the payload and parses it as a JSON
 * array. Banners refill the list and rebuild the slider; countries are saved through
 * AreonDbHelper. Every button signs out of Facebook and Google before opening its next screen, and
 * Back asks before ending the whole process.
 */
package com.ws.areon.Screen;

import app.network.ServiceCallUtils;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import common.AppUtils;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import database.AreonDbHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CircleIndictorView.CircleIndicator;
import com.ws.areon.Model.AppBanner.AppBannerResponse;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.Login.LoginActivity;
import com.ws.areon.Screen.Login.RegistrationActivity;
import com.ws.areon.Screen.Recharge.CountryListActivity;

import androidx.activity.EdgeToEdge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.BannerAdapter;

/**
 * The activity is passed to each ServiceCallUtils call and receives the outcome keyed by the
 * request code of that call. A decoded reply arrives in handleResponse; error text arrives in
 * handleStringResponse.
 */
public class AdvertisementActivity extends AppCompatActivity implements ErrorReportCallback {
    public static final String TAG = AdvertisementActivity.class.getSimpleName();
    public ViewPager bannerPager;
    public CircleIndicator circleIndicator;
    public Button loginButton, registerButton,skipLoginButton;
    /**
     * Next page the timer will show. The page-change listener's callback sets it to the page after
     * the current position, so auto-scroll resumes from wherever the user swiped to.
     */
    public int pageIndex = 0;
    /**
     * Auto-scroll timer of the current banner list; replaced by each banner reply, ended with the
     * screen.
     */
    public Timer swipeTimer;
    /**
     * Raw list of AppBannerResponse items. Each banner reply assigns a fresh list rather than
     * clearing this one, so the adapter built earlier keeps its old items until setupBannerSlider
     * hands the new list to a new adapter.
     */
    public List banners = new ArrayList<>();
    public NetworkHelper networkHelper;
    public GoogleSignInOptions googleSignInOptions;
    public GoogleSignInClient googleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised here because every button calls
        // LoginManager.getInstance().logOut().
        FacebookSdk.fullyInitialize();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // VANILLA_ICE_CREAM is API 35. Only on that level and above is the layout drawn edge to
        // edge, with the inset padding below.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_advertisement);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (view, windowInsetsCompat) -> {
                androidx.core.graphics.Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pads for the system bars on the left, top and right only. The bottom is set to
                // 0, so content extends under the navigation bar.
                view.setPadding(insets.left, insets.top, insets.right, 0);
                return windowInsetsCompat;
            });
        }
        AREONApp.trackScreen(getActivity(), TAG);

        // Must run before the connectivity checks, because it creates networkHelper. Checking
        // the network earlier would throw a NullPointerException.
        initViews();
        // The banner and country requests each check the network on their own. Offline,
        // buildNoInternetDialog is therefore called twice, once here and once at the second check.
        if (networkHelper.isNetworkAvailable(getActivity())) {
            fetchBanners();
        } else {
            networkHelper.buildNoInternetDialog(getActivity());
        }

        // Buttons are wired whether or not the network is up, so the user can still leave the
        // screen offline.
        setupClickListeners();

        if (networkHelper.isNetworkAvailable(getActivity())) {
            fetchCountries();
        } else {
            networkHelper.buildNoInternetDialog(getActivity());
        }
    }

    @Override
    protected void onDestroy() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Skips the request when the stored countries match the saved total. For example, 200 stored
     * rows with prefix_TotalCountryCount at 200 return at once. If the database holds 0 rows, or
     * 199 rows, the request is sent.
     */
    public final void fetchCountries() {

        // the stored country list is already complete (an empty list on a fresh install never is)
        if (AreonDbHelper.getCountries() != null && !AreonDbHelper.getCountries().isEmpty() && AreonDbHelper.getCountries().size() == PrefsManager.getInstance(getActivity()).getInt("prefix_TotalCountryCount"))
            return;

        HashMap<String, Object> hashMap = new HashMap<>();

        // The request code 1009 routes the reply to the country branch of handleResponse. The
        // request body is an empty map.
        new ServiceCallUtils(getActivity(), "IRecharge/GetCountries", hashMap, ResponseResult.class, "POST_NO_HEADER", getActivity(), false, 1009, "");
    }

    public final void fetchBanners() {
        HashMap<String, Object> hashMap = new HashMap();

        // The request code 1024 routes the reply to the banner branch of handleResponse, which
        // ends by calling setupBannerSlider.
        new ServiceCallUtils(getActivity(), "IRecharge/GetAppBanner", hashMap, ResponseResult.class, "POST_NO_HEADER", getActivity(), true, 1024, "");
    }

    public final void initViews() {
        networkHelper = new NetworkHelper();

        bannerPager = findViewById(R.id.pager);
        circleIndicator = findViewById(R.id.indicator);
        loginButton = findViewById(R.id.loginBtn);
        registerButton = findViewById(R.id.registerBtn);
        skipLoginButton = findViewById(R.id.btnSkipLogin);

        // The client is built once here and used by signOutGoogle on every button press. It asks
        // for an ID token for the client id stored in resources, plus email, id and profile.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.google_client_id)).requestEmail().requestId().requestProfile().build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
    }

    /**
     * Called after each successful banner reply. Each call builds a new adapter and schedules its
     * own Timer in place of the previous one.
     */
    public final void setupBannerSlider() {
        BannerAdapter bannerPagerAdapter = new BannerAdapter(getActivity(), banners);
        bannerPager.setAdapter(bannerPagerAdapter);
        circleIndicator.setViewPager(this.bannerPager);

        // Handler() binds to the Looper of the thread running setupBannerSlider. The TimerTask
        // runs on the Timer's own background thread, so it posts update through this handler
        // instead of touching the pager directly.
        Handler handler = new Handler();
        Runnable update = new Runnable() {
            public void run() {
                // Wraps back to the first page after the last one. With 3 banners the ticks show
                // pages 0, 1 and 2; then pageIndex is 3, is reset to 0, and the cycle restarts.
                // With no banners it stays at 0.
                if (pageIndex == banners.size()) {
                    pageIndex = 0;
                }
                // Post-increment: it shows pageIndex and then advances it, so the next tick shows
                // the following page.
                bannerPager.setCurrentItem(pageIndex++, true);
            }
        };

        // A second banner reply calls this method again. Cancelling first prevents two timers from
        // advancing the same pager.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(update);
            }
        }, 5000, 5000); //delay in milliseconds before task is to be executed, time in between successive task executions.

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
                // Runs on user swipes and also during the timer's own animated scrolls. Either way
                // pageIndex ends up as the page after the visible one. For example, sitting on
                // page 1 gives pageIndex 2.
                pageIndex = pagePosition + 1;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * All three buttons end any Facebook and Google session before navigating. signOutGoogle does
     * not wait for completion, so the next screen may start before the Google sign-out has
     * finished.
     */
    public final void setupClickListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logOut();
                signOutGoogle();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logOut();
                signOutGoogle();

                Intent intent = new Intent(getActivity(), RegistrationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        skipLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logOut();
                signOutGoogle();

                // Set to false only on the path that skips sign-in, before the country list opens.
                AppUtils.isReady = false;

                Intent intent = new Intent(getActivity(), CountryListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
    }

    /**
     * The sign-out is asynchronous. onComplete runs whatever the task's outcome, and the result is
     * only logged, never inspected. Tying the listener to this activity detaches it if the
     * activity stops first.
     */
    public final void signOutGoogle() {
        googleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        Logger.logError("Google Sign out Successfully.");
                    }
                });
    }

    /**
     * Returns this. It is used both as the Context and as the ErrorReportCallback passed to
     * ServiceCallUtils.
     */
    public final AdvertisementActivity getActivity() {
        return this;
    }

    @Override
    public void handleResponse(Object response, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // requestCode is the code given to ServiceCallUtils. Any code other than 1024 and 1009 is
        // ignored.
        switch (requestCode) {
            case 1024:
                if (response instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) response;

                    // A code of 0 takes the success path. Any other code shows the reply's Message
                    // as the dialog text and files an error report.
                    if (responseResult.getCode() == 0) {
                        try {
                            // Message holds the encrypted payload. It is decrypted with the
                            // reply's IV and the string tied to this endpoint, and the result must
                            // be a JSON array.
                            String decryptedBannerString = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_GetAppBanner");
                            Logger.logError("App Banner :" + decryptedBannerString);

                            JSONArray resultArray = new JSONArray(decryptedBannerString);

                            //reset banner
                            banners = new ArrayList<>();

                            if (resultArray.length() > 0) {

                                // Only the first element is checked for the enable flags. Once
                                // prefix_IsAndroidEnable is present, the other five keys are read
                                // with get calls. If any of them is missing, a JSONException jumps
                                // to the catch below, and no banners are shown.
                                if (resultArray.getJSONObject(0).has("prefix_IsAndroidEnable")) {
                                    PrefsManager.getInstance(getActivity()).putBoolean("prefixIsAndroidEnable", resultArray.getJSONObject(0).getBoolean("prefix_IsAndroidEnable"));
                                    PrefsManager.getInstance(getActivity()).putBoolean("prefixIsAppEnable", resultArray.getJSONObject(0).getBoolean("prefix_IsAppEnable"));
                                    PrefsManager.getInstance(getActivity()).putString("prefixServiceTitle", resultArray.getJSONObject(0).getString("prefix_ServiceTitle"));
                                    PrefsManager.getInstance(getActivity()).putString("prefixServiceDescription", resultArray.getJSONObject(0).getString("prefix_ServiceDescription"));
                                    PrefsManager.getInstance(getActivity()).putString("prefixChannleTitle", resultArray.getJSONObject(0).getString("prefix_ChannleTitle"));
                                    PrefsManager.getInstance(getActivity()).putString("prefixChannleDescription", resultArray.getJSONObject(0).getString("prefix_ChannleDescription"));

                                    // At most one dialog appears: the channel error when the app
                                    // flag is false, otherwise the service error when the Android
                                    // flag is false.
                                    if (!PrefsManager.getInstance(getActivity()).getBoolean("prefixIsAppEnable")) {
                                        AppUtils.showChannelErrorDialog(getActivity());
                                    } else if (!PrefsManager.getInstance(getActivity()).getBoolean("prefixIsAndroidEnable")) {
                                        AppUtils.showServiceErrorDialog(getActivity());
                                    }
                                }

                                // Every element, the first included, becomes a banner through
                                // Gson. The settings keys in the first element do not exclude it
                                // from the list.
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject jsonObject = resultArray.getJSONObject(i);
                                    AppBannerResponse appBannerResponse = new Gson().fromJson(jsonObject.toString(), AppBannerResponse.class);
                                    banners.add(appBannerResponse);
                                }

                            }

                            // Runs even for an empty array, leaving an empty pager with a fresh
                            // timer.
                            setupBannerSlider();

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();

                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getActivity(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getActivity());
                        }
                    } else {
                        AppUtils.showMessageDialog(getActivity(), responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, responseResult.getMessage(), extra, getActivity());
                    }
                }

                break;

            case 1009:
                if (response instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) response;

                    if (responseResult.getCode() == 0) {
                        try {
                            String decryptedCountryString = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_GetCountries");
                            Logger.logError("Country List :" + decryptedCountryString);

                            JSONArray resultArray = new JSONArray(decryptedCountryString);

                            // The rows are saved on the UI thread, one by one. The try sits inside
                            // the loop, so one bad element is skipped and the rest are still
                            // saved.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        try {
                                            JSONObject jsonObject = resultArray.getJSONObject(i);
                                            CountryListResponse countryListResponse = new Gson().fromJson(jsonObject.toString(), CountryListResponse.class);
                                            AreonDbHelper.saveCountry(countryListResponse);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();

                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getActivity(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getActivity());
                        }
                    } else {
                        AppUtils.showMessageDialog(getActivity(), responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, responseResult.getMessage(), extra, getActivity());
                    }
                }
                break;
        }

    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int responseCode, String endpoint, String jsonMap, String extra) {
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + errorMessage);

        AppUtils.showMessageDialog(getActivity(), errorMessage, true);

        ErrorReporter.sendErrorReportText(getActivity(), responseCode, errorMessage, requestCode, endpoint, jsonMap, errorMessage, extra, getActivity());

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.exit_question));

        // Because the dialog is not cancelable, it closes only through its Yes or No button.
        builder.setMessage(getResources().getString(R.string.exit_msg)).setCancelable(
                false).setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Yes sends the task to the background, then ends this process with
                        // killProcess and System.exit. No activity lifecycle runs after that.
                        AdvertisementActivity.this.moveTaskToBack(true);
                        Process.killProcess(Process.myPid());
                        System.exit(1);
                    }
                }).setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No only closes the dialog. The screen and its timer keep running.
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
