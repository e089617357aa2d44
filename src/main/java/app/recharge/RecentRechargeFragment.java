/*
 * Shows the user's latest recharges and lets them repeat one. On creation the fragment posts the
 * history request, and handleResponse decrypts the reply, fills the list and tells the host
 * through the callback whether the list is empty. A repeat tapped in a row comes back through
 * onRepeatClicked, which stores the transaction and mode; repeatRecharge then sends either a
 * single-operator pricing request or a number-based operators pricing request. handleResponse
 * routes each reply by its request code to the order summary, a plan list or an operator list
 * screen, and reports failures through ErrorReporter. The transaction, country, contact name and
 * number sit in fields shared between request and reply, so each reply relies on the request that
 * set them.
 */
package app.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetMsisInfo.GetMsisInfomationResponse;
import com.ws.areon.Model.GetMsisInfo.RechargeDataResponse;
import com.ws.areon.Model.OperatorList.OperatorListResponse;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.Recharge.CountryListActivity;
import com.ws.areon.Screen.Recharge.OperatorListActivity;
import com.ws.areon.Screen.Recharge.OperatorPlanListActivity;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;

import common.AppUtils;
import app.common.LogUtils;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.SessionManager;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import app.ui.adapter.RechargeReportAdapter;
import database.AreonDbHelper;
import util.RandomUtil;
import listener.RechargeListener;
import listener.RecentRechargeCallback;
import app.dialog.ConfirmDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own RechargeListener, so list rows call back into it, and as the ErrorReportCallback
 * for every request it sends, so all replies arrive in handleResponse or handleStringResponse.
 */
public class RecentRechargeFragment extends Fragment implements RechargeListener, ErrorReportCallback {
    /**
     * Receives onShowHideRecent after each history reply; it must be non-null by then or the
     * history branch throws.
     */
    public RecentRechargeCallback callback;
    public RecyclerView historyRecyclerView;
    public LinearLayout recentLayout;
    public LinearLayout emptyLayout;
    /**
     * Looked up from the local database by the transaction's country name in
     * fetchOperatorsPricing, and read again by the 1011 reply handler, so that reply depends on
     * the earlier lookup.
     */
    public CountryListResponse selectedCountry;
    public List historyList;
    public LinearLayoutManager layoutManager;
    public RechargeReportAdapter historyAdapter;
    /**
     * Starts as the repeated transaction's MSISDN and is replaced by the server's display message
     * whenever a 1011 reply carries a non-empty one; it is then sent to the next screen as the
     * number extra.
     */
    public String statusMessage = "";
    /**
     * The repeated transaction's user name, or empty when that name is null or blank; every screen
     * opened from a repeat receives it.
     */
    public String contactName = "";
    public static final String screenName = "h";
    public Context context;
    public NetworkHelper connectionHelper;
    public View rootView;
    public List recentItems = new ArrayList();
    public RechargeListener repeatListener;
    /**
     * 0 repeats with the same amount and 1 with a different amount; repeatRecharge does nothing
     * for any other value.
     */
    public int repeatMode;
    public String savedMsisdn = "";
    public String savedDestination = "";

    public String lastTransactionId = "";

    public boolean historyLoaded = false;
    /**
     * Set in onRepeatClicked before repeatRecharge runs; both pricing requests and the 1013 reply
     * read it, so it must be non-null by then.
     */
    public RechargeReportResponse selectedRecharge;
    public TextView historyTextView;

    /**
     * The host passes itself here to hear whether the recent list is empty.
     */
    public RecentRechargeFragment(RecentRechargeCallback callback) {
        this.callback = callback;

    }
    /**
     * Android needs a public no-argument constructor to recreate the fragment. A fragment made
     * this way takes its host, the parent fragment, as the callback in onCreateView.
     */
    public RecentRechargeFragment() {

    }

    /**
     * Binds the views, builds the footer link and, when online, asks the server for the recent
     * history, whose reply lands in case 1021 of handleResponse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here and the fragment manager
        // adds the returned root itself.
        rootView = inflater.inflate(R.layout.fragment_recent_recharge, null);
        AREONApp.trackScreen(getActivity(), screenName);
        // Only fills callback when none came through the constructor, so a callback passed
        // explicitly wins over the parent fragment.
        if (callback == null && getParentFragment() instanceof RecentRechargeCallback) {
            callback = (RecentRechargeCallback) getParentFragment();
        }
        bindViews(rootView);
        setupFooterLink();
        // bindViews must run first because it creates connectionHelper and sets context, which
        // this check uses. Offline, bindViews has already shown the no-internet dialog.
        if (connectionHelper.isNetworkAvailable(context))
           loadRecentHistory();
        return rootView;
    }
    /**
     * Joins two string resources into one HTML line whose second half is an anchor with href
     * "Recharge". The anchor becomes a URLSpan, and each URLSpan is swapped for a ClickableSpan so
     * a tap opens the country list inside the app.
     */
    private void setupFooterLink() {

        String html = getActivity().getResources().getString(R.string.txt_msg1) + " " + "<a href='Recharge' style='text-decoration:none'>" + getActivity().getResources().getString(R.string.txt_msg2) + "</a>";
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] spans = strBuilder.getSpans(0, spanned.length(), URLSpan.class);

        // Html.fromHtml creates one URLSpan per anchor, so this loop normally runs once.
        for (URLSpan span : spans) {
            replaceLinkSpan(strBuilder, span);
        }
        historyTextView.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not send taps to its spans and the link
        // would not respond.
        historyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Sends no parameters; request code 1021 ties the reply to the history branch of
     * handleResponse.
     */
    public final void loadRecentHistory() {
        HashMap params = new HashMap();
        Logger.logError("Encryption Param: " + params.toString());

        new ServiceCallUtils(getActivity(),
                "IRechargeReports/Last5TransactionHistory",
                params,
                ResponseResult.class,
                "POST_WITH_HEADER",
                this,
                true,
                1021, "");
    }

    /**
     * Must run before anything that uses context or connectionHelper, because both are assigned
     * here.
     */
    private void bindViews(View v) {
        context = getActivity();
        connectionHelper = new NetworkHelper();
        historyTextView = v.findViewById(R.id.txtRechargeHistory);
        historyRecyclerView = v.findViewById(R.id.rvHistoryList);
        recentLayout = v.findViewById(R.id.llRecentRecharge);
        emptyLayout = v.findViewById(R.id.llRechargeNotFound);
        // Stored so the adapter built in the 1021 reply can route each row's repeat tap to
        // onRepeatClicked.
        repeatListener = this;
        // Only shows the dialog; the caller still decides whether to load history.
        if (!connectionHelper.isNetworkAvailable(context)) {
            connectionHelper.buildNoInternetDialog(context);
        }
    }

    /**
     * Reads the link's range and flags first, lays a ClickableSpan over exactly that range with
     * the same flags, then drops the URLSpan. If the URLSpan stayed, LinkMovementMethod could also
     * fire its own onClick, which tries to open "Recharge" as a URL.
     */
    public void replaceLinkSpan(SpannableStringBuilder builder, final URLSpan urlSpan) {
        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Only an href equal to "Recharge", compared case-insensitively, opens the country
                // list; any other link does nothing.
                if (urlSpan.getURL().equalsIgnoreCase("Recharge")) {
                    Intent intent = new Intent(getActivity(), CountryListActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }


            }
        };

        builder.setSpan(clickableSpan, start, end, flags);
        builder.removeSpan(urlSpan);
    }

    /**
     * Called from a list row with mode 0 or 1 and the tapped transaction. It marks the session as
     * a repeat recharge, stores both values for repeatRecharge and the reply handlers, then either
     * runs the repeat or asks for confirmation.
     */
    @Override
    public void onRepeatClicked(int mode, RechargeReportResponse txn) {
        SessionManager.saveSessionValue(getActivity(), "1", "IsRepeatRecharge");

        this.repeatMode = mode;
        this.selectedRecharge = txn;

        if (connectionHelper.isNetworkAvailable(getActivity())) {
            // Repeats run directly up to three times, after that a confirmation dialog is shown first
            int count = ApiCrypto.pendingCount;
            // The counter is static and shared. Trace: clicks at counts 0, 1 and 2 run directly
            // and leave it at 1, 2 and 3; a click at 3 shows the dialog instead; confirming resets
            // it to 0 and repeats without counting, so the next three clicks run directly again.
            if (count < 3) {
                count++;
                ApiCrypto.pendingCount = count;
                repeatRecharge();
            } else {
                new ConfirmDialog(getActivity(), new ConfirmDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // Reset before the retry so the confirmed repeat starts a fresh run of
                        // three.
                        ApiCrypto.pendingCount = 0;
                        RecentRechargeFragment.retryRepeat(RecentRechargeFragment.this);
                    }

                    // Cancelling leaves the counter at 3, so every later repeat click shows the
                    // dialog until one is confirmed.
                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        } else {
            // The session flag, mode and transaction have already been stored, but no request is
            // sent.
            connectionHelper.buildNoInternetDialog(getActivity());
        }
    }

    /**
     * Lets the anonymous dialog listener start the repeat on this fragment.
     */
    public static void retryRepeat(RecentRechargeFragment recentRechargeFragment) {
        recentRechargeFragment.repeatRecharge();
    }

    /**
     * Requires selectedRecharge to be set. Picks the request from repeatMode and the transaction's
     * product id; the reply comes back through handleResponse.
     */
    public final void repeatRecharge() {
        if (selectedRecharge.getUserName() != null && !selectedRecharge.getUserName().equalsIgnoreCase("")) {
            contactName = selectedRecharge.getUserName();
        } else {
            contactName = "";
        }

        // Example: mode 0 with product id "25" parses above 0 and asks only for that operator's
        // pricing (1013), so the same plan can be matched; product id "0" falls back to the
        // number-based lookup (1011), which mode 1 always uses.
        if (repeatMode == 0) {
            Logger.logError("Recharge From Same Amount");

            if (AppUtils.parseIntSafe(selectedRecharge.getProductId()) > 0) {
                fetchOperatorPricing(selectedRecharge.getOperatorId());
            } else {
                fetchOperatorsPricing();
            }

        } else if (repeatMode == 1) {
            Logger.logError("Recharge From Different Amount");
            fetchOperatorsPricing();

        }
    }

    /**
     * Builds a JSON body from the destination number and the country's dial code, encrypts it with
     * a fresh 10-character IV, and posts it with request code 1011. The IV travels in clear beside
     * the message, and the key suffix here is the same one case 1011 uses for decrypting.
     */
    public final void fetchOperatorsPricing() {
        try {
            selectedCountry = AreonDbHelper.getCountryByName(selectedRecharge.getCountryname());
            statusMessage = selectedRecharge.getMsisdn();

            String dialCode = "";
            // A null or blank dial code leaves dialCode empty, so CountryDialCode is sent as "".
            if (selectedCountry.getCountryDailcode() != null
                    && !selectedCountry.getCountryDailcode().equalsIgnoreCase("")) {

                dialCode = selectedCountry.getCountryDailcode();
            }

            JSONObject jsonObject = new JSONObject();

            String code = dialCode;
            // Adds a leading plus only when missing. Example: "91" becomes "+91", "+44" stays as
            // is, and "" stays empty.
            if (!code.isEmpty() && !code.contains("+")) {
                code = "+" + code;
            }
            jsonObject.put("MobileNumber", selectedRecharge.getDestinationMsisdn());
            jsonObject.put("CountryDialCode", code);

            Logger.logError("JSON Param: " + "GetOperators_Pricing" + jsonObject.toString());

            String random = RandomUtil.randomString(10);

            HashMap params = new HashMap();
            params.put("IV", random);
            params.put("Message", ApiCrypto.encrypt(jsonObject.toString(), random, "_Operators_Pricing"));

            Logger.logError("Encryption Param: " + params.toString());

            new ServiceCallUtils(getActivity(),
                    "IRecharge/GetOperators_Pricing",
                    params,
                    ResponseResult.class,
                    "POST_WITH_HEADER",
                    this,
                    true,
                    1011, "_Operators_Pricing");

        } catch (JSONException e) {
            // Both catches only record and print the exception; no dialog is shown and no request
            // is sent.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Sends only the operator code of the repeated transaction, encrypted like the other pricing
     * request, with request code 1013; its reply is matched against the transaction's product id.
     */
    public final void fetchOperatorPricing(String operatorId) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operator_code", operatorId);

            Logger.logError("JSON Param: " + jsonObject.toString());

            String random = RandomUtil.randomString(10);

            HashMap params = new HashMap();
            params.put("IV", random);
            params.put("Message", ApiCrypto.encrypt(jsonObject.toString(), random, "_OperatorPricing"));

            Logger.logError("Encryption Param: " + params.toString());

            new ServiceCallUtils(getActivity(),
                    "IRecharge/Get_OperatorPricing",
                    params,
                    ResponseResult.class,
                    "POST_WITH_HEADER",
                    this,
                    true,
                    1013, "_OperatorPricing");


        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Dispatches on the request code given when the call was made: 1011 for operators pricing by
     * number, 1013 for one operator's pricing, and 1021 for history. Any other code is ignored. A
     * reply that is not a ResponseResult falls through silently.
     */
    @Override
    public void handleResponse(Object objRespnse, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {

        switch (requestCode) {

            // Code 0 opens the plan list for the operator found, code 1 and code 5 open the
            // operator list, and code 4 or any other code shows the server's display message and
            // files an error report.
            case 1011:
                if (objRespnse instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) objRespnse;
                    if (responseResult.getCode() == 0) {
                        try {
                            String strDecryptValue = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_Operators_Pricing");

                            Logger.logError("Get Msis Information Result2 :" + strDecryptValue);
                            LogUtils.splitIntoChunks("Plan", strDecryptValue);

                            // A non-empty display message replaces the stored number, and that
                            // text is what the next screen receives as the number.
                            if (responseResult.getDisplayMessage() != null && !responseResult.getDisplayMessage().isEmpty()) {
                                statusMessage = responseResult.getDisplayMessage();
                            }

                            JSONObject jsonObject = new JSONObject(strDecryptValue);

                            Gson gson1 = new Gson();
                            GetMsisInfomationResponse getMsisInfomationResponse = gson1.fromJson(jsonObject.toString(), GetMsisInfomationResponse.class);

                            Intent intent = new Intent(getActivity(), OperatorPlanListActivity.class);
                            intent.putExtra(ApiCrypto.operatorDataKey, getMsisInfomationResponse);
                            // selectedCountry was set in fetchOperatorsPricing before this request
                            // went out, so this reply needs that call to have run first.
                            intent.putExtra(ApiCrypto.countryImgUrlKey, selectedCountry.getCountryImage());
                            // The plan list puts the dial code into the order, as after ContactListActivity
                            intent.putExtra(ApiCrypto.countryDialCodeKey, selectedCountry.getCountryDailcode());
                            intent.putExtra(ApiCrypto.numberKey, statusMessage);
                            intent.putExtra(ApiCrypto.rechargeUserNameKey, contactName);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);

                            ex.printStackTrace();
                            // Any decrypt, JSON or Gson failure shows the generic message and
                            // reports the exception text with the request and response details.
                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, ex.getMessage(), cryptoKey, this);
                        }

                    } else if (responseResult.getCode() == 1) {

                        // but show operator screen with prefilled number
                        if (responseResult.getDisplayMessage() != null && !responseResult.getDisplayMessage().isEmpty()) {
                            statusMessage = responseResult.getDisplayMessage();
                        }
                        Intent intent = new Intent(getActivity(), OperatorListActivity.class);
                        intent.putExtra(ApiCrypto.countryDataKey, selectedCountry);
                        // Prefixes the dial code to the number. Example: dial code "91" and
                        // statusMessage "12345" give "9112345"; a null dial code gives the literal
                        // "null" as prefix.
                        String str = selectedCountry.getCountryDailcode() + statusMessage;
                        intent.putExtra(ApiCrypto.mobileNumberKey, str);
                        intent.putExtra(ApiCrypto.numberKey, statusMessage);
                        intent.putExtra(ApiCrypto.rechargeUserNameKey, contactName);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    } else if (responseResult.getCode() == 5) {

                        // Parse the returned operator list, then open Operator Selection Screen
                        try {
                            // Decrypted with the same key suffix as code 0, but here the payload
                            // is a JSON array of operators.
                            String strDecryptValue = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_Operators_Pricing");
                            Logger.logError("Operator Result :" + strDecryptValue);

                            JSONArray jsonArray = new JSONArray(strDecryptValue);

                            ArrayList<OperatorListResponse> bundleOperatorList = new ArrayList<>();
                            // Each array element becomes one OperatorListResponse, in server
                            // order, and the list goes to the operator screen.
                            for (int index = 0; index < jsonArray.length(); index++) {
                                Gson gson = new Gson();
                                OperatorListResponse operatorResponse = gson.fromJson(jsonArray.get(index).toString(), OperatorListResponse.class);
                                bundleOperatorList.add(operatorResponse);
                            }

                            if (responseResult.getDisplayMessage() != null && !responseResult.getDisplayMessage().isEmpty()) {
                                statusMessage = responseResult.getDisplayMessage();
                            }

                            Intent intent = new Intent(getActivity(), OperatorListActivity.class);
                            intent.putExtra(ApiCrypto.countryDataKey, selectedCountry);
                            // Unlike code 1, the mobile number extra here is the bare number with
                            // no dial code in front.
                            intent.putExtra(ApiCrypto.mobileNumberKey, statusMessage);
                            intent.putExtra(ApiCrypto.numberKey, statusMessage);
                            intent.putExtra(ApiCrypto.rechargeUserNameKey, contactName);
                            intent.putExtra(ApiCrypto.bundleOperatorDataKey, bundleOperatorList);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);

                            ex.printStackTrace();
                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, ex.getMessage(), cryptoKey, this);
                        }
                    } else if (responseResult.getCode() == 4) {

                        // Code 4 and the final else are handled the same way: show the display
                        // message and report it with the raw message.
                        AppUtils.showMessageDialog(getActivity(), responseResult.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, responseResult.getMessage(), cryptoKey, this);

                    } else {

                        AppUtils.showMessageDialog(getActivity(), responseResult.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, responseResult.getMessage(), cryptoKey, this);
                    }
                }
                break;
            // Code 0 decrypts the operator's plans and looks for the one matching the repeated
            // product; a match goes straight to the order summary and no match opens the plan
            // list. Other codes show the raw message.
            case 1013:
                if (objRespnse instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) objRespnse;
                    if (responseResult.getCode() == 0) {
                        try {
                            String strDecryptValue = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_OperatorPricing");

                            Logger.logError("Get Msis Info Recent Result :" + strDecryptValue);

                            JSONObject jsonObject = new JSONObject(strDecryptValue);

                            Gson gson1 = new Gson();
                            GetMsisInfomationResponse getMsisInfomationResponse = gson1.fromJson(jsonObject.toString(), GetMsisInfomationResponse.class);


                            ArrayList<RechargeDataResponse> results = getMsisInfomationResponse.getOperatorResponse().rechargeData;

                            String planType = "";
                            String planName = "";
                            String planDetails = "";
                            String priceID = "";
                            boolean planFound = false;

                            if (results != null && !results.isEmpty()) {

                                // Look for the plan whose price ID matches the repeated product
                                for (int i = 0; i < results.size(); i++) {
                                    RechargeDataResponse result = results.get(i);

                                    List<String> productIds = result.getProductListCust();
                                    List<String> prices = result.getRetailPriceListCust(); // Already List<String>
                                    List<String> priceIDs = result.getPriceID();
                                    List<String> productNames = result.getName();
                                    List<String> productDescription = result.getDescription();

                                    String strDestinationAmount = AppUtils.nullStringToEmpty(selectedRecharge.getProductId());

                                    for (int j = 0; j < productIds.size(); j++) {
                                        // priceID is overwritten at every step, so it holds the
                                        // matched ID only when planFound is true; the plan-list
                                        // branch does not read it.
                                        priceID = priceIDs.get(j);

                                        // Example: product id "P1" against price IDs ["P0", "P1"]
                                        // matches at j = 1 and takes that index's name and
                                        // description.
                                        if (priceID.equalsIgnoreCase(strDestinationAmount)) {
                                            planType = result.getTitle();
                                            planName = productNames.get(j);
                                            String price = prices.get(j);
                                            planDetails = productDescription.get(j);
                                            planFound = true;
                                            break;
                                        }
                                    }
                                    if (planFound) break;
                                }
                            }


                            // The local amount is cut to a whole number, not rounded: a product
                            // amount of 10.75 becomes "10". The retail price is passed as its
                            // string form unchanged.
                            if (planFound) {

                                // -- Rounded local amount
                                int localAmount = (int) selectedRecharge.getProductAmount().doubleValue();

                                // -- Prefilled local amount
                                String planPrice = String.valueOf(localAmount);

                                // -- Retail charge
                                String planCharges = String.valueOf(selectedRecharge.getRetailPrice());

                                // -- Selected country details
                                selectedCountry = AreonDbHelper.getCountryByName(selectedRecharge.getCountryname());

                                // The summary is built from the re-looked-up country and the saved
                                // transaction, so the order screen opens with operator, number,
                                // currency and plan already filled.
                                OrderSummeryModel model = new OrderSummeryModel();
                                model.setCountryId(selectedCountry.getCountryCode());
                                model.setCountryName(selectedCountry.getCountryName());
                                model.setCountryImageUrl(selectedCountry.getCountryImage());
                                model.setCountryDialCode(selectedCountry.getCountryDailcode());

                                model.setOperatorId(selectedRecharge.getOperatorId());
                                model.setOperatorName(selectedRecharge.getOperatorname());
                                model.setOperatorImageUrl(selectedRecharge.getOperatorimage());

                                model.setMobileNumber(selectedRecharge.getDestinationMsisdn());
                                model.setNumber(selectedRecharge.getMsisdn());
                                model.setCurrency(selectedRecharge.getDestinationCurrency());
                                model.setPlanPrice(planPrice);
                                model.setPlanCharges(planCharges);
                                model.setPlanType(planType);
                                model.setPlanTitle(planName);
                                model.setPlanDetails(planDetails);
                                model.setPriceID(priceID);
                                model.setContactName(contactName);

                                // Go directly to Order Summary screen
                                Intent intent = new Intent(getActivity(), OrderSummaryActivity.class);
                                // Opening OrderSummaryActivity skips both the operator and plan
                                // screens for an exact repeat.
                                intent.putExtra(ApiCrypto.orderSummaryKey, model);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                            } else {
                                // -- Product not found, open plan list
                                selectedCountry = AreonDbHelper.getCountryByName(selectedRecharge.getCountryname());
                                // The destination number is written into the server's operator
                                // response before it is passed on, so the plan list has it.
                                getMsisInfomationResponse.getOperatorResponse().setDestinationMsisdn(selectedRecharge.getDestinationMsisdn());
                                Intent intent = new Intent(getActivity(), OperatorPlanListActivity.class);
                                intent.putExtra(ApiCrypto.operatorDataKey, getMsisInfomationResponse);
                                intent.putExtra(ApiCrypto.countryImgUrlKey, selectedCountry.getCountryImage());
                                intent.putExtra(ApiCrypto.countryDialCodeKey, selectedCountry.getCountryDailcode());
                                // Here the number extra is the transaction's MSISDN, not
                                // statusMessage, since this path never sets that field.
                                intent.putExtra(ApiCrypto.numberKey, selectedRecharge.getMsisdn());
                                intent.putExtra(ApiCrypto.rechargeUserNameKey, contactName);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, ex.getMessage(), cryptoKey, this);
                        }

                    } else {

                        // For a non-zero code this branch shows getMessage instead of the display
                        // message used elsewhere.
                        AppUtils.showMessageDialog(getActivity(), responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, responseResult.getMessage(), cryptoKey, this);
                    }
                }
                break;
            // Code 0 decrypts a JSON array of recent transactions and shows it; any other code
            // shows the display message and reports it.
            case 1021:
                if (objRespnse instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) objRespnse;
                    if (responseResult.getCode() == 0) {
                        try {
                            String strDecryptValue = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_Last5TransactionHistory");
                            Logger.logError("HistoryResult1 :" + strDecryptValue);

                            JSONArray jsonArray = new JSONArray(strDecryptValue);

                            // A new list is built for each reply, so a second load replaces the
                            // first rather than appending to it.
                            historyList = new ArrayList<>();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                Gson gson2 = new Gson();
                                RechargeReportResponse recharge = gson2.fromJson(jsonArray.getJSONObject(index).toString(), RechargeReportResponse.class);
                                historyList.add(recharge);
                            }

                            Logger.logError("HomeFragment : " + String.valueOf(historyList.size()));

                            // Exactly one of the list and the empty layout is visible afterwards,
                            // and the host is told which state holds.
                            if (historyList.size() > 0) {

                                historyRecyclerView.setVisibility(View.VISIBLE);
                                recentLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                // The adapter receives repeatListener, so each row's repeat action
                                // comes back to onRepeatClicked.
                                historyAdapter = new RechargeReportAdapter(getActivity(), historyList, repeatListener);
                                layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                                historyRecyclerView.setLayoutManager(layoutManager);
                                historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                historyRecyclerView.setAdapter(historyAdapter);
                                historyAdapter.notifyDataSetChanged();
                                // callback is the one given to the constructor or, after a system
                                // recreation, the parent fragment. The value passed tells the host
                                // whether the recent list is empty.
                                callback.onShowHideRecent(false);
                            } else {
                                // An empty array leaves any previous adapter in place but hides
                                // the list.
                                historyRecyclerView.setVisibility(View.GONE);
                                recentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                callback.onShowHideRecent(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, ex.getMessage(), cryptoKey, this);
                        }

                    } else {
                        // Both the dialog and the report use the display message here.
                        AppUtils.showMessageDialog(getActivity(), responseResult.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, responseResult.getDisplayMessage(), cryptoKey, this);
                    }
                }
                break;
            default:
                return;
        }
    }

    /**
     * Receives string errors for every request this fragment sends, without regard to the request
     * code. It shows the text and reports it, and leaves the history layouts as they were.
     */
    @Override
    public void handleStringResponse(String strErrorMessage, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {

        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(getActivity(),
                strErrorMessage, true);
        ErrorReporter.sendErrorReportText(getActivity(), responseCode, strErrorMessage, requestCode, endPoint, requestData, strErrorMessage, cryptoKey, this);
    }

}
