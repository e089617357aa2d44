/*
 * Shows the outcome of one recharge passed in through Intent extras, and offers follow-up actions:
 * rating, written review, sharing a screenshot, help, FAQ and returning home. onCreate reads the
 * extras, then runs initViews, setClickListeners and updateStatusView in that order.
 * updateStatusView styles the screen by the status letter, works out the charged total and sends a
 * log report. Ratings and unknown-status reports go out as encrypted JSON through
 * ServiceCallUtils, and handleResponse tells their results apart by service ID 1038 or 1035. The
 * reviewSubmitted flag, set by whichever rating path ran, chooses the progress flag of the rating
 * call and whether a closing message follows.
 */
package com.ws.areon.Screen.Recharge.RechargeResult;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.RoundedImageView.RoundedImageView;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.Model.Recharge.RechargeResult;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.Home.ReferAndEarnActivity;
import com.ws.areon.Screen.More.HelpActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import database.AreonDbHelper;

import util.RandomUtil;

/**
 * Implements ErrorReportCallback so that the calls and reports it starts, each given this activity
 * as callback, deliver their outcome to handleResponse or handleStringResponse.
 */
public class RechargeDetailActivity extends AppCompatActivity implements ErrorReportCallback {

    /**
     * Also passed to AREONApp.trackScreen as this screen's name.
     */
    public static final String TAG = "RechargeDetailActivity";
    public Toolbar toolbar;
    public TextView toolbarTitle, helpButton;
    /**
     * Created in initViews; every click handler that needs the network checks it first, so nothing
     * may use it before initViews has run.
     */
    public NetworkHelper connectionChecker;
    public TextView statusText, countryText, amountText, chargesText;
    public TextView gotoHomeView, shareView, dateText, operatorText, numberText, downloadReceiptView;
    public TextView tokenIdView, rStatusView, bestOffersView, transactionDesView;
    public CardView orderDetailCard;
    /**
     * Starts empty, but onCreate replaces it with the FAQ extra, which can then be null; both
     * readers check for null as well as for size.
     */
    public ArrayList faqList = new ArrayList();
    public LinearLayout faqLayout, helpLayout, countryLayout, dateLayout, referEarnLayout, ratingLayout;
    public RechargeParam rechargeParam;
    public RoundedImageView operatorIconView, rechargeStatusIconView;
    /**
     * Read from the intent. status is a one-letter code matched case-insensitively, message
     * becomes the visible status text, and displayMessage only goes into the log report.
     */
    public String status = "", message = "", displayMessage = "";
    public RatingBar ratingBar;
    public TextView writeReviewView;
    /**
     * unknownType and jsonResponse are filled only in the N branch of updateStatusView, just
     * before sendUnknownIssueReport puts them into its JSON.
     */
    public int unknownType = 0;
    public String jsonResponse = "";
    /**
     * Shared between the two write-review handlers, submitRating and handleResponse: true on the 4
     * or 5 star path, false when the review dialog is used.
     */
    public boolean reviewSubmitted = false;
    /**
     * Kept in a field so handleResponse can close the dialog after a successful post; each
     * showReviewDialog call replaces it with a new dialog.
     */
    public Dialog reviewDialog;
    public boolean permissionRequested = false;

    /**
     * Needs the network: offline, it only shows the no-internet dialog and stays here, which also
     * holds for the back key since onBackPressed calls this.
     */
    private void navigateToDashboard() {
        if (connectionChecker.isNetworkAvailable(RechargeDetailActivity.this)) {
            Intent intent = new Intent(RechargeDetailActivity.this, DashBoardActivity.class);
            // NEW_TASK with CLEAR_TASK empties the task, so the dashboard becomes its only
            // activity and back from there does not return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Called after startActivity and finish so the slide animation replaces the default
            // transition for this switch.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            connectionChecker.buildNoInternetDialog(RechargeDetailActivity.this);
        }
    }

    /**
     * Must run after setContentView. It hides the order card and the rating row, which
     * updateStatusView shows again only for the statuses that use them.
     */
    private void initViews() {
        connectionChecker = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        helpButton = toolbar.findViewById(R.id.txtHelp);

        statusText = findViewById(R.id.txtRechargeStatus);
        countryText = findViewById(R.id.txtCountry);
        amountText = findViewById(R.id.txtRechargeAmount);
        chargesText = findViewById(R.id.txtRechargeCharges);
        dateText = findViewById(R.id.txtRechargeDate);
        operatorText = findViewById(R.id.txtRechargeOperator);
        numberText = findViewById(R.id.txtRechargeNumber);
        gotoHomeView = findViewById(R.id.txtGotoHome);
        shareView = findViewById(R.id.txtShare);
        downloadReceiptView = findViewById(R.id.txtDownloadReceipt);

        tokenIdView = findViewById(R.id.txtTokenId);
        rStatusView = findViewById(R.id.txtRStatus);
        bestOffersView = findViewById(R.id.txtBestOffers);
        transactionDesView = findViewById(R.id.txtTransactionDes);
        faqLayout = findViewById(R.id.rlFaq);
        helpLayout = findViewById(R.id.rlHelp);
        orderDetailCard = findViewById(R.id.cvOrderDetail);
        countryLayout = findViewById(R.id.llCountry);
        dateLayout = findViewById(R.id.llDate);
        referEarnLayout = findViewById(R.id.llReferEarn);
        ratingLayout = findViewById(R.id.llRating);
        ratingBar = findViewById(R.id.ratingBar);
        writeReviewView = findViewById(R.id.txtWriteReview);
        operatorIconView = findViewById(R.id.imgOperatorIcon);
        rechargeStatusIconView = findViewById(R.id.imgRechargeStatus);

        toolbarTitle.setText(getResources().getString(R.string.recharge_detail));
        orderDetailCard.setVisibility(View.GONE);
        ratingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Edge-to-edge and the inset padding below apply from API 35 on. Older versions keep the
        // default window and get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_recharge_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pad the root layout for the system bars, leaving the bottom unpadded
            View mainLayout = findViewById(R.id.mainEdge);
            ViewCompat.setOnApplyWindowInsetsListener(
                    mainLayout,
                    (v, insets) -> {
                        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                        return insets;
                    }
            );
        }

        AREONApp.trackScreen(this, TAG);

        // This replaces the default handler for every thread of the process, not just for this
        // screen, and it stays in place after the activity finishes.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(RechargeDetailActivity.this,
                        RechargeDetailActivity.this.getClass().getSimpleName()));
        if (getIntent() != null) {
            // The caller must supply RECHARGE_DATA and RECHARGE_STATUS: updateStatusView calls
            // methods on rechargeParam and status without null checks.
            rechargeParam = (RechargeParam) getIntent().getSerializableExtra(ApiCrypto.RECHARGE_DATA);
            faqList = (ArrayList) getIntent().getSerializableExtra(ApiCrypto.FAQ_DATA);
            status = getIntent().getStringExtra(ApiCrypto.RECHARGE_STATUS);
            message = getIntent().getStringExtra(ApiCrypto.RECHARGE_MESSAGE);
            displayMessage = getIntent().getStringExtra(ApiCrypto.DISPLAY_MESSAGE);
        }
        // Order matters: the click listeners and updateStatusView both use the views that
        // initViews looks up.
        initViews();
        setClickListeners();
        updateStatusView();
    }

    /**
     * Sends the recharge parameters, status texts, user id and email through ErrorReporter with
     * fixed codes. Both catch blocks only record to Crashlytics, so a failed report never stops
     * updateStatusView.
     */
    private void sendRechargeResponseLog() {
        try {
            JSONObject bodyObj = new JSONObject();
            bodyObj.put("userid", AppUtils.fetchUserId(RechargeDetailActivity.this));
            bodyObj.put("email", AppUtils.getUserEmail(RechargeDetailActivity.this));
            // Sends the text from RechargeParam.toString, not separate fields, so the log's
            // content follows how that class prints itself.
            bodyObj.put("rechargData", rechargeParam.toString());
            bodyObj.put("status", status);
            bodyObj.put("message", message);
            bodyObj.put("displayMessage", displayMessage);
            ErrorReporter.sendErrorReportText(RechargeDetailActivity.this,
                    1002,
                    "RECHARGE API CALL RESPONSE",
                    1001,
                    "RECHARGE DETAIL",
                    bodyObj.toString(),
                    "RECHARGE API CALL RESPONSE", "",
                    RechargeDetailActivity.this);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Picks icon, colour and visible sections from the status letter. A status outside S, F, P and
     * N leaves the status views as laid out, but the recharge details, total and log below are
     * still filled in.
     */
    private void updateStatusView() {
        if (status.equalsIgnoreCase("S")) {
            statusText.setText(message);
            statusText.setTextColor(getResources().getColor(R.color.green));
            rechargeStatusIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_succes));
            // A success preselects five stars and shows the rating row; the write-review handler
            // later reads whatever value the bar holds by then.
            ratingBar.setRating(5.0f);
            ratingLayout.setVisibility(View.VISIBLE);
            bestOffersView.setVisibility(View.GONE);

            // The success dialog opens three seconds after the status is drawn, on the main
            // thread, unless the user has left the screen by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        showRatingSuccessDialog();
                    }
                }
            }, 3000);

        } else if (status.equalsIgnoreCase("F")) {
            statusText.setText(message);
            statusText.setTextColor(getResources().getColor(R.color.red));
            rechargeStatusIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail));
            // A failure shows the rating row with no stars selected.
            ratingBar.setRating(0.0f);
            ratingLayout.setVisibility(View.VISIBLE);
            bestOffersView.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("P")) {
            statusText.setText(message);
            statusText.setTextColor(getResources().getColor(R.color.yellow));
            rechargeStatusIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
            bestOffersView.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("N")) {
            // Unknown Case will Handle like Pending
            statusText.setText(message);
            statusText.setTextColor(getResources().getColor(R.color.yellow));
            rechargeStatusIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_pending));
            // Builds the pending message around the initiated id, which the order card below also
            // shows as the transaction token.
            String pendingMsg = getResources().getString(R.string.pending_desc_4) + rechargeParam.getInitiatedid() + getResources().getString(R.string.pending_desc_5);
            transactionDesView.setText(pendingMsg);
            orderDetailCard.setVisibility(View.VISIBLE);

            // The N case reveals the order card with the token, so the user has the reference of a
            // recharge whose state is not known.
            tokenIdView.setText(getResources().getString(R.string.txt_transaction_token_col) + " " + rechargeParam.getInitiatedid());
            rStatusView.setText(getResources().getString(R.string.txt_under_process_msg1));

            String transDesc = getResources().getString(R.string.txt_under_process_msg2) + " \n\n" + getResources().getString(R.string.txt_under_process_msg3);
            transactionDesView.setText(transDesc);

            bestOffersView.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);
            countryLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);

            // The unknown-issue report goes out only when the extras carry UNKNOWN_CODE. Without
            // it the N status just shows the order card.
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    // Unknown Recharge Summary
                    if (getIntent().getExtras().containsKey(ApiCrypto.UNKNOWN_CODE)) {
                        // getInt returns 0 when the key maps to something other than an int, and
                        // that 0 is what the report would carry.
                        unknownType = getIntent().getExtras().getInt(ApiCrypto.UNKNOWN_CODE);
                        jsonResponse = getIntent().getExtras().getString(ApiCrypto.UNKNOWN_CODE_RES_MEG);
                        sendUnknownIssueReport();
                    }
                }
            }
        }

        // Uses the time this screen is drawn, not a time from the recharge, on a 12-hour clock
        // with an AM/PM marker and a dot between hours and minutes.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh.mm aa");
        String currentDate = df.format(new Date());

        // The country id must be in the local database: its name is read on the next line without
        // a null check.
        CountryListResponse country = AreonDbHelper.getCountryByCode(rechargeParam.getCountryid());

        countryText.setText(country.getCountryName());
        // Shows the product amount in the destination currency, while the charge line below uses
        // the originating currency.
        amountText.setText(rechargeParam.getProduct() + " " + rechargeParam.getDestinationCurrency());
        dateText.setText(currentDate);
        operatorText.setText(rechargeParam.getOperatorName());
        numberText.setText(rechargeParam.getDestinationMsisdn());

        double gatewayCharge = 0d;

        // Gateway types 1, 2 and 3 each read their own charge preference. Any other type keeps
        // gatewayCharge at 0. parseDouble throws if the stored value is missing or not numeric, and
        // nothing in this method catches it.
        if(rechargeParam.getGatewaytype() == 1 ) {
            gatewayCharge = Double.parseDouble(PrefsManager.getInstance(RechargeDetailActivity.this).getString("prefixAreonCharge"));
        } else if(rechargeParam.getGatewaytype() == 2 ) {
            gatewayCharge = Double.parseDouble(PrefsManager.getInstance(RechargeDetailActivity.this).getString("prefixPayPalCharge"));
        } else if(rechargeParam.getGatewaytype() == 3 ) {
            gatewayCharge = Double.parseDouble(PrefsManager.getInstance(RechargeDetailActivity.this).getString("prefixStripeCharge"));
        }

        // String.valueOf followed by parseDouble accepts the getter's value whether it is a number
        // or numeric text. Non-numeric text throws here.
        final double rechargeCharges = Double.parseDouble(String.valueOf(rechargeParam.getRechargeCharges()));
        // With a promo the promo price is taken off. For example, charges 10.5 with promo 1.5 give
        // 9.0, and a gateway charge of 0.3 then makes 9.3 for the rounding below.
        final double totalAmt = (rechargeParam.isPromoCodeApplyStatus()) ? (rechargeCharges - Double.parseDouble(String.valueOf(rechargeParam.getPromoCodePrice()))) : rechargeCharges;

        // The gateway charge is added before rounding to two places, so the displayed total
        // includes it in both branches below.
        final String roundedTotal = String.valueOf(AppUtils.roundDouble((totalAmt + gatewayCharge),2));

        // Both branches show the promo-adjusted total. Only a non-zero gateway charge is also
        // spelled out.
        if (gatewayCharge == 0) {
            chargesText.setText(roundedTotal + " " + rechargeParam.getOriginatingCurrency());
        } else {
            chargesText.setText(roundedTotal + " " + rechargeParam.getOriginatingCurrency() + " (" + getResources().getString(R.string.txt_with) + " " + gatewayCharge + " " + rechargeParam.getOriginatingCurrency() + " " +  getResources().getString(R.string.txt_charges) + ")");
        }

        try {
            // Remembers this country as the latest one. A failure is only recorded, so the screen
            // still finishes drawing.
            AreonDbHelper.saveLatestCountry(country.getCountryCode());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Both callbacks are empty, so a failed image load leaves the icon view as it is.
        Picasso.get().load(rechargeParam.getOperatorImage()).into(operatorIconView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The FAQ row is shown only when the intent carried a non-empty list.
        if (faqList != null && faqList.size() > 0) {
            faqLayout.setVisibility(View.VISIBLE);
        } else {
            faqLayout.setVisibility(View.GONE);
        }
        // Runs at the end of every updateStatusView call, so one report goes out each time
        // onCreate runs.
        sendRechargeResponseLog();
    }

    /**
     * Attaches every click handler. It needs the views from initViews and reads rechargeParam and
     * faqList when clicked, not when attached.
     */
    private void setClickListeners() {
        gotoHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToDashboard();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares at once when permissions are already held. Otherwise the request is shown
                // and sharing resumes in onRequestPermissionsResult.
                if (requestStoragePermissions()) {
                    captureScreenAndShare();
                }
            }
        });
        referEarnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeDetailActivity.this, ReferAndEarnActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar help opens HelpActivity without recharge data, unlike the help row
                // below.
                if (connectionChecker.isNetworkAvailable(RechargeDetailActivity.this)) {
                    Intent intent = new Intent(RechargeDetailActivity.this, HelpActivity.class);
                    startActivity(intent);
                } else {
                    connectionChecker.buildNoInternetDialog(RechargeDetailActivity.this);
                }
            }
        });
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionChecker.isNetworkAvailable(RechargeDetailActivity.this)) {
                    // A missing or empty list shows a message instead of opening an empty FAQ
                    // screen.
                    if (faqList != null && faqList.size() > 0) {
                        Intent intent = new Intent(RechargeDetailActivity.this, RechargeFAQActivity.class);
                        intent.putExtra(ApiCrypto.FAQ_DATA, faqList);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else {
                        AppUtils.showMessageDialog(RechargeDetailActivity.this, "No FAQ Available", true);
                    }
                } else {
                    connectionChecker.buildNoInternetDialog(RechargeDetailActivity.this);
                }
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionChecker.isNetworkAvailable(RechargeDetailActivity.this)) {
                    Intent intent = new Intent(RechargeDetailActivity.this, HelpActivity.class);
                    // Passes this recharge to HelpActivity, so help can refer to it.
                    intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
                    startActivity(intent);
                } else {
                    connectionChecker.buildNoInternetDialog(RechargeDetailActivity.this);
                }
            }
        });
        bestOffersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Four or five stars post the rating with an empty review and open the store page.
        // Anything lower opens the review dialog, which posts the rating together with the typed
        // text.
        writeReviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionChecker.isNetworkAvailable(RechargeDetailActivity.this)) {
                    // The cast drops any fraction, so 4.5 stars counts as 4 and still opens the
                    // store page, while 3.5 becomes 3 and opens the review dialog.
                    final int rating = (int) ratingBar.getRating();
                    if (rating == 5 || rating == 4) {
                        // Submit the rating without a review
                        reviewSubmitted = true;
                        submitRating(rating, "");

                        // 4 or 5 stars: open the Play Store listing
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The market: scheme needs a store app to handle it. Without one,
                        // ActivityNotFoundException is caught below and a toast is shown, after
                        // the rating has already been posted.
                        i.setData(Uri.parse("market://details?id=" + getPackageName()));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(RechargeDetailActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        reviewSubmitted = false;
                        showReviewDialog(rating);
                    }
                } else {
                    connectionChecker.buildNoInternetDialog(RechargeDetailActivity.this);
                }
            }
        });
    }

    /**
     * Reports a recharge whose outcome is unknown: the unknown code, raw response text and
     * recharge details are sent encrypted. Any exception, including a missing country or
     * non-numeric amounts, is recorded to Crashlytics and the report is dropped.
     */
    public final void sendUnknownIssueReport() {
        CountryListResponse country;
        try {
            country = AreonDbHelper.getCountryByCode(rechargeParam.getCountryid());

            // Converted to doubles so the JSON carries numbers rather than text for both amounts.
            double totalCharges = Double.parseDouble(String.valueOf(rechargeParam.getRechargeCharges()));
            double productAmount = Double.parseDouble(String.valueOf(rechargeParam.getProduct()));

            JSONObject jsonParmData = new JSONObject();
            jsonParmData.put("Unknowntype", unknownType);
            jsonParmData.put("Jsonresponse", jsonResponse);
            jsonParmData.put("Tokenid", rechargeParam.getInitiatedid());
            jsonParmData.put("Country", country.getCountryName());
            jsonParmData.put("Retailprice", totalCharges);
            jsonParmData.put("Number", rechargeParam.getDestinationMsisdn());
            jsonParmData.put("Operator", rechargeParam.getOperatorName());
            jsonParmData.put("Amount", productAmount);

            Logger.logError("JSON Param: " + jsonParmData.toString());

            // A fresh ten-character value is made for each call; it goes as IV beside the
            // encrypted Message and is also handed to ApiCrypto.encrypt.
            String initValue = RandomUtil.randomString(10);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("IV", initValue);

            // The tag passed here is passed to ServiceCallUtils as well, so both sides of the call
            // use the same one.
            String encParam = ApiCrypto.encrypt(jsonParmData.toString(), initValue, "_UnknownIssues");
            param.put("Message", encParam);
            Logger.logError("Encryption Param: " + param.toString());
            // Service ID 1035 routes the reply to the matching case in handleResponse, where
            // success is only logged.
            new ServiceCallUtils(RechargeDetailActivity.this, "IRecharge/UnknownIssues", param, RechargeResult.class, "POST_WITH_HEADER", RechargeDetailActivity.this, true, 1035, "_UnknownIssues");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shown after a denial. Its one button opens this app's system settings page so the user can
     * grant storage access by hand.
     */
    public void showStoragePermissionDialog() {
        permissionRequested = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(RechargeDetailActivity.this);
        builder.setTitle("Permission Required");
        builder.setMessage("We need storage permission to store files, Please allow us to use this permission.");
        builder.setPositiveButton("Let Me Check", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        // Not cancelable and without a negative button, so the user leaves it only through the
        // settings button.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Full-screen review form. The rating chosen earlier is captured in the post button's listener
     * and sent with whatever text has been typed.
     */
    public final void showReviewDialog(int rating) {
        reviewDialog = new Dialog(RechargeDetailActivity.this, R.style.NewDialog);
        reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reviewDialog.setContentView(R.layout.custom_rating_dialog);
        // The window is sized after setContentView, and the edge insets below pad the root on
        // every side, bottom included.
        reviewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        reviewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Cannot be dismissed by back or an outside tap: only the close icon, or handleResponse
        // after a successful post, closes it.
        reviewDialog.setCancelable(false);
        reviewDialog.show();

        LinearLayout mainEdge = reviewDialog.findViewById(R.id.mainEdge);

        ViewCompat.setOnApplyWindowInsetsListener(mainEdge, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Button postReviewButton = reviewDialog.findViewById(R.id.btnPostReview);
        EditText reviewEditText = reviewDialog.findViewById(R.id.edtReview);
        ImageView closeButton = reviewDialog.findViewById(R.id.imgCancelMenu);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewDialog.dismiss();
            }
        });
        postReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text is sent as it is; no minimum length is checked before posting.
                final String review = reviewEditText.getText().toString();
                submitRating(rating, review);
            }
        });
    }

    /**
     * Returns true only when sharing may go ahead now. When a permission is missing it starts the
     * system request and returns false, and the caller waits for onRequestPermissionsResult.
     */
    public boolean requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList reqPermission = new ArrayList();

            // From API 33 only image read access is checked. Older versions from API 23 need both
            // write and read external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        reqPermission.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        reqPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        reqPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The raw list is copied into a String array because requestPermissions takes an
            // array.
            if (reqPermission.size() > 0) {
                String[] PERMISSIONS_STORAGE = new String[reqPermission.size()];
                for (int i = 0; i < reqPermission.size(); i++) {
                    PERMISSIONS_STORAGE[i] = (String) reqPermission.get(i);
                }
                // onRequestPermissionsResult reacts to any result without reading this request
                // code.
                requestPermissions(PERMISSIONS_STORAGE, 7);
            }

            // Empty list means all were already granted; otherwise the share waits for the
            // permission result.
            return reqPermission.size() == 0;
        } else {
            // Before API 23 permissions are granted at install, so sharing goes ahead at once.
            return true;
        }
    }

    /**
     * Posts the star rating and optional review for this request id. Failures while building or
     * encrypting are recorded to Crashlytics and nothing is sent.
     */
    public final void submitRating(int rating, String review) {
        try {
            // The whole-star rating goes into the JSON as a double, so 4 is sent as 4.0.
            double rateValue = Double.parseDouble(String.valueOf(rating));

            JSONObject jsonParmData = new JSONObject();
            jsonParmData.put("userid", AppUtils.fetchUserId(RechargeDetailActivity.this));
            jsonParmData.put("rating", rateValue);
            jsonParmData.put("requestid", rechargeParam.getRequestid());
            jsonParmData.put("writereview", review);

            Logger.logError("JSON Param: " + jsonParmData.toString());
            // On the 4 or 5 star path reviewSubmitted is true, so this passes false, while the
            // review dialog path passes true.
            boolean progress = !reviewSubmitted;

            String initValue = RandomUtil.randomString(10);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("IV", initValue);

            String encParam = ApiCrypto.encrypt(jsonParmData.toString(), initValue, "_DoRatings");
            param.put("Message", encParam);
            Logger.logError("Encryption Param: " + param.toString());

            // Service ID 1038 is the case handleResponse uses for the rating reply.
            new ServiceCallUtils(RechargeDetailActivity.this, "IRecharge/DoRatings", param, ResponseResult.class, "POST_WITH_HEADER", RechargeDetailActivity.this, progress, 1038, "_DoRatings");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean grantedPermission = true;
        try {
            for (int i = 0; i < grantResults.length; i++) {
                // One denial is enough to show the settings dialog instead of sharing.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    grantedPermission = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (grantedPermission) {
            captureScreenAndShare();
        } else {
            showStoragePermissionDialog();
        }
    }

    @Override
    public void handleResponse(Object result, int serviceID, int code, String requestURL, String requestData, String encodingType) {
        switch (serviceID) {
            case 1038:
                if (result instanceof ResponseResult) {
                    ResponseResult param = (ResponseResult) result;
                    // Code 0 is success. Any other code shows the server's display message and
                    // sends an error report with the request details.
                    if (param.getCode() == 0) {
                        if (reviewDialog != null && reviewDialog.isShowing()) {
                            reviewDialog.dismiss();
                        }

                        // After a review dialog post the user gets a message whose OK button leads
                        // to the dashboard. After the 4 or 5 star post nothing is shown, since the
                        // store page has already been opened.
                        if (!reviewSubmitted) {
                            showMessageDialog(RechargeDetailActivity.this, param.getMessage().toString());
                        }
                    } else {
                        AppUtils.showMessageDialog(RechargeDetailActivity.this, param.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(RechargeDetailActivity.this,
                                code,
                                param.toString(),
                                serviceID,
                                requestURL,
                                requestData,
                                param.getDisplayMessage(),
                                encodingType,
                                RechargeDetailActivity.this);
                    }
                }
                break;
            case 1035:
                if (result instanceof RechargeResult) {
                    RechargeResult param = (RechargeResult) result;
                    if (param.getCode() == 0) {
                        Logger.logError("API Call SUCCESS");
                    } else {
                        AppUtils.showMessageDialog(RechargeDetailActivity.this, param.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(RechargeDetailActivity.this,
                                code,
                                param.toString(),
                                serviceID,
                                requestURL,
                                requestData,
                                param.getDisplayMessage(),
                                encodingType,
                                RechargeDetailActivity.this);
                    }
                }
                break;
        }
    }

    @Override
    public void handleStringResponse(String strErrorMessage, int serviceID, int code, String requestURL, String requestData, String encryptType) {
        Logger.logError("Error : Response code :" + code + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(RechargeDetailActivity.this, strErrorMessage, true);

        ErrorReporter.sendErrorReportText(RechargeDetailActivity.this,
                code,
                strErrorMessage,
                serviceID,
                requestURL,
                requestData,
                strErrorMessage,
                encryptType, RechargeDetailActivity.this);
    }

    // share Starts here
    public final void captureScreenAndShare() {
        // Captures the whole window's decor view, so the image includes everything drawn in this
        // window.
        captureView(getWindow().getDecorView());
    }

    /**
     * Wraps the saved file in a content URI and offers it in a chooser, together with a text
     * naming the recharged number.
     */
    public final void shareReceipt(File file) {
        Uri imageUri;
        // The authority is built from the local class name and must match a FileProvider declared
        // for this app. The file must also lie under a path that provider exposes. Otherwise
        // getUriForFile throws, and captureView's catch tells the user that it failed.
        imageUri = FileProvider.getUriForFile(RechargeDetailActivity.this, "com.ws.areon." + this.getLocalClassName() + ".provider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The wildcard image type lets any app that accepts images appear in the chooser.
        shareIntent.setType("image/*");
        shareIntent
                .putExtra(Intent.EXTRA_TEXT, "Recharge of " + rechargeParam.getDestinationMsisdn());
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share With"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(RechargeDetailActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not cancelable, and its OK button always leads on to navigateToDashboard, which offline
     * shows the no-internet dialog after this one has closed.
     */
    public void showMessageDialog(Context context, CharSequence errorMessage) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
        // The transparent window background lets the layout draw its own shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        TextView messageView = dialog.findViewById(R.id.txtMessage);
        TextView okButton = dialog.findViewById(R.id.txtYes);
        messageView.setText(errorMessage);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                navigateToDashboard();
            }
        });
    }

    // Successfull Rating Dialog
    public final void showRatingSuccessDialog() {
        final Dialog dialog = new Dialog(RechargeDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_suceess_rating_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();

        ImageView closeDialogButton = dialog.findViewById(R.id.imgCancelDialog);
        // This local bar belongs to the dialog and hides the activity's ratingBar field, so the
        // rating sent is the one picked here.
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        TextView ratingMsgView = dialog.findViewById(R.id.txtRatingMsg);
        TextView postReviewButton = dialog.findViewById(R.id.txtWriteReview);

        ratingBar.setRating(5.0f);
        ratingMsgView.setText(PrefsManager.getInstance(RechargeDetailActivity.this).getString("prefixRatingMessage"));

        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        postReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the network check, so offline the user sees only the
                // no-internet dialog and this one is gone.
                dialog.dismiss();
                if (connectionChecker.isNetworkAvailable(RechargeDetailActivity.this)) {
                    final int rating = (int) ratingBar.getRating();
                    if (rating == 5 || rating == 4) {
                        // Submit the rating without a review
                        reviewSubmitted = true;
                        submitRating(rating, "");

                        // 4 or 5 stars: open the Play Store listing
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + getPackageName()));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(RechargeDetailActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        reviewSubmitted = false;
                        showReviewDialog(rating);
                    }
                } else {
                    connectionChecker.buildNoInternetDialog(RechargeDetailActivity.this);
                }
            }
        });
    }

    /**
     * Draws the view into a bitmap, saves it as a JPEG under the app's external Pictures folder
     * and passes the file to shareReceipt. Any failure along the way shows a toast instead.
     */
    public final void captureView(View view) {
        // The name is unique only to the second, so two captures in the same second write to the
        // same file and the second overwrites the first.
        SimpleDateFormat sdf = new SimpleDateFormat("dMM-dd-yyyy_hh:mm:ss");
        String currentDate = sdf.format(new Date());
        try {
            // The FileShare folder is created on first use. This path must be one the FileProvider
            // used in shareReceipt exposes.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FileShare");
            if (!file.exists()) {
                file.mkdir();
            }
            // The path is built by string joining, with the folder's File printed as its path.
            String fileName = file + "/Areon-" + currentDate + ".jpeg";

            // The bitmap is taken while the cache is on, and the cache is switched off again
            // straight after.
            view.setDrawingCacheEnabled(true);
            Bitmap b = view.getDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(b);
            view.setDrawingCacheEnabled(false);

            File imageFile = new File(fileName);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 90;
            // JPEG at quality 90 of 100 keeps the file small while the receipt text stays
            // readable.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // Sharing starts only after the stream is flushed and closed, so the receiving app
            // gets a complete file.
            shareReceipt(imageFile);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A single generic message resource covers any failure in the capture, save or share
            // steps.
            Toast.makeText(RechargeDetailActivity.this, getResources().getString(R.string.message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        navigateToDashboard();
    }
}
