/*
 * Shows the result of a failed recharge from intent extras: the status message in red with a fail
 * icon, an optional red description, the destination country, amount and number, the operator
 * logo, and an expandable FAQ list. onCreate reads the extras, then calls bindViews,
 * bindRechargeDetails and setupListeners in that order. bindRechargeDetails also saves the country
 * as the latest one and sends a report of the failure through ErrorReporter. The Home button and
 * the back key both go to goToDashboard, and FAQ clicks come back through onFaqClick, which opens
 * one item and closes the one opened before.
 */
package com.ws.areon.Screen.Recharge.RechargeResult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.RoundedImageView.RoundedImageView;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.Faq.FaqResponse;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.More.HelpActivity;

import androidx.activity.EdgeToEdge;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.CrashHandler;
import common.AppUtils;
import app.common.NetworkHelper;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;

import app.ui.adapter.FaqAdapter;

import database.AreonDbHelper;

import listener.FaqListener;

import androidx.core.graphics.Insets;

/**
 * FailTransactionScreenActivity Class is used to show Failed transaction screen.
 */

public class FailTransactionScreenActivity extends AppCompatActivity implements
        FaqListener, ErrorReportCallback {

    /**
     * Tag passed to AREONApp.trackScreen to identify this screen.
     */
    public static final String logTag = FailTransactionScreenActivity.class.getSimpleName();

    /**
     * Found in bindViews; titleText and helpText are looked up inside the toolbar rather than the
     * whole layout.
     */
    public TextView titleText, statusText, countryText, amountText, numberText, descriptionText;
    public TextView homeButton, helpText;
    public RoundedImageView operatorIcon;
    public RoundedImageView statusImage;
    public NetworkHelper networkHelper;
    public Toolbar toolbar;
    public RecyclerView faqRecycler;
    public FaqAdapter faqAdapter;
    public LinearLayoutManager layoutManager;
    public FaqListener faqListener;
    public RechargeParam rechargeParam;
    /**
     * Replaced in onCreate by the FAQ_DATA extra, which can leave it null when the extra is
     * absent; bindRechargeDetails checks for null before building the list.
     */
    public ArrayList<FaqResponse> faqList = new ArrayList<>();
    /**
     * Filled from intent extras, shown on screen and sent in the recharge log; getStringExtra
     * returns null for a missing extra.
     */
    public String status = "";
    public String message = "";
    public String displayMessage = "";
    /**
     * Index of the FAQ item last opened by onFaqClick; -1 means none yet, which is why onFaqClick
     * checks for a non-negative value before closing the old item.
     */
    public int selectedPosition = -1;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On Android 15 and later the layout is drawn behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_fail_transaction_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pads the root view by the system-bar insets on the left, top and right so content
            // clears the bars; bottom padding stays zero.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, 0);
                return windowInsets;
            });
        }
        AREONApp.trackScreen (this, logTag);
        // Replaces the process-wide handler for uncaught exceptions on threads without their own
        // handler with one bound to this activity; the other result screens do the same, so the
        // most recently created one is in effect.
        Thread.setDefaultUncaughtExceptionHandler (new CrashHandler(this, getClass().getSimpleName()));
        if (getIntent() != null) {
            // A null cast is allowed, so a missing extra leaves the field null; rechargeParam is
            // read later without a check, so RECHARGE_DATA must be supplied.
            rechargeParam = (RechargeParam) getIntent().getSerializableExtra(ApiCrypto.RECHARGE_DATA);
            faqList = (ArrayList<FaqResponse>) getIntent().getSerializableExtra (ApiCrypto.FAQ_DATA);
            status = getIntent().getStringExtra(ApiCrypto.RECHARGE_STATUS);
            message = getIntent().getStringExtra(ApiCrypto.RECHARGE_MESSAGE);
            displayMessage = getIntent().getStringExtra(ApiCrypto.DISPLAY_MESSAGE);

        }

        // The order matters: bindViews creates the views and networkHelper that the next two calls
        // use.
        bindViews ();

        bindRechargeDetails ();

        setupListeners ();

    }

    private void bindViews() {
        networkHelper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        titleText = toolbar.findViewById(R.id.toolbarTitle);
        helpText = toolbar.findViewById(R.id.txtHelp);
        statusText = findViewById(R.id.txtRechargeStatus);
        countryText = findViewById(R.id.txtCountry);
        amountText = findViewById(R.id.txtRechargeAmount);
        numberText = findViewById(R.id.txtRechargeNumber);
        homeButton = findViewById(R.id.txtGotoHome);
        descriptionText = findViewById(R.id.txtRechargeDescription);
        operatorIcon = findViewById(R.id.imgOperatorIcon);
        statusImage = findViewById(R.id.imgRechargeStatus);
        titleText.setText(getResources().getString(R.string.recharge_detail));
        faqRecycler = findViewById(R.id.rvFaqList);
        faqListener = this;

    }

    /**
     * Fills the screen from the extras: message becomes a red status with the fail icon, and
     * displayMessage is shown in red only when non-null and non-empty, otherwise the description
     * keeps the visibility set by the layout. Country, amount and number come from rechargeParam.
     * The recharge log is sent last, once per onCreate.
     */
    private void bindRechargeDetails() {

        statusText.setText(message);
        statusText.setTextColor(getResources().getColor(R.color.red));
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail));
        if (displayMessage != null && !displayMessage.equalsIgnoreCase("")) {
            descriptionText.setText(displayMessage);
            descriptionText.setTextColor(getResources().getColor(R.color.red));
            descriptionText.setVisibility(View.VISIBLE);
        }

        // Looks up the country by the recharge's country id; its name is shown and its code is
        // stored as the latest country, with any exception from the save recorded in Crashlytics
        // instead of stopping the screen.
        CountryListResponse country = AreonDbHelper.getCountryByCode(rechargeParam.getCountryid());
        countryText.setText(country.getCountryName());
        // Product then currency with a space, e.g. product 10 and currency USD give "10 USD".
        amountText.setText(rechargeParam.getProduct() + " " + rechargeParam.getDestinationCurrency());
        numberText.setText(rechargeParam.getDestinationMsisdn());
        try {
            AreonDbHelper.saveLatestCountry(country.getCountryCode());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Loads the operator logo asynchronously; both callbacks are empty, so the load outcome is
        // not acted on.
        Picasso.get().load(rechargeParam.getOperatorImage()).into(operatorIcon, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });

        // The FAQ list is shown only when the extra held at least one item; otherwise the view is
        // hidden and faqAdapter stays null.
        if (faqList != null && faqList.size() > 0) {
            faqRecycler.setVisibility(View.VISIBLE);
            faqAdapter = new FaqAdapter(this, faqList, faqListener);
            layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            faqRecycler.setLayoutManager(layoutManager);
            faqRecycler.setItemAnimator(new DefaultItemAnimator());
            faqRecycler.setAdapter(faqAdapter);
            faqAdapter.notifyDataSetChanged();
            faqRecycler.setNestedScrollingEnabled(false);
        } else {
            faqRecycler.setVisibility(View.GONE);
        }

        sendRechargeLog();

    }

    /**
     * Help opens HelpActivity only when the network is available, otherwise it shows the
     * no-internet dialog.
     */
    private void setupListeners() {
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            goToDashboard();
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkHelper.isNetworkAvailable(FailTransactionScreenActivity.this)) {
                    Intent intent = new Intent(FailTransactionScreenActivity.this, HelpActivity.class);
                    startActivity(intent);
                } else {
                    networkHelper.buildNoInternetDialog(FailTransactionScreenActivity.this);
                }
            }
        });
    }

    /**
     * Shared by the Home button and the back key. NEW_TASK with CLEAR_TASK starts the dashboard as
     * the root of a fresh task, removing this screen and those under it, so back cannot return
     * here; without network nothing starts and the user stays on this screen.
     */
    public final void goToDashboard() {
        if (networkHelper.isNetworkAvailable(FailTransactionScreenActivity.this)) {
            Intent intent = new Intent(FailTransactionScreenActivity.this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Called after startActivity and finish so the slide animations apply to this
            // transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            networkHelper.buildNoInternetDialog(FailTransactionScreenActivity.this);
        }
    }

    /**
     * Builds a JSON object with the user id, email, the string form of rechargeParam and the three
     * result strings, and hands it to ErrorReporter with this activity as the callback.
     * JSONObject.put removes a key whose value is null, so missing extras just leave keys out. Any
     * exception is recorded in Crashlytics and not rethrown.
     */
    public final void sendRechargeLog() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", AppUtils.fetchUserId(this));
            jsonObject.put("email", AppUtils.getUserEmail(this));
            jsonObject.put("rechargData", rechargeParam.toString());
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("displayMessage", displayMessage);
            ErrorReporter.sendErrorReportText(FailTransactionScreenActivity.this,
                    1002, "RECHARGE API CALL RESPONSE", 1001, "RECHARGE DETAIL",
                    jsonObject.toString(), "RECHARGE API CALL RESPONSE", "", this);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * FAQ adapter select click listener method.
     */
    @Override
    public void onFaqClick(int position) {
        // Example: selectedPosition -1, click 2 sets item 2 open and selectedPosition 2; click 2
        // again flips it closed, keeping selectedPosition 2; then click 4 closes item 2 and opens
        // item 4.
        if (selectedPosition == position) {
            faqList.get(selectedPosition).isselected = !faqList.get(selectedPosition).isselected;
        } else {
            if (selectedPosition >= 0) {
                faqList.get(selectedPosition).isselected = false;
            }

            selectedPosition = position;
            faqList.get(selectedPosition).isselected = true;
        }

        // Redraws every row so the open and closed states match the flags; relies on faqAdapter,
        // which exists only when the FAQ list was non-empty.
        faqAdapter.notifyDataSetChanged();
    }


    /**
     * onBackPressed override method to handle backButton press.
     */
    @Override
    public void onBackPressed() {
        // Back acts like Home instead of returning to the previous screen; with no network the
        // dialog shows and the screen stays.
        goToDashboard();
    }

    /**
     * handle API response.
     */
    @Override
    public void handleResponse(Object result, int serviceID, int code, String requestURL, String requestData, String encryptType) {

    }

    /**
     * Both ErrorReportCallback methods have empty bodies, so the reporter's response or error is
     * ignored here.
     */
    @Override
    public void handleStringResponse(String strErrorMessage, int serviceID, int code, String requestURL, String requestData, String encryptType) {

    }
}
