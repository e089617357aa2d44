/*
 * Shows a failed recharge with its status, number, amount, token id, operator logo, the failure
 * reason and a list of failure reasons, all taken from intent extras. onCreate reads the extras
 * only when the intent carries a bundle, then setupViews binds and fills the views, builds the
 * reasons list and sends a report of the failure, and onCreate finally wires the Home and Help
 * buttons. Home and the back key both lead to goToDashboard, which opens the dashboard in a
 * cleared task when the network is available and otherwise shows a no-internet dialog. Help
 * forwards the recharge data to HelpActivity.
 */
package com.ws.areon.Screen.Recharge.RechargeResult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.RoundedImageView.RoundedImageView;
import com.ws.areon.Model.Faq.FaqResponse;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.More.HelpActivity;

import androidx.activity.EdgeToEdge;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.CrashHandler;
import common.AppUtils;
import app.common.DividerItemDecoration;
import app.common.NetworkHelper;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;

import adapter.FailReasonAdapter;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.Insets;

/**
 * FailTransactionWithReasonActivity Class is used to show the failed reason screen.
 */

public class FailTransactionWithReasonActivity extends AppCompatActivity implements ErrorReportCallback {

    /**
     * Tag passed to AREONApp.trackScreen to identify this screen.
     */
    public static final String logTag = FailTransactionWithReasonActivity.class.getSimpleName();

    public NetworkHelper networkHelper;
    public RechargeParam rechargeParam;
    public RecyclerView reasonRecycler;
    public LinearLayoutManager layoutManager;
    public FailReasonAdapter reasonAdapter;
    public TextView statusText, rechargeText, transactionIdText, reasonText;
    public TextView homeButton;
    public Button helpButton;
    public ArrayList<FaqResponse> faqList = new ArrayList<>();
    /**
     * Raw list from the FailPolicy extra, handed as is to FailReasonAdapter; null or empty hides
     * the reasons list.
     */
    public List reasons;
    public RoundedImageView operatorIcon;
    public TextView numberText;
    /**
     * Result strings from the intent; they fill the status and reason texts and go into the
     * recharge log.
     */
    public String status = "";
    public String message = "";
    public String displayMessage = "";

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_fail_transaction_with_reason);
        // On Android 15 and later the root view mainEdge is padded by the system-bar insets on the
        // left, top and right, with zero bottom padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, 0);
                return windowInsets;
            });
        }
        AREONApp.trackScreen (this, logTag);
        Thread.setDefaultUncaughtExceptionHandler (new CrashHandler(this, getClass().getSimpleName()));
        // Extras are read only when a bundle is present; otherwise rechargeParam stays null while
        // setupViews still reads it, so RECHARGE_DATA must be supplied.
        if (getIntent() != null && getIntent().getExtras() != null) {
            rechargeParam = (RechargeParam) getIntent().getSerializableExtra(ApiCrypto.RECHARGE_DATA);
            faqList = (ArrayList<FaqResponse>) getIntent().getSerializableExtra (ApiCrypto.FAQ_DATA);
            reasons = (ArrayList) getIntent().getSerializableExtra(ApiCrypto.FailPolicy);
            status = getIntent().getStringExtra(ApiCrypto.RECHARGE_STATUS);
            message = getIntent().getStringExtra(ApiCrypto.RECHARGE_MESSAGE);
            displayMessage = getIntent().getStringExtra(ApiCrypto.DISPLAY_MESSAGE);
        }

        // setupViews must run first because it creates the views and networkHelper that the
        // listeners use.
        setupViews ();
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDashboard();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help needs a connection; the same RechargeParam is passed on to HelpActivity,
                // and without network only the no-internet dialog appears.
                if (networkHelper.isNetworkAvailable(FailTransactionWithReasonActivity.this)) {
                    Intent intent = new Intent(FailTransactionWithReasonActivity.this, HelpActivity.class);
                    intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
                    startActivity(intent);
                } else {
                    networkHelper.buildNoInternetDialog(FailTransactionWithReasonActivity.this);
                }
            }
        });
    }

    /**
     * Binds and fills the views in one pass, so the extras must be read before it runs. message is
     * the status, displayMessage the failure reason, the recharge line is product plus a space
     * plus currency, and the token line is the token label string, a space and the initiated id.
     */
    private void setupViews () {
        networkHelper = new NetworkHelper();
        operatorIcon = findViewById(R.id.imgOperatorIcon);
        statusText = findViewById(R.id.txtRechargeStatus);
        rechargeText = findViewById(R.id.txtRecharge);
        transactionIdText = findViewById(R.id.txtTransactionId);
        helpButton = findViewById(R.id.btnHelp);
        reasonRecycler = findViewById(R.id.rvReasonList);
        homeButton = findViewById(R.id.txtGotoHome);
        numberText = findViewById(R.id.txtRechargeNumber);
        reasonText = findViewById(R.id.txtFailReason);

        statusText.setText(message);
        numberText.setText(rechargeParam.getDestinationMsisdn());
        rechargeText.setText(rechargeParam.getProduct() + " " + rechargeParam.getDestinationCurrency());
        transactionIdText.setText(getResources().getString(R.string.txt_token_id_col) + " " + rechargeParam.getInitiatedid());
        reasonText.setText(displayMessage);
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

        // Adapter, vertical layout, divider decoration and nested scrolling are set only for a
        // non-empty list; an empty or missing list hides the view.
        if (reasons != null && reasons.size() > 0) {
            reasonAdapter = new FailReasonAdapter(this, reasons);
            layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            reasonRecycler.setLayoutManager(layoutManager);
            reasonRecycler.setItemAnimator(new DefaultItemAnimator());
            reasonRecycler.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(FailTransactionWithReasonActivity.this, R.drawable.divider)));
            reasonRecycler.setAdapter(reasonAdapter);
            reasonAdapter.notifyDataSetChanged();
            reasonRecycler.setVisibility(View.VISIBLE);
            // Turns off nested scrolling for the list, leaving scroll gestures to the enclosing
            // layout.
            ViewCompat.setNestedScrollingEnabled(reasonRecycler, false);
        } else {
            reasonRecycler.setVisibility(View.GONE);
        }
        // Sent after the views are filled; it runs each time the activity is created, including
        // recreation after a configuration change.
        sendRechargeLog();
    }

    /**
     * NEW_TASK with CLEAR_TASK makes the dashboard the root of a fresh task, so this screen and
     * those under it are removed; without network nothing is started.
     */
    private void goToDashboard() {
        if (networkHelper.isNetworkAvailable(FailTransactionWithReasonActivity.this)) {
            Intent intent = new Intent(FailTransactionWithReasonActivity.this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            networkHelper.buildNoInternetDialog(FailTransactionWithReasonActivity.this);
        }
    }

    /**
     * Same report as the other failure screen: user id, email, rechargeParam as text and the three
     * result strings, sent through ErrorReporter with this activity as callback. Null values drop
     * their keys in JSONObject.put, and any exception is recorded in Crashlytics and not rethrown.
     */
    private void sendRechargeLog() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", AppUtils.fetchUserId(this));
            jsonObject.put("email", AppUtils.getUserEmail(this));
            jsonObject.put("rechargData", rechargeParam.toString());
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("displayMessage", displayMessage);
            ErrorReporter.sendErrorReportText(FailTransactionWithReasonActivity.this,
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
     * onBackPressed override method to handle backButton press.
     */
    @Override
    public void onBackPressed() {
        // Back acts like Home instead of returning to the previous screen.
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
