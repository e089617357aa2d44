/*
 * Collects a code typed one character per box into six boxes, sends it with the PayPal payment
 * nonce for verification, and then submits the final recharge request with the result. The nonce,
 * the recharge parameters and an HTML prompt arrive as intent extras in onCreate. Both network
 * calls pass this activity as their callback, and handleResponse tells them apart by identifier:
 * 1040 for verification, 1018 for the recharge. A one-minute countdown starts in onCreate, pauses
 * in onPause and resumes in onResume. When it runs out, or the user confirms cancelling on back,
 * the recharge is submitted with payment status "D" instead of a verified result.
 */
package com.ws.areon.Screen.Recharge.PaymentGateway.Paypal;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.common.SessionManager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.FailReason.FailReasonModel;
import com.ws.areon.Model.Faq.FaqResponse;
import com.ws.areon.Model.PaymentGetway.PaypalNonceModel;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.Model.Recharge.RechargeResult;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.More.HelpActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.FailTransactionScreenActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.FailTransactionWithReasonActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.RechargeDetailActivity;

import database.AreonDbHelper;
import util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ErrorReportCallback so it can hand itself to ServiceCallUtils as the callback. Parsed
 * responses come back through handleResponse and plain string errors through handleStringResponse.
 */
public class PaypalEmailVerificationActivity extends AppCompatActivity implements ErrorReportCallback
{
    //region DESIGN COMPONENTS
    private EditText otpBox1;
    private EditText otpBox2;
    private EditText otpBox3;
    private EditText otpBox4;
    private EditText otpBox5;
    private EditText otpBox6;
    private TextView homeButton;
    private TextView helpButton;
    private TextView clearButton;

    /**
     * otpMessage shows the HTML prompt from the intent. otpCount shows the seconds left and is
     * hidden once the countdown ends or stops.
     */
    private TextView otpMessage;
    private TextView otpCount;

    private Button verifyButton;

    /**
     * mainLayout holds the code form. When submitRechargeRequest takes the loader path, webView is
     * made visible in its place.
     */
    private LinearLayout mainLayout;
    private WebView webView;
    //endregion

    //region VARIABLE DECLARATION
    private PaypalNonceModel paypalNonce;
    /**
     * Read from the intent extras. The refund flag and the PayPal transaction id are set on it
     * just before submission, and it is forwarded to whichever result screen opens.
     */
    private RechargeParam rechargeParam;
    private NetworkHelper connectionHelper;
    /**
     * Stays "" when the intent has no extras. It is rendered as HTML into otpMessage.
     */
    private String messageHtml = "";
    /**
     * Holds "D" after a skip, or the paymentstatus value from the decrypted verification response,
     * and is sent inside the paypal object of the recharge request.
     */
    private String paymentStatus = "";

    /**
     * Set only when submitRechargeRequest switches to the web-view loader. While it is set,
     * onBackPressed does nothing, so the user cannot trigger a second submission.
     */
    private boolean loaderShown = false;

    /**
     * Null whenever no countdown runs. startTimer creates a timer only when this is null, and
     * cancelCountdown sets it back to null, so at most one timer exists at a time.
     */
    private Timer countdownTimer;
    private static final String logTag = "PaypalEmailVerificationActivity";
    /**
     * Counts the ticks run so far, from 0 to 60. It is kept across onPause, so the countdown
     * resumes where it stopped instead of starting over.
     */
    private int secondsElapsed = 0;
    /**
     * The timer keeps running only while this is true. onDestroy clears it, and so does sending the
     * code or the recharge, so onResume cannot restart the countdown while a request is out. A
     * refused code sets it again.
     */
    private boolean countdownActive = false;
    //endregion

    //region OVERRIDE METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while the user reads the code and waits for the countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Edge-to-edge drawing is enabled only on API 35 and above. The insets listener below
        // applies on the same versions only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }

        setContentView(R.layout.activity_paypal_email_verification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View mainEdge = findViewById(R.id.mainEdge);
            ViewCompat.setOnApplyWindowInsetsListener(mainEdge, (view, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pads the root by the system bar insets on the left, top and right. The bottom
                // padding is left at 0.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }

        // Sets the default handler for uncaught exceptions on every thread in the process, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, PaypalEmailVerificationActivity.this.getClass().getSimpleName()));
        AREONApp.trackScreen(getActivity(),logTag);

        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            // Both models are read as Serializable extras. Most later steps call methods on
            // rechargeParam and paypalNonce without null checks, so the caller must supply both.
            rechargeParam = (RechargeParam) getIntent().getSerializableExtra(ApiCrypto.RECHARGE_DATA);
            paypalNonce = (PaypalNonceModel)getIntent().getSerializableExtra(ApiCrypto.paypal_nounce_data);
            messageHtml = getIntent().getExtras().getString(ApiCrypto.RECHARGE_MESSAGE);
        }

        // bindViews must run before otpMessage is used on the next line and before any listener is
        // attached, because it assigns every view field.
        bindViews();

        // Html.fromHtml turns the tags in the message into styled text for the prompt.
        otpMessage.setText(Html.fromHtml(messageHtml));

        setupButtonListeners();
        setupOtpWatchers();

        //region START COUNTDOWN
        startCountdown();
        //endregion
    }

    @Override
    protected void onDestroy()
    {
        // Marking the countdown inactive and resetting the count means any tick already posted to
        // the UI thread takes the inactive branch and does nothing further.
        super.onDestroy();
        countdownActive = false;
        secondsElapsed = 0;
        cancelCountdown();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume also runs right after onCreate. startCountdown has already created a timer by
        // then, so the null check in startTimer stops a second timer from starting. After a pause
        // it restarts the stopped timer only if the countdown is still active.
        startTimer();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only the timer is cancelled; countdownActive and secondsElapsed are kept. For example,
        // if the screen pauses after 20 ticks, the next tick after resuming shows 39 seconds left.
        cancelCountdown();
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so back never closes this screen directly. It
        // either asks for confirmation or, once the loader is showing, is ignored.
        if (!loaderShown)
        {
            final String messageText = getResources().getString(R.string.cancel_transaction_msg);

            final Dialog cancelDialog = new Dialog(getActivity());
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setContentView(R.layout.custom_register_alert_dialog_layout);
            cancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog cannot be dismissed by tapping outside it, so the user must pick yes or
            // no.
            cancelDialog.setCancelable(false);
            cancelDialog.show();

            final TextView positiveButton = cancelDialog.findViewById(R.id.txtYes);
            final TextView negativeButton = cancelDialog.findViewById(R.id.txtNo);
            final TextView messageTextView = cancelDialog.findViewById(R.id.txtMessage);

            messageTextView.setText(messageText);

            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cancelDialog.dismiss();
                    // Confirming cancels the payment by submitting the recharge with status "D",
                    // the same path the countdown takes when it expires.
                    skipPaypalPayment();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cancelDialog.dismiss();

                }
            });
        }
    }
    //endregion

    //region CUSTOM METHODS
    private void skipPaypalPayment()
    {
        // Stopping the timer first means no further tick can start another skip while this one is
        // building its request.
        cancelCountdown();

        // Only the paypal object is filled in. The other two go into the recharge request empty
        // under their own gateway keys.
        JSONObject jsonParamPaypal = new JSONObject();
        JSONObject jsonParamRazorPay = new JSONObject();
        JSONObject jsonParamStripe = new JSONObject();
        JSONObject jsonParamPaypalResult = new JSONObject();

        // "D" is written both into the stored payment status and into the embedded result object
        // below.
        paymentStatus = "D";
        try
        {
            jsonParamPaypalResult.put("EmailID", AppUtils.getUserEmail(getActivity()));
            // If paypalNonce is null, this throws, the exception is recorded, and no recharge is
            // submitted. The report after the try block is still sent.
            jsonParamPaypalResult.put("PaypalEmailId", paypalNonce.getPaypalEmailID());
            jsonParamPaypalResult.put("PayPalMobileNumber", paypalNonce.getPaypalMobileNo());
            jsonParamPaypalResult.put("PaymentStatus", "D");
            jsonParamPaypalResult.put("Extra", "Skip transaction after 10 minit.");

            jsonParamPaypal.put("pay_id", "N/A");
            // No payment id exists for a skipped payment, so the order id is sent as the
            // authorized id next to a pay_id of "N/A".
            jsonParamPaypal.put("authorized_id", rechargeParam.getOrderId());
            jsonParamPaypal.put("jsonresponse", jsonParamPaypalResult.toString());
            jsonParamPaypal.put("paymentstatus", paymentStatus);

            //Set Payment Status
            rechargeParam.setIsRefund(0);
            // An empty transaction id and a refund flag of 0 go to the recharge request through
            // rechargeParam.
            rechargeParam.setPaypalTxnID("");

            //region SUBMIT RECHARGE REQUEST
            submitRechargeRequest(jsonParamPaypal, jsonParamRazorPay, jsonParamStripe);
            //endregion
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // This report is sent after every skip, whether or not the submission inside the try block
        // ran.
        ErrorReporter.sendErrorReportText(getActivity(),701,"D",701,
                "PAYPAL PAYMENT SKIP","" + jsonParamPaypal.toString(),
                "PAYPAL PAYMENT FAIL","",getActivity());
    }

    private void bindViews()
    {
        // The NetworkHelper built here is the one the button listeners use to check connectivity
        // before navigating or verifying.
        connectionHelper = new NetworkHelper();
        otpMessage = findViewById(R.id.txtOtpMessage);
        otpCount = findViewById(R.id.otpCount);
        otpBox1 = findViewById(R.id.edtOtp1);
        otpBox2 = findViewById(R.id.edtOtp2);
        otpBox3 = findViewById(R.id.edtOtp3);
        otpBox4 = findViewById(R.id.edtOtp4);
        otpBox5 = findViewById(R.id.edtOtp5);
        otpBox6 = findViewById(R.id.edtOtp6);
        clearButton = findViewById(R.id.txtClear);
        homeButton = findViewById(R.id.txtHome);
        helpButton = findViewById(R.id.txtHelp);
        verifyButton = findViewById(R.id.btnVerifyOtp);
        mainLayout = findViewById(R.id.llMainLayout);
        webView = findViewById(R.id.webViewData);

        // The loader page is loaded in advance with JavaScript enabled, so it is ready when
        // submitRechargeRequest shows the web view. If the preference is null or empty, nothing is
        // loaded.
        String prefixLoaderURL = PrefsManager.getInstance(getActivity()).getString("prefixLoaderURL");

        if (prefixLoaderURL != null && !prefixLoaderURL.equalsIgnoreCase(""))
        {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollbarFadingEnabled(true);
            webView.loadUrl(prefixLoaderURL);
        }
    }

    private void setupButtonListeners()
    {
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every navigating button checks connectivity first. Without a connection it only
                // shows the no-internet dialog and stays on this screen.
                if (connectionHelper.isNetworkAvailable(getActivity()))
                {
                    Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                    // NEW_TASK with CLEAR_TASK replaces the whole task with the dashboard, so back
                    // from there cannot return to this payment.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                else
                {
                    connectionHelper.buildNoInternetDialog(getActivity());
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (connectionHelper.isNetworkAvailable(getActivity()))
                {
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    // The nonce is passed to the help screen, while this screen stays open
                    // underneath.
                    intent.putExtra(ApiCrypto.paypal_nounce_data, paypalNonce);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                else
                {
                    connectionHelper.buildNoInternetDialog(getActivity());
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Verification runs only with a connection and only when checkOtpFilled finds no
                // empty box. Each check shows its own dialog when it fails.
                if (connectionHelper.isNetworkAvailable(getActivity()))
                {
                    if(checkOtpFilled())
                    {
                        verifyOtp();
                    }
                }
                else
                {
                    connectionHelper.buildNoInternetDialog(getActivity());
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing the first box fires its text watcher with an empty value, which hides
                // the clear button again. The other boxes are empty too, so their watchers move no
                // focus.
                otpBox1.setText("");
                otpBox2.setText("");
                otpBox3.setText("");
                otpBox4.setText("");
                otpBox5.setText("");
                otpBox6.setText("");
                otpBox1.requestFocus();
            }
        });
    }

    private boolean checkOtpFilled()
    {
        // A box fails only when it is empty. What it holds is not checked here, so each box only
        // needs to be non-empty.
        if(otpBox1.getText().toString().equalsIgnoreCase("") || otpBox2.getText().toString().equalsIgnoreCase("")
                || otpBox3.getText().toString().equalsIgnoreCase("") || otpBox4.getText().toString().equalsIgnoreCase("")
                || otpBox5.getText().toString().equalsIgnoreCase("") || otpBox6.getText().toString().equalsIgnoreCase(""))
        {
            final Dialog otpFormatDialog = new Dialog(getActivity());
            otpFormatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            otpFormatDialog.setContentView(R.layout.custom_message_alert_dialog_layout);
            otpFormatDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog cannot be cancelled from outside; the user closes it with its one button.
            // The method has already returned false by then.
            otpFormatDialog.setCancelable(false);
            otpFormatDialog.show();

            final TextView positiveButton = otpFormatDialog.findViewById(R.id.txtYes);
            final TextView messageTextView = otpFormatDialog.findViewById(R.id.txtMessage);

            messageTextView.setText(getResources().getString(R.string.txt_opt_fomate_message));

            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    otpFormatDialog.dismiss();
                }
            });

            return false;
        }
        return true;
    }

    private void verifyOtp()
    {
        JSONObject jsonParam = new JSONObject();

        try
        {
            // Joins the boxes in order. For example, boxes holding 4, 8, 1, 5, 9 and 2 give
            // "481592".
            String otp = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString()
                    + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString();

            jsonParam.put("Amount", paypalNonce.getRechargeAmount());
            jsonParam.put("MerchantAccountId", paypalNonce.getMerchantAccountId());
            jsonParam.put("PaymentMethodNonce", paypalNonce.getPaymentMethodNonce());
            jsonParam.put("OrderId", paypalNonce.getOrderId());
            jsonParam.put("Descriptor", paypalNonce.getDescriptor());
            jsonParam.put("Name", paypalNonce.getName());
            jsonParam.put("FirstName", paypalNonce.getFirstName());
            jsonParam.put("LastName", paypalNonce.getLastName());
            jsonParam.put("Company", paypalNonce.getCompany());
            jsonParam.put("StreetAddress", paypalNonce.getStreetAddress());
            jsonParam.put("ExtendedAddress", paypalNonce.getExtendedAddress());
            jsonParam.put("Locality", paypalNonce.getLocality());
            jsonParam.put("Region", paypalNonce.getRegion());
            jsonParam.put("PostalCode", paypalNonce.getPostalCode());
            jsonParam.put("CountryCodeAlpha2", paypalNonce.getCountryCodeAlpha2());
            jsonParam.put("CustomField", paypalNonce.getCustomField());
            jsonParam.put("Description", paypalNonce.getDescription());
            jsonParam.put("PaypalEmailID", paypalNonce.getPaypalEmailID());
            jsonParam.put("PaypalMobileNo", paypalNonce.getPaypalMobileNo());
            jsonParam.put("requestid", rechargeParam.getRequestid());
            jsonParam.put("IsEmailVerify", 0);
            jsonParam.put("OTP", otp);
            jsonParam.put("device_operator_country_iso",AppUtils.getCountryCode(getActivity()));
            jsonParam.put("countryid", rechargeParam.getCountryid());

            // A fresh ten-character IV is drawn for each request and sent next to the encrypted
            // message, so the server can decrypt it.
            String requestIV = RandomUtil.randomString(10);

            HashMap<String, String> encryptionParams = new HashMap<>();
            encryptionParams.put("IV", requestIV);
            // The "_PayPalTransaction" tag used to encrypt here is passed again to
            // ServiceCallUtils below, and handleResponse uses it to decrypt the 1040 response. The
            // three uses must match.
            encryptionParams.put("Message", ApiCrypto.encrypt(jsonParam.toString(), requestIV,"_PayPalTransaction"));

            Logger.logError("Encryption Param: " + encryptionParams.toString());

            countdownActive = false; // onResume must not restart the countdown while 1040 is in flight
            cancelCountdown(); // no timeout may send a "D" recharge while 1040 is in flight
            // An exception raised before this point skips both countdown lines above, so the
            // countdown keeps running. The response reaches handleResponse or handleStringResponse
            // under identifier 1040.
            new ServiceCallUtils(
                    getActivity(),
                    "IRecharge/PayPalTransaction",
                    encryptionParams,
                    ResponseResult.class,
                    "POST_WITH_HEADER",
                    getActivity(),
                    true,
                    1040,
                    "_PayPalTransaction");
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // A report is sent after every verify attempt, not only on failure. It leaves the request
        // out: it holds the code, the payment nonce and the payer's address.
        ErrorReporter.sendErrorReportText(getActivity(),701,"PAYPAL PAYMENT",701,
                "PAYAPL PAYMENT","",
                "PAYPAL PAYMENT","",getActivity());
    }

    private void setupOtpWatchers()
    {
        otpBox1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The first box moves focus on one or more characters and also controls the clear
                // button: it is shown while the box has text and hidden when the box is empty.
                if(otpBox1.getText().toString().length() >= 1)
                {
                    otpBox2.requestFocus();
                    clearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        otpBox2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Boxes two to five move focus to the next box only when they hold exactly one
                // character. Deleting a character never moves focus back.
                if(otpBox2.getText().toString().length() == 1)
                {
                    otpBox3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        otpBox3.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(otpBox3.getText().toString().length() == 1)
                {
                    otpBox4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        otpBox4.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(otpBox4.getText().toString().length() == 1)
                {
                    otpBox5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        otpBox5.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(otpBox5.getText().toString().length() == 1)
                {
                    otpBox6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        otpBox6.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Filling the last box hides the keyboard and triggers the verify button. That
                // button still checks the connection and every box, so a gap earlier shows the
                // format dialog instead of sending.
                if(otpBox6.getText().toString().length() == 1)
                {
                    AppUtils.hideKeyboard(getActivity());

                    verifyButton.callOnClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    private void startCountdown() {
        // Resets the count to zero and marks the countdown active before starting the timer,
        // because startTimer refuses to run while the countdown is inactive.
        countdownActive = true;
        secondsElapsed = 0;
        startTimer();
    }

    public void startTimer() {
        // Both conditions are needed: a non-null timer means one is already ticking, and an
        // inactive countdown means a request is in flight or the screen is gone.
        if (countdownTimer == null && countdownActive) {
            countdownTimer = new Timer();

            // A delay of 0 makes the first tick run at once, so the first label shows 59 rather
            // than waiting a second.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer runs its tasks on its own background thread. Every view change and
                    // every request is therefore posted to the UI thread, where the lifecycle
                    // methods also change the same fields.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdownActive) {
                                // The expiry check comes before the increment. The 60th tick shows
                                // 0 seconds and the 61st, about sixty seconds after start,
                                // triggers the skip. After that, submitRechargeRequest clears
                                // countdownActive and the timer.
                                if (secondsElapsed >= 60) {
                                    skipPaypalPayment();
                                    otpCount.setVisibility(View.GONE);
                                    return;
                                }

                                otpCount.setVisibility(View.VISIBLE);
                                secondsElapsed++;

                                // The label shows 60 minus the ticks counted so far. For example,
                                // after the 15th tick it reads "Verify Within 45 Seconds".
                                int secondsLeft = 60 - secondsElapsed;
                                otpCount.setText("Verify Within " + secondsLeft + " Seconds");
                            } else {
                                // Handles a tick that was already posted when the countdown was
                                // turned off. It hides the label and cancels any timer still set.
                                otpCount.setVisibility(View.GONE);
                                secondsElapsed = 0;
                                cancelCountdown();
                            }
                        }
                    });
                }
            }, 0, 1000); // run every second
        }
    }

    public void cancelCountdown() {
        // A cancelled Timer cannot be scheduled again. Setting the field to null lets a later
        // startTimer create a new one.
        try {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region ACTIVITY REFERENCE
    private PaypalEmailVerificationActivity getActivity()
    {
        // Anonymous listeners in this class use this method to reach the activity, because this
        // inside them refers to the listener. It is also passed to ServiceCallUtils as both the
        // context and the callback.
        return this;
    }
    //endregion

    //region ERROR REPORT IMPLEMENTATION
    @Override
    public void handleResponse(Object response, int callIdentifier, int errorCode, String requestURL, String requestData, String encryptType)
    {
        // Only identifiers 1040 and 1018 are handled. A response of any other identifier, or of an
        // unexpected type, falls through without any action.
        switch (callIdentifier)
        {
            case 1040:
            {
                if (response instanceof ResponseResult)
                {
                    ResponseResult verifyResult = (ResponseResult) response;

                    // Code 0 means the server accepted the code. Its encrypted payload then feeds
                    // the recharge submission.
                    if(verifyResult.getCode() == 0)
                    {
                        JSONObject jsonParamPaypal = new JSONObject();
                        JSONObject jsonParamRazorPay = new JSONObject();
                        JSONObject jsonParamStripe = new JSONObject();

                        try
                        {
                            // Decrypts with the IV the server returned and the same tag verifyOtp
                            // used to encrypt.
                            String strResult = ApiCrypto.decrypt(verifyResult.getMessage(), verifyResult.getIV(),"_PayPalTransaction");
                            Logger.logError("Result: " + strResult);

                            JSONObject jsonObject = new JSONObject(strResult);

                            // payid and paymentstatus are required. getString throws if either is
                            // missing, which leads to the catch block and the pending screen.
                            String strAuthorizedID = jsonObject.getString("payid");
                            paymentStatus = jsonObject.getString("paymentstatus");
                            String strPaypalTxnID = "";
                            // PaypalTxnID is optional. If it is absent or blank, an empty
                            // transaction id goes to the recharge.
                            if(jsonObject.has("PaypalTxnID") && !jsonObject.getString("PaypalTxnID").equalsIgnoreCase(""))
                            {
                                strPaypalTxnID = jsonObject.getString("PaypalTxnID");
                            }

                            jsonParamPaypal.put("pay_id", strAuthorizedID);
                            jsonParamPaypal.put("authorized_id", rechargeParam.getOrderId());
                            // The whole decrypted verification result is sent on to the recharge
                            // request as a string inside the paypal object.
                            jsonParamPaypal.put("jsonresponse", strResult);
                            jsonParamPaypal.put("paymentstatus", paymentStatus);

                            //Set Payment Status
                            rechargeParam.setIsRefund(0);
                            rechargeParam.setPaypalTxnID(strPaypalTxnID);

                            //region SUBMIT RECHARGE REQUEST
                            submitRechargeRequest(jsonParamPaypal, jsonParamRazorPay, jsonParamStripe);
                            //endregion
                        }
                        catch (Exception e)
                        {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            // If the verification result cannot be read, the pending screen opens
                            // with the error code of this response, and this screen closes.
                            openPendingRecharge(errorCode,e.getMessage());

                            ErrorReporter.sendErrorReportText(getActivity(),401,verifyResult.toString(), 102,"PAYPAL PAYMENT","" + jsonParamPaypal.toString(), "PAYPAL PAYMENT FAIL","",getActivity());
                        }
                    }
                    else
                    {
                        // A non-zero code leaves the user on this screen with the server's
                        // message, and the countdown that verifyOtp stopped is reactivated.
                        AppUtils.showMessageDialog(getActivity(),verifyResult.getMessage(),true);
                        countdownActive = true;
                        startTimer(); // the countdown goes on while the user corrects the code
                        ErrorReporter.sendErrorReportText(getActivity(),errorCode,verifyResult.toString(), callIdentifier,requestURL,requestData, "PAYPAL VERIFY ERROR",encryptType,getActivity());
                    }
                }
                break;
            }
            case 1018:
            {
                if (response instanceof RechargeResult)
                {
                    RechargeResult dataResponse = (RechargeResult) response;

                    // Code 0 only means the call succeeded. The recharge status checked below
                    // decides which screen opens.
                    if(dataResponse.getCode() == 0) //SUCCESS
                    {
                        try
                        {
                            // The FAQ list is decrypted with the response IV and the
                            // "_TransactionFAQ" tag. Each array element becomes one FaqResponse,
                            // and an empty array gives an empty list.
                            String strFaqData = ApiCrypto.decrypt(dataResponse.getFAQ(),dataResponse.getIV(),"_TransactionFAQ");
                            ArrayList<FaqResponse> faqResponseArrayList = new ArrayList<>();

                            JSONArray jsonArrayResponse = new JSONArray(strFaqData);
                            if(jsonArrayResponse!=null && jsonArrayResponse.length()>0)
                            {
                                for (int i = 0; i < jsonArrayResponse.length(); i++)
                                {
                                    JSONObject jsonObject = jsonArrayResponse.getJSONObject(i);
                                    FaqResponse jsonDataModel = new Gson().fromJson(jsonObject.toString(), FaqResponse.class);
                                    faqResponseArrayList.add(jsonDataModel);
                                }
                            }

                            //region DELETE RECHARGE DETAIL FROM INTERNAL DATABASE
                            if(AreonDbHelper.getRecharges()!=null && AreonDbHelper.getRecharges().size()>0)
                            {
                                // The local database entry for this request id is deleted once the
                                // server has answered, and only if such an entry exists.
                                String strRequestID = dataResponse.getRequestId();

                                if(AreonDbHelper.getRechargeByRequestId(strRequestID)!=null)
                                {
                                    Logger.logError("Delete Record");
                                    AreonDbHelper.deleteRecharge(strRequestID);
                                }
                            }
                            //endregion

                            if(dataResponse.getStatus().equalsIgnoreCase("F"))
                            {
                                //check payment status null not null
                                if(dataResponse.getPaymentStatus()!=null && dataResponse.getPaymentStatus().equalsIgnoreCase("S"))
                                {
                                    // Status "F" with payment status "S" leads to the fail screen
                                    // that lists reasons. The reasons come from the encrypted fail
                                    // policy, decrypted with its own IV, and the list stays empty
                                    // when no policy is sent.
                                    ArrayList<FailReasonModel> failReasonModelArrayList = new ArrayList<>();

                                    if(dataResponse.getFailPolicy()!=null && !dataResponse.getFailPolicy().equalsIgnoreCase(""))
                                    {
                                        String strFailPolicy = ApiCrypto.decrypt(dataResponse.getFailPolicy(),dataResponse.getFiv(),"_FailMessageData ");

                                        JSONArray jsonArrayFailPolicyResponse = new JSONArray(strFailPolicy);
                                        if(jsonArrayFailPolicyResponse!=null && jsonArrayFailPolicyResponse.length()>0)
                                        {
                                            for (int i = 0; i < jsonArrayFailPolicyResponse.length(); i++)
                                            {
                                                JSONObject jsonObject = jsonArrayFailPolicyResponse.getJSONObject(i);
                                                FailReasonModel jsonDataModel = new Gson().fromJson(jsonObject.toString(), FailReasonModel.class);
                                                failReasonModelArrayList.add(jsonDataModel);
                                            }
                                        }
                                    }

                                    // Each result screen receives the same recharge data, status,
                                    // FAQ list and messages, and clears the task so back cannot
                                    // return to the payment.
                                    Intent intent = new Intent(getActivity(), FailTransactionWithReasonActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
                                    intent.putExtra(ApiCrypto.RECHARGE_STATUS, dataResponse.getStatus());
                                    intent.putExtra(ApiCrypto.FAQ_DATA, faqResponseArrayList);
                                    intent.putExtra(ApiCrypto.FailPolicy, failReasonModelArrayList);
                                    intent.putExtra(ApiCrypto.RECHARGE_MESSAGE, dataResponse.getMessage());
                                    intent.putExtra(ApiCrypto.DISPLAY_MESSAGE, dataResponse.getDisplayMessage());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    finish();
                                }
                                else
                                {
                                    // A failed recharge whose payment status is missing or not "S"
                                    // opens the plain fail screen without reasons.
                                    Intent intent = new Intent(getActivity(), FailTransactionScreenActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
                                    intent.putExtra(ApiCrypto.RECHARGE_STATUS, dataResponse.getStatus());
                                    intent.putExtra(ApiCrypto.FAQ_DATA, faqResponseArrayList);
                                    intent.putExtra(ApiCrypto.RECHARGE_MESSAGE, dataResponse.getMessage());
                                    intent.putExtra(ApiCrypto.DISPLAY_MESSAGE, dataResponse.getDisplayMessage());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    finish();
                                }
                            }
                            else
                            {
                                // Any status other than "F" opens the recharge detail screen.
                                Intent intent = new Intent(getActivity(), RechargeDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
                                intent.putExtra(ApiCrypto.RECHARGE_STATUS, dataResponse.getStatus());
                                intent.putExtra(ApiCrypto.FAQ_DATA, faqResponseArrayList);
                                intent.putExtra(ApiCrypto.RECHARGE_MESSAGE, dataResponse.getMessage());
                                intent.putExtra(ApiCrypto.DISPLAY_MESSAGE, dataResponse.getDisplayMessage());
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                finish();
                            }
                        }
                        catch (Exception e)
                        {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            // Any exception while decrypting or parsing the recharge response,
                            // including a null status, ends on the pending screen. This screen
                            // always closes on that path.
                            openPendingRecharge(errorCode,e.getMessage());
                            ErrorReporter.sendErrorReportText(getActivity(),errorCode, dataResponse.toString(), callIdentifier,requestURL,requestData, "RECHARGE API RESPONSE ERROR",encryptType,getActivity());
                        }
                    }
                    else
                    {
                        // A non-zero code from the recharge call opens the pending screen with the
                        // whole response text attached.
                        openPendingRecharge(errorCode,dataResponse.toString());
                        ErrorReporter.sendErrorReportText(getActivity(),errorCode, dataResponse.toString(), callIdentifier,requestURL,requestData, "RECHARGE API RESPONSE ERROR",encryptType,getActivity());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void handleStringResponse(String strErrorResponse, int callIdentifier, int errorCode, String requestURL, String requestData, String encryptType)
    {
        // Every string error is logged and, at the end, reported, whatever its call identifier.
        Logger.logError("Error : Response code :" + errorCode + ", strErrorMessage : " + strErrorResponse);
        // String errors for the DoRecharge call (1018) open the pending screen. String errors for
        // other calls, such as OTP verification, only show a dialog and leave this screen open; a
        // failed OTP verification lets the countdown go on again.
        if(callIdentifier == 1018)
        {
            // Once the recharge call has been made, its outcome is unknown. The user is sent to
            // the pending screen rather than kept here.
            openPendingRecharge(errorCode,strErrorResponse);
        }
        else
        {
            AppUtils.showMessageDialog(getActivity(), strErrorResponse, true);
            if(callIdentifier == 1040)
            {
                countdownActive = true;
            }
            // startTimer does nothing while a timer exists or the countdown is inactive. For calls
            // other than 1040, it only resumes a countdown that was still marked active.
            startTimer();
        }
        ErrorReporter.sendErrorReportText(getActivity(),errorCode, strErrorResponse, callIdentifier,requestURL,requestData, strErrorResponse,encryptType,getActivity());
    }

    private void openPendingRecharge(int errorCode,String strErrorResponse)
    {
        // Builds the detail screen with status "N", an empty FAQ list and the pending message. The
        // error code and text go in their own extras. The task is cleared and this screen
        // finishes.
        String strMessage = getResources().getString(R.string.pending_transation);
        ArrayList<FaqResponse> faqResponseArrayList = new ArrayList<>();
        Intent intent = new Intent(getActivity(), RechargeDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
        intent.putExtra(ApiCrypto.RECHARGE_STATUS, "N");
        intent.putExtra(ApiCrypto.FAQ_DATA, faqResponseArrayList);
        intent.putExtra(ApiCrypto.RECHARGE_MESSAGE, strMessage);
        intent.putExtra(ApiCrypto.DISPLAY_MESSAGE, "");
        intent.putExtra(ApiCrypto.UNKNOWN_CODE, errorCode);
        intent.putExtra(ApiCrypto.UNKNOWN_CODE_RES_MEG, strErrorResponse);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    /**
     * Sends the final DoRecharge request; both OTP success and the timeout skip end up here. The
     * countdown is stopped and marked inactive first, so neither the timer nor onResume can fire a
     * second, skipped submission while this request is in flight.
     */
    public void submitRechargeRequest(JSONObject jsonParamPaypal, JSONObject jsonParamRazorPay, JSONObject jsonParamStripe)
    {
        //region CANCEL COUNTDOWN
        countdownActive = false;
        cancelCountdown();
        //endregion

        boolean showLoader = true;

        // With the preference set to 1, the web view replaces the form and a false loader flag
        // goes to the service call. This is also where loaderShown starts blocking back.
        if(PrefsManager.getInstance(getActivity()).getInt("prefixShowLoader")==1)
        {
            loaderShown = true;
            showLoader = false;
            webView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        JSONObject jsonParam = new JSONObject();

        // The values pass through String.valueOf before parsing, so this works for numeric and
        // string getters alike. For example, charges of 12.5 become the double 12.5.
        double retailPrice = Double.parseDouble(String.valueOf(rechargeParam.getRechargeCharges()));
        double productAmount = Double.parseDouble(String.valueOf(rechargeParam.getProduct()));

        // The country row is looked up by id. If there is none, the country name lookup below
        // throws, and the catch block opens the pending screen with code 101.
        CountryListResponse countryListResponse = AreonDbHelper.getCountryByCode(rechargeParam.getCountryid());

        double areonCharge = 0.0;
        String strPaypalEmailID = "";

        // Gateway type picks which charge preference is read: 1, 2 or 3. Any other type sends a
        // charge of 0.0. The chosen preference must hold a number string, because it is parsed
        // before the try block below.
        if (rechargeParam.getGatewaytype() == 1)
        {
            areonCharge = Double.parseDouble(PrefsManager.getInstance(getActivity()).getString("prefixAreonCharge"));
        }
        else if (rechargeParam.getGatewaytype() == 2)//PAY PAL
        {
            if(paypalNonce!=null)
            {
                // The PayPal email is sent only for gateway type 2 with a nonce present. In every
                // other case, an empty string is sent.
                strPaypalEmailID = paypalNonce.getPaypalEmailID();
            }

            areonCharge = Double.parseDouble(PrefsManager.getInstance(getActivity()).getString("prefixPayPalCharge"));
        }
        else if (rechargeParam.getGatewaytype() == 3)//STRIPE
        {
            areonCharge = Double.parseDouble(PrefsManager.getInstance(getActivity()).getString("prefixStripeCharge"));
        }

        // Unless a promo code is applied, this fixed id and an amount of 0.0 are sent.
        String promoCodeID = "00000000-0000-0000-0000-000000000000";
        double promoCodePrice = 0.0;
        if(rechargeParam.isPromoCodeApplyStatus())
        {
            promoCodeID = rechargeParam.getPromoCodeId();
            promoCodePrice = Double.parseDouble(String.valueOf(rechargeParam.getPromoCodePrice()));
        }

        try
        {
            // The product id, plan type and repeat flag come from session values stored earlier in
            // the flow, not from rechargeParam.
            jsonParam.put("product_id", SessionManager.getSessionValue(getApplicationContext(),"PriceID"));

            jsonParam.put("ProductType", SessionManager.getSessionValue(getApplicationContext(),"PlanType"));

            jsonParam.put("external_id", System.currentTimeMillis() + rechargeParam.getMsisdn());
            jsonParam.put("IsRepeatRecharge", AppUtils.parseIntSafe(SessionManager.getSessionValue(getApplicationContext(),"IsRepeatRecharge")));
            jsonParam.put("userid", AppUtils.fetchUserId(getActivity()));
            jsonParam.put("email", AppUtils.getUserEmail(getActivity()));
            jsonParam.put("country", countryListResponse.getCountryName());
            jsonParam.put("countryid", rechargeParam.getCountryid());
            jsonParam.put("operatorid", rechargeParam.getOperatorid());
            jsonParam.put("operator", rechargeParam.getOperatorName());
            jsonParam.put("originating_currency", rechargeParam.getOriginatingCurrency());
            jsonParam.put("destination_currency", rechargeParam.getDestinationCurrency());
            jsonParam.put("destination_msisdn", rechargeParam.getDestinationMsisdn());
            jsonParam.put("msisdn", rechargeParam.getMsisdn());
            jsonParam.put("sms", rechargeParam.getSms());
            jsonParam.put("retailprice", retailPrice);
            jsonParam.put("product_amount", productAmount);
            jsonParam.put("sender_sms", rechargeParam.getSenderSms());
            jsonParam.put("requestid", rechargeParam.getRequestid());
            jsonParam.put("devicetype",ApiCrypto.deviceType);
            jsonParam.put("username", rechargeParam.getUserName());
            jsonParam.put("initiatedid", rechargeParam.getInitiatedid());
            jsonParam.put("gatewaytype", rechargeParam.getGatewaytype());
            jsonParam.put("imei","9999999999");
            // The three gateway objects are nested as JSON objects, not strings. For this screen,
            // only paypal carries data.
            jsonParam.put("paypal", jsonParamPaypal);
            jsonParam.put("razorpay", jsonParamRazorPay);
            jsonParam.put("stripe", jsonParamStripe);
            jsonParam.put("AreonCharge",areonCharge);
            jsonParam.put("promo_id",promoCodeID);
            jsonParam.put("promo_amount",promoCodePrice);

            jsonParam.put("AppDeviceID", AppUtils.getDeviceId(getActivity()));
            // The refund flag and transaction id set on rechargeParam by the skip path or the 1040
            // handler go out here.
            jsonParam.put("PaypalTxnID", rechargeParam.getPaypalTxnID());
            jsonParam.put("IsRefund", rechargeParam.getIsRefund());
            jsonParam.put("device_name", AppUtils.getModel());
            jsonParam.put("device_os_version", AppUtils.getOsVersion());
            jsonParam.put("device_os_sdk_version", AppUtils.getSdkVersion());
            jsonParam.put("device_manufacturer", AppUtils.getManufacturer());
            jsonParam.put("device_brand_name", AppUtils.getBrand());
            jsonParam.put("device_board_name", AppUtils.getBoard());
            jsonParam.put("device_operator_name", AppUtils.getNetworkOperator(getActivity()));
            jsonParam.put("device_operator_type", AppUtils.getNetworkType(getActivity()));
            jsonParam.put("device_operator_country_iso", AppUtils.getCountryCode(getActivity()));
            jsonParam.put("IsVPN", AppUtils.getVpnStatus(getActivity()));
            jsonParam.put("IsLockPIN", ApiCrypto.security_code_2);
            jsonParam.put("PaypalEmailID",strPaypalEmailID);

            jsonParam.put("ReferralCode", rechargeParam.getReferralCode());

            Logger.logError("JSON Param: " + jsonParam.toString());

            String requestIV = RandomUtil.randomString(10);

            HashMap<String, String> encryptionParams = new HashMap<>();
            encryptionParams.put("IV", requestIV);
            // Same scheme as verifyOtp: a fresh IV and the "_DoRecharge" tag, which is passed
            // again to ServiceCallUtils so the reply can be decrypted. The reply arrives under
            // identifier 1018.
            encryptionParams.put("Message", ApiCrypto.encrypt(jsonParam.toString(), requestIV,"_DoRecharge"));

            Logger.logError("Encryption Param: " + encryptionParams.toString());

            new ServiceCallUtils(
                    getActivity(),
                    "IRecharge/DoRecharge",
                    encryptionParams,
                    RechargeResult.class,
                    "POST_WITH_HEADER",
                    getActivity(),
                    showLoader,
                    1018,
                    "_DoRecharge");
        }
        catch (JSONException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A failure while building or encrypting the request sends the user to the pending
            // screen with code 101, so no request goes out.
            openPendingRecharge(101,e.getMessage());
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            openPendingRecharge(101,e.getMessage());
        }

        // This report is sent after every call of this method, including when the pending screen
        // has already opened. It carries the request built so far.
        ErrorReporter.sendErrorReportText(getActivity(),1001,"RECHARGE API CALL", 1018,"IRecharge/DoRecharge",""+jsonParam.toString(), "RECHARGE API CALL","",getActivity());
    }

    //endregion
}
