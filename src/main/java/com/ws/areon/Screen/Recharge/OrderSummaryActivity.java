/*
 * Takes the order passed in the intent, turns it into a RechargeParam, asks the backend to
 * validate it, then lists the gateways that both the stored settings and the validation reply
 * allow, together with promo codes and, for Stripe, saved cards. Every backend call goes through
 * call(), which encrypts the JSON body with a fresh IV and a per-endpoint suffix. Replies come
 * back to handleResponse keyed by request code: 1034 settings, 1050 validation, 1051 promo list,
 * 1052 applied promo, 1053 cards, 1054 card deletion, 1040 PayPal and 1018 DoRecharge. The total
 * shown and charged comes from payableAmount, which reads the plan charge, the applied promo and
 * the gateway charge, so a gateway change or a promo change alters what each payment path sends.
 * DoRecharge replies and failures end on a result screen that clears the task.
 */
package com.ws.areon.Screen.Recharge;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalCheckoutRequest;
import com.braintreepayments.api.PayPalClient;
import com.braintreepayments.api.PayPalListener;
import com.braintreepayments.api.PostalAddress;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.FPLDetail.FPLDetail;
import com.ws.areon.Model.FailReason.FailReasonModel;
import com.ws.areon.Model.Faq.FaqResponse;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.Model.PaymentGetway.PaymentGatewayModel;
import com.ws.areon.Model.PaymentGetway.PaypalNonceModel;
import com.ws.areon.Model.PaymentMethod.Stripe.StripePaymentMethod;
import com.ws.areon.Model.PromoCode.PromoCodeModel;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.Model.Recharge.RechargeResult;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.Model.ValidatePayment.ValidatePaymentModel;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.More.HelpActivity;
import com.ws.areon.Screen.Recharge.PaymentGateway.Paypal.PaypalEmailVerificationActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.FailTransactionScreenActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.FailTransactionWithReasonActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.RechargeDetailActivity;
import com.ws.areon.ccavenue.CCAvenueActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.common.SessionManager;
import app.dialog.ConfirmDialog;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import app.ui.adapter.PaymentGatewayAdapter;
import app.ui.adapter.PromoCodeAdapter;
import app.ui.adapter.StripePaymentMethodAdapter;
import common.AppUtils;
import database.AreonDbHelper;
import listener.CardSelectListener;
import listener.PaymentGatewayListener;
import listener.PromoCodeListener;
import storage.JsonStore;
import util.RandomUtil;

/**
 * Shows the picked plan, the payment gateways the settings and the backend allow, promo codes and
 * saved cards, builds the RechargeParam the payment screens read, and starts the chosen gateway.
 * Nothing is recharged as paid here: PayPal goes on to the code check, CCAvenue and Stripe send
 * their outcome with DoRecharge and the backend decides.
 */
public class OrderSummaryActivity extends AppCompatActivity implements ErrorReportCallback,
        PaymentGatewayListener, PromoCodeListener, CardSelectListener, PayPalListener {

    public static final String TAG = "OrderSummaryActivity";

    /** gatewaytype values as PaypalEmailVerificationActivity reads them; 4 is CCAvenue (PG4). */
    public static final int GATEWAY_PAYPAL = 2;
    /**
     * Values stored in gatewayTypes, sent as gatewaytype in DoRecharge and compared in pay and
     * onGatewaySelected.
     */
    public static final int GATEWAY_STRIPE = 3;
    public static final int GATEWAY_CCAVENUE = 4;
    /**
     * Request code for the CCAvenue screen's result. It equals GATEWAY_CCAVENUE in value but is
     * used only by startActivityForResult and onActivityResult.
     */
    public static final int REQUEST_CCAVENUE = 4;

    /**
     * Read once from the intent in onCreate; if it is missing the screen closes before any other
     * field is used.
     */
    public OrderSummeryModel order;
    /**
     * Built in onCreate and filled in further by the 1050 reply (initiated id, originating
     * currency), the gateway choice and the promo choice; help, verification and result screens
     * all receive it.
     */
    public RechargeParam rechargeParam = new RechargeParam();
    public NetworkHelper networkHelper = new NetworkHelper();

    public TextView totalText, promoAppliedText, noGatewayText;
    public LinearLayout promoAppliedLayout, savedCardsLayout;
    public RecyclerView gatewayRecycler, promoRecycler, cardRecycler;
    public Button payButton;

    /**
     * gateways and gatewayTypes are kept in step by addGateway, so adapter position i maps to
     * gatewayTypes.get(i).
     */
    public List<PaymentGatewayModel> gateways = new ArrayList<>();
    public List<Integer> gatewayTypes = new ArrayList<>();
    public List<PromoCodeModel> promoCodes = new ArrayList<>();
    public List<StripePaymentMethod> cards = new ArrayList<>();
    public PaymentGatewayAdapter gatewayAdapter;
    public PromoCodeAdapter promoAdapter;
    public StripePaymentMethodAdapter cardAdapter;
    /**
     * -1 means no gateway is chosen yet, and pay then asks the user to choose one.
     */
    public int selectedGateway = -1;
    /**
     * -1 means no card; otherwise it is an index into cards, which pay checks against the list
     * size.
     */
    public int selectedCard = -1;
    /**
     * Set after the first 1053 reply so picking Stripe again does not refetch; deleting a card
     * refetches through the 1054 reply instead.
     */
    public boolean cardsLoaded = false;

    /**
     * Gateway fee added to the total and sent as AreonCharge. It is 0 until PayPal or Stripe is
     * picked and set back to 0 when CCAvenue is picked.
     */
    public double gatewayCharge = 0.0;
    public PayPalClient payPalClient;
    /**
     * Built in onPayPalSuccess and handed to the verification screen once the 1040 reply arrives.
     */
    public PaypalNonceModel paypalNonce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_order_summary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(this, TAG);

        // With no order there is nothing to show, so the screen closes at once; the return keeps
        // the rest of onCreate from reading a null order.
        order = getIntent() == null ? null : (OrderSummeryModel) getIntent().getSerializableExtra(ApiCrypto.orderSummaryKey);
        if (order == null) {
            finish();
            return;
        }
        // bindViews must run before showOrder, because showOrder ends in showTotal, which writes
        // to totalText.
        buildRechargeParam();
        bindViews();
        showOrder();

        if (networkHelper.isNetworkAvailable(this)) {
            // With FPL enabled the stored gateway settings are used and validation starts at once;
            // otherwise the 1034 reply stores the settings and then calls validatePayment itself.
            if (FPLDetail.isFPLEnable()) {
                validatePayment();
            } else {
                // Reached without the dashboard (a log in on the way to paying): the gateway settings come first.
                new ServiceCallUtils(this, "IRecharge/GetAllPrefix", new HashMap<>(), ResponseResult.class, "POST_WITH_HEADER", this, true, 1034, "_GetAllPrefix");
            }
            // Promo codes are requested alongside validation in both branches; the two replies can
            // arrive in either order.
            requestPromoCodes();
        } else {
            // Offline, neither validation nor promos are requested, so no gateway is listed and no
            // retry is made from this screen.
            networkHelper.buildNoInternetDialog(this);
        }
    }

    /** The order as the payment and result screens read it; the session keeps the plan for DoRecharge. */
    private void buildRechargeParam() {
        // A new order id and request id are made each time the screen opens. The request id goes
        // into every order body, the PayPal custom field and DoRecharge, tying them to one
        // attempt.
        rechargeParam.setOrderId(AppUtils.generateRandomId());
        rechargeParam.setRequestid(UUID.randomUUID().toString());
        rechargeParam.setCountryid(order.getCountryId());
        rechargeParam.setOperatorid(order.getOperatorId());
        rechargeParam.setOperatorName(order.getOperatorName());
        rechargeParam.setOperatorImage(order.getOperatorImageUrl());
        rechargeParam.setMsisdn(order.getNumber());
        rechargeParam.setDestinationMsisdn(order.getMobileNumber());
        rechargeParam.setDestinationCurrency(order.getCurrency());
        rechargeParam.setProduct(order.getPlanPrice());
        rechargeParam.setRechargeCharges(order.getPlanCharges());
        rechargeParam.setSms("");
        rechargeParam.setSenderSms("");
        // A null contact name is sent as an empty string.
        rechargeParam.setUserName(order.getContactName() == null ? "" : order.getContactName());
        rechargeParam.setReferralCode(PrefsManager.getInstance(this).getString(ApiCrypto.REFERRAL_CODE));
        // The promo starts off; the 1052 reply turns it on and the remove link turns it off.
        rechargeParam.setPromoCodeApplyStatus(false);
        rechargeParam.setPaypalTxnID("");

        // PriceID and PlanType go into the session because submitRecharge reads product_id and
        // ProductType back from there rather than from the order.
        SessionManager.saveSessionValue(getApplicationContext(), order.getPriceID(), "PriceID");
        SessionManager.saveSessionValue(getApplicationContext(), order.getPlanType(), "PlanType");
    }

    private void bindViews() {
        findViewById(R.id.toolbarIcon).setOnClickListener(v -> finish());
        findViewById(R.id.txtHelp).setOnClickListener(v -> {
            Intent intent = new Intent(this, HelpActivity.class);
            // The help screen gets the same RechargeParam object, as it stands at the moment of
            // the tap.
            intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
            startActivity(intent);
        });
        totalText = findViewById(R.id.txtTotalAmount);
        promoAppliedText = findViewById(R.id.txtPromoApplied);
        promoAppliedLayout = findViewById(R.id.llPromoApplied);
        noGatewayText = findViewById(R.id.txtNoGateway);
        savedCardsLayout = findViewById(R.id.llSavedCards);
        payButton = findViewById(R.id.btnPayNow);

        gatewayRecycler = findViewById(R.id.rvPaymentGateway);
        gatewayRecycler.setLayoutManager(new LinearLayoutManager(this));
        gatewayRecycler.setNestedScrollingEnabled(false);
        promoRecycler = findViewById(R.id.rvPromoCodeList);
        promoRecycler.setLayoutManager(new LinearLayoutManager(this));
        promoRecycler.setNestedScrollingEnabled(false);
        // The promo and card adapters wrap the live lists, so the reply handlers only refill those
        // lists and notify the adapters.
        promoAdapter = new PromoCodeAdapter(this, promoCodes, this);
        promoRecycler.setAdapter(promoAdapter);
        cardRecycler = findViewById(R.id.rvStripeCards);
        cardRecycler.setLayoutManager(new LinearLayoutManager(this));
        cardRecycler.setNestedScrollingEnabled(false);
        cardAdapter = new StripePaymentMethodAdapter(this, cards, this, selectedCard);
        cardRecycler.setAdapter(cardAdapter);

        // Removing a promo resets the id to empty and the price to "0" and recomputes the total;
        // the backend is not told.
        findViewById(R.id.txtRemovePromo).setOnClickListener(v -> {
            rechargeParam.setPromoCodeApplyStatus(false);
            rechargeParam.setPromoCodeId("");
            rechargeParam.setPromoCodePrice("0");
            promoAppliedLayout.setVisibility(View.GONE);
            showTotal();
        });
        payButton.setOnClickListener(v -> pay());
    }

    private void showOrder() {
        ((TextView) findViewById(R.id.txtOperatorName)).setText(order.getOperatorName());
        // A missing or empty contact name leaves only "+" and the number; otherwise two spaces
        // separate the name from it.
        String name = order.getContactName() == null || order.getContactName().isEmpty() ? "" : order.getContactName() + "  ";
        ((TextView) findViewById(R.id.txtMobileNumber)).setText(name + "+" + order.getMobileNumber());
        ((TextView) findViewById(R.id.txtCountry)).setText(order.getCountryName());
        ((TextView) findViewById(R.id.txtPlanTitle)).setText(getString(R.string.txt_plan_col) + ": " + order.getPlanTitle() + " (" + order.getPlanType() + ")");
        ((TextView) findViewById(R.id.txtPlanDetails)).setText(order.getPlanDetails());
        ((TextView) findViewById(R.id.txtPlanPrice)).setText(getString(R.string.txt_they_get) + ": " + order.getPlanPrice() + " " + order.getCurrency());
        ((TextView) findViewById(R.id.txtPlanCharges)).setText(getString(R.string.txt_you_pay) + ": " + order.getPlanCharges() + " " + currency());
        if (order.getOperatorImageUrl() != null && !order.getOperatorImageUrl().isEmpty()) {
            Picasso.get().load(order.getOperatorImageUrl()).into((ImageView) findViewById(R.id.imgOperatorIcon));
        }
        showTotal();
    }

    /**
     * Returns the originating currency, or an empty string while the 1050 reply has not set it.
     */
    private String currency() {
        return rechargeParam.getOriginatingCurrency() == null ? "" : rechargeParam.getOriginatingCurrency();
    }

    /** Plan charges, less the applied promo, plus the chosen gateway's charge. */
    public double payableAmount() {
        double total = Double.parseDouble(order.getPlanCharges());
        if (rechargeParam.isPromoCodeApplyStatus()) {
            total -= Double.parseDouble(rechargeParam.getPromoCodePrice());
        }
        return AppUtils.roundDouble(total + gatewayCharge, 2);
    }

    private void showTotal() {
        // Locale.US keeps the decimal separator a dot, matching the amount strings that the
        // payment paths send.
        totalText.setText(getString(R.string.txt_total_payable, String.format(Locale.US, "%.2f", payableAmount()), currency()));
    }

    // ---- backend calls ----

    private void call(String endpoint, JSONObject body, Class<?> reply, boolean loader, int code, String suffix) {
        // A fresh 10-character IV encrypts each body with the given suffix, and the same suffix
        // goes to ServiceCallUtils so handleResponse can decrypt the reply with it. If encryption
        // fails, the failure is recorded and nothing is sent, so no reply for that code ever
        // arrives.
        try {
            String iv = RandomUtil.randomString(10);
            HashMap<String, String> params = new HashMap<>();
            params.put("IV", iv);
            params.put("Message", ApiCrypto.encrypt(body.toString(), iv, suffix));
            new ServiceCallUtils(this, endpoint, params, reply, "POST_WITH_HEADER", this, loader, code, suffix);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shared body for validation, the promo list and promo apply. It throws if the plan charge or
     * price does not parse, and each caller catches that.
     */
    private JSONObject orderJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("userid", AppUtils.fetchUserId(this));
        json.put("requestid", rechargeParam.getRequestid());
        json.put("countryid", rechargeParam.getCountryid());
        json.put("operatorid", rechargeParam.getOperatorid());
        json.put("product_id", order.getPriceID());
        json.put("retailprice", Double.parseDouble(order.getPlanCharges()));
        json.put("product_amount", Double.parseDouble(order.getPlanPrice()));
        json.put("destination_msisdn", rechargeParam.getDestinationMsisdn());
        return json;
    }

    /** Asks the backend to accept the order; its reply names the gateways, charges and the token id. */
    private void validatePayment() {
        try {
            // Shows the loader and replies with 1050, whose handler builds the gateway list.
            call("IRecharge/ValidatePayment", orderJson(), ResponseResult.class, true, 1050, "_ValidatePayment");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void requestPromoCodes() {
        try {
            // The promo list loads without a loader, and neither a refusal nor an error for 1051
            // shows a dialog.
            call("IRecharge/GetPromoCode", orderJson(), ResponseResult.class, false, 1051, "_GetPromoCode");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void requestCards() {
        try {
            JSONObject json = new JSONObject();
            json.put("userid", AppUtils.fetchUserId(this));
            // Cards are looked up by user id alone; the reply (1053) fills cards and selects the
            // first one.
            call("IRecharge/GetStripePaymentMethods", json, ResponseResult.class, true, 1053, "_GetStripePaymentMethods");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Offers each gateway that the stored settings switch on and the backend shows for this order. */
    private void showGateways(ValidatePaymentModel model) {
        PrefsManager prefs = PrefsManager.getInstance(this);
        // Both lists are cleared together, so a repeated reply rebuilds them in step.
        gateways.clear();
        gatewayTypes.clear();
        // Razorpay (type 1) has no payment flow in the app, so it is not offered.
        if (prefs.getInt("prefixPayPalStatus") == 1 && prefs.getInt("prefixPaypalActiveStatus") == 1 && isOn(model.getShowPaypal())) {
            addGateway(GATEWAY_PAYPAL, prefs.getString("prefixPaypalButtonText"), prefs.getString("prefixPaypalShortDesc"), R.drawable.gateway_paypal);
        }
        // PayPal and Stripe each need a pay flag and an active flag set to 1 plus the reply's show
        // flag; CCAvenue needs only one stored flag plus ShowPG4.
        if (prefs.getInt("prefixStripePayStatus") == 1 && prefs.getInt("prefixStripeActiveStatus") == 1 && isOn(model.getShowStripe())) {
            addGateway(GATEWAY_STRIPE, prefs.getString("prefixStripeButtonText"), prefs.getString("prefixStripeShortDesc"), R.drawable.gateway_card);
        }
        if (prefs.getInt("prefix_ccPGStatus") == 1 && isOn(model.getShowPG4())) {
            addGateway(GATEWAY_CCAVENUE, prefs.getString("prefix_PG4ButtonText"), prefs.getString("prefix_PG4ShortDesc"), R.drawable.gateway_ccavenue);
        }
        // With no gateway, the empty notice shows and the pay button is disabled.
        noGatewayText.setVisibility(gateways.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter starts with selection -1, so the list shows nothing chosen;
        // selectedGateway itself is not reset here.
        gatewayAdapter = new PaymentGatewayAdapter(this, gateways, this, -1);
        gatewayRecycler.setAdapter(gatewayAdapter);
        payButton.setEnabled(!gateways.isEmpty());
    }

    /**
     * A null flag from the reply counts as off; only exactly 1 counts as on.
     */
    private static boolean isOn(Integer flag) {
        return flag != null && flag == 1;
    }

    private void addGateway(int type, String title, String description, int icon) {
        gateways.add(new PaymentGatewayModel(title, description, icon));
        gatewayTypes.add(type);
    }

    @Override
    public void onGatewaySelected(PaymentGatewayModel paymentGatewayModel, int position) {
        // position indexes gatewayTypes, which addGateway keeps parallel to the adapter's list.
        selectedGateway = gatewayTypes.get(position);
        rechargeParam.setGatewaytype(selectedGateway);
        // Only PayPal and Stripe have a stored charge key, and CCAvenue gets 0. For example, a
        // stored prefixStripeCharge of "0.3" makes gatewayCharge 0.3. The keys are written by the
        // 1050 reply, which also builds this list.
        String chargeKey = selectedGateway == GATEWAY_PAYPAL ? "prefixPayPalCharge" : selectedGateway == GATEWAY_STRIPE ? "prefixStripeCharge" : "";
        gatewayCharge = chargeKey.isEmpty() ? 0.0 : Double.parseDouble(PrefsManager.getInstance(this).getString(chargeKey));
        // The saved-card section shows only for Stripe.
        savedCardsLayout.setVisibility(selectedGateway == GATEWAY_STRIPE ? View.VISIBLE : View.GONE);
        // Cards are fetched once, the first time Stripe is picked.
        if (selectedGateway == GATEWAY_STRIPE && !cardsLoaded) {
            requestCards();
        }
        showTotal();
    }

    @Override
    public void onPromoCodeSelected(PromoCodeModel promoCodeModel, int position) {
        try {
            JSONObject json = orderJson();
            json.put("promocode", promoCodeModel.getPmcName());
            // Nothing is applied locally: a good 1052 reply sets the id and amount, and a refusal
            // shows its message and leaves any earlier promo as it was.
            call("IRecharge/ApplyPromoCode", json, ResponseResult.class, true, 1052, "_ApplyPromoCode");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCardSelected(StripePaymentMethod paymentMethod, int position) {
        // Only the index is stored; pay reads the card from cards at that index when it submits.
        selectedCard = position;
    }

    @Override
    public void onCardDelete(StripePaymentMethod paymentMethod, int position) {
        if (paymentMethod == null) {
            return;
        }
        new ConfirmDialog(this, new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                try {
                    // The card object is serialised with Gson and the user id is added. A good
                    // 1054 reply fetches the list again, which puts the selection back on the
                    // first card.
                    JSONObject json = new JSONObject(new Gson().toJson(paymentMethod.getCard()));
                    json.put("userid", AppUtils.fetchUserId(OrderSummaryActivity.this));
                    call("IRecharge/DeleteStripePaymentMethod", json, ResponseResult.class, true, 1054, "_DeleteStripePaymentMethod");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    // ---- paying ----

    private void pay() {
        if (!networkHelper.isNetworkAvailable(this)) {
            networkHelper.buildNoInternetDialog(this);
            return;
        }
        if (selectedGateway == GATEWAY_PAYPAL) {
            startPayPal();
        } else if (selectedGateway == GATEWAY_CCAVENUE) {
            startCCAvenue();
        } else if (selectedGateway == GATEWAY_STRIPE) {
            // Stripe needs a selected index within the current list; -1, or an index past the end,
            // gets the choose-card prompt instead.
            if (selectedCard < 0 || selectedCard >= cards.size()) {
                AppUtils.showMessageDialog(this, getString(R.string.txt_choose_card), false);
                return;
            }
            try {
                StripePaymentMethod.Card card = cards.get(selectedCard).getCard();
                // Stripe is charged through DoRecharge: the card JSON plus the payable amount goes
                // in the stripe field, with an empty paypal object and no ccavenue entry.
                JSONObject stripe = new JSONObject(new Gson().toJson(card));
                stripe.put("amount", payableAmount());
                submitRecharge(new JSONObject(), stripe, null);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // No gateway is chosen (selectedGateway is still -1), so the user is asked to choose
            // one.
            AppUtils.showMessageDialog(this, getString(R.string.txt_choose_gateway), false);
        }
    }

    private void startPayPal() {
        PrefsManager prefs = PrefsManager.getInstance(this);
        // The live key is used when it is set; a null or empty one falls back to the local key.
        String authorization = prefs.getString("prefixLivePaypalMerchantKey");
        if (authorization == null || authorization.isEmpty()) {
            authorization = prefs.getString("prefixLocalPaypalMerchantKey");
        }
        payPalClient = new PayPalClient(this, new BraintreeClient(this, authorization));
        payPalClient.setListener(this);
        // The checkout amount is payableAmount formatted to two decimals, in the same currency
        // shown on screen.
        PayPalCheckoutRequest request = new PayPalCheckoutRequest(String.format(Locale.US, "%.2f", payableAmount()));
        request.setCurrencyCode(currency());
        // The outcome arrives on onPayPalSuccess or onPayPalFailure through the listener set
        // above.
        payPalClient.tokenizePayPalAccount(this, request);
    }

    @Override
    public void onPayPalFailure(Exception error) {
        // A failure only logs and shows a message; nothing is sent to the backend.
        Logger.logError("PayPal: " + error.getMessage());
        AppUtils.showMessageDialog(this, getString(R.string.txt_payment_not_completed), false);
    }

    /** PayPal approved the payment: the backend holds it and e-mails a code, checked on the next screen. */
    @Override
    public void onPayPalSuccess(PayPalAccountNonce nonce) {
        paypalNonce = new PaypalNonceModel();
        paypalNonce.setPaymentMethodNonce(nonce.getString());
        // PayPal's e-mail is preferred; without one the signed-in user's e-mail is used, and a
        // null phone becomes empty.
        paypalNonce.setPaypalEmailID(nonce.getEmail() == null ? AppUtils.getUserEmail(this) : nonce.getEmail());
        paypalNonce.setPaypalMobileNo(nonce.getPhone() == null ? "" : nonce.getPhone());
        paypalNonce.setFirstName(nonce.getFirstName());
        paypalNonce.setLastName(nonce.getLastName());
        PostalAddress address = nonce.getBillingAddress();
        // Without a billing address the address fields of the model stay unset.
        if (address != null) {
            paypalNonce.setStreetAddress(address.getStreetAddress());
            paypalNonce.setExtendedAddress(address.getExtendedAddress());
            paypalNonce.setLocality(address.getLocality());
            paypalNonce.setRegion(address.getRegion());
            paypalNonce.setPostalCode(address.getPostalCode());
            paypalNonce.setCountryCodeAlpha2(address.getCountryCodeAlpha2());
        }
        // The same two-decimal figure from payableAmount that the checkout request used is also
        // sent below as Amount.
        paypalNonce.setRechargeAmount(String.format(Locale.US, "%.2f", payableAmount()));
        paypalNonce.setMerchantAccountId("");
        paypalNonce.setOrderId(rechargeParam.getOrderId());
        paypalNonce.setDescriptor(getString(R.string.app_name_text));
        paypalNonce.setName(AppUtils.getUserFullName(this));
        paypalNonce.setCompany("");
        paypalNonce.setCustomField(rechargeParam.getRequestid());
        paypalNonce.setDescription(order.getPlanTitle() + " +" + order.getMobileNumber());
        try {
            // The whole nonce model is serialised as the body and extended with amount, request
            // id, country and the verification fields; a good 1040 reply opens the verification
            // screen.
            JSONObject json = new JSONObject(new Gson().toJson(paypalNonce));
            json.put("Amount", paypalNonce.getRechargeAmount());
            json.put("requestid", rechargeParam.getRequestid());
            json.put("countryid", rechargeParam.getCountryid());
            json.put("IsEmailVerify", 1);
            json.put("OTP", "");
            json.put("device_operator_country_iso", AppUtils.getCountryCode(this));
            call("IRecharge/PayPalTransaction", json, ResponseResult.class, true, 1040, "_PayPalTransaction");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void startCCAvenue() {
        PrefsManager prefs = PrefsManager.getInstance(this);
        // A non-empty live URL selects live mode, which also picks the live access code; otherwise
        // the local URL and code are used.
        boolean live = !prefs.getString("prefix_ccLiveURL").isEmpty();
        String base = live ? prefs.getString("prefix_ccLiveURL") : prefs.getString("prefix_ccLocalURL");
        // Billing fields come from the stored profile, with an empty GetUserProfileResponse as the
        // default when none is stored.
        GetUserProfileResponse profile = new JsonStore(this).getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, new GetUserProfileResponse());

        Intent intent = new Intent(this, CCAvenueActivity.class);
        intent.putExtra("access_code", prefs.getString(live ? "prefix_ccAccessCode_Live" : "prefix_ccAccessCode_Local"));
        intent.putExtra("merchant_id", prefs.getString("prefix_ccMerchKey"));
        intent.putExtra("order_id", rechargeParam.getOrderId());
        intent.putExtra("customer_identifier", AppUtils.getUserEmail(this));
        intent.putExtra("amount", String.format(Locale.US, "%.2f", payableAmount()));
        intent.putExtra("currency", currency());
        // Each URL is the chosen base with a path appended directly; redirect and cancel share the
        // same handler URL.
        intent.putExtra("rsa_key_url", base + "GetRSA");
        intent.putExtra("TRANS_URL", base + "initTrans");
        intent.putExtra("redirect_url", base + "ccResponseHandller/Index");
        intent.putExtra("cancel_url", base + "ccResponseHandller/Index");
        intent.putExtra("billing_name", AppUtils.getUserFullName(this));
        intent.putExtra("billing_email", AppUtils.getUserEmail(this));
        intent.putExtra(ApiCrypto.billingAddressKey, profile.getBilling_address());
        intent.putExtra(ApiCrypto.billingCityKey, profile.getBilling_city());
        intent.putExtra(ApiCrypto.billingStateKey, profile.getBilling_state());
        intent.putExtra(ApiCrypto.billingCountryKey, profile.getBilling_country());
        intent.putExtra(ApiCrypto.billingZipKey, profile.getBbilling_zip());
        intent.putExtra(ApiCrypto.billingTelKey, profile.getBilling_tel());
        // The outcome comes back through onActivityResult under REQUEST_CCAVENUE.
        startActivityForResult(intent, REQUEST_CCAVENUE);
    }

    /** CCAvenue's page outcome goes to DoRecharge; the backend decides whether it was paid. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CCAVENUE) {
            return;
        }
        // A cancel or a missing result stops here with a not-completed message, and nothing is
        // sent.
        if (resultCode != RESULT_OK || data == null) {
            AppUtils.showMessageDialog(this, getString(R.string.txt_payment_not_completed), false);
            return;
        }
        try {
            JSONObject ccavenue = new JSONObject();
            ccavenue.put("order_id", rechargeParam.getOrderId());
            // ISSUCEESS true becomes paymentstatus "S", otherwise "F"; STATUS and MSG pass through
            // as status and jsonresponse.
            ccavenue.put("paymentstatus", data.getBooleanExtra("ISSUCEESS", false) ? "S" : "F");
            ccavenue.put("status", data.getStringExtra("STATUS"));
            ccavenue.put("jsonresponse", data.getStringExtra("MSG"));
            // Empty paypal and stripe objects go with the ccavenue outcome.
            submitRecharge(new JSONObject(), new JSONObject(), ccavenue);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** DoRecharge as the verification screen sends it, with this gateway's outcome. */
    public void submitRecharge(JSONObject paypal, JSONObject stripe, JSONObject ccavenue) {
        JSONObject json = new JSONObject();
        try {
            // The country name is taken from the local database row for the country id, falling
            // back to the order's own country name.
            CountryListResponse country = AreonDbHelper.getCountryByCode(rechargeParam.getCountryid());
            rechargeParam.setIsRefund(0);
            // Read back from the session values that buildRechargeParam saved.
            json.put("product_id", SessionManager.getSessionValue(getApplicationContext(), "PriceID"));
            json.put("ProductType", SessionManager.getSessionValue(getApplicationContext(), "PlanType"));
            // The millisecond clock value is followed directly by msisdn as text, giving a
            // distinct external id for each submission.
            json.put("external_id", System.currentTimeMillis() + rechargeParam.getMsisdn());
            // parseIntSafe turns the session value into an integer; the value itself is set
            // outside this screen.
            json.put("IsRepeatRecharge", AppUtils.parseIntSafe(SessionManager.getSessionValue(getApplicationContext(), "IsRepeatRecharge")));
            json.put("userid", AppUtils.fetchUserId(this));
            json.put("email", AppUtils.getUserEmail(this));
            json.put("country", country == null ? order.getCountryName() : country.getCountryName());
            json.put("countryid", rechargeParam.getCountryid());
            json.put("operatorid", rechargeParam.getOperatorid());
            json.put("operator", rechargeParam.getOperatorName());
            json.put("originating_currency", rechargeParam.getOriginatingCurrency());
            json.put("destination_currency", rechargeParam.getDestinationCurrency());
            json.put("destination_msisdn", rechargeParam.getDestinationMsisdn());
            json.put("msisdn", rechargeParam.getMsisdn());
            json.put("sms", rechargeParam.getSms());
            json.put("retailprice", Double.parseDouble(rechargeParam.getRechargeCharges()));
            json.put("product_amount", Double.parseDouble(rechargeParam.getProduct()));
            json.put("sender_sms", rechargeParam.getSenderSms());
            json.put("requestid", rechargeParam.getRequestid());
            json.put("devicetype", ApiCrypto.deviceType);
            json.put("username", rechargeParam.getUserName());
            json.put("initiatedid", rechargeParam.getInitiatedid());
            json.put("gatewaytype", rechargeParam.getGatewaytype());
            json.put("imei", "9999999999");
            json.put("paypal", paypal);
            json.put("razorpay", new JSONObject());
            json.put("stripe", stripe);
            // The ccavenue key is added only when that gateway supplied an outcome.
            if (ccavenue != null) {
                json.put("ccavenue", ccavenue);
            }
            json.put("AreonCharge", gatewayCharge);
            // Without an applied promo, the fixed all-zero id and an amount of 0.0 are sent.
            json.put("promo_id", rechargeParam.isPromoCodeApplyStatus() ? rechargeParam.getPromoCodeId() : "00000000-0000-0000-0000-000000000000");
            json.put("promo_amount", rechargeParam.isPromoCodeApplyStatus() ? Double.parseDouble(rechargeParam.getPromoCodePrice()) : 0.0);
            json.put("AppDeviceID", AppUtils.getDeviceId(this));
            json.put("PaypalTxnID", "");
            json.put("IsRefund", 0);
            json.put("device_name", AppUtils.getModel());
            json.put("device_os_version", AppUtils.getOsVersion());
            json.put("device_os_sdk_version", AppUtils.getSdkVersion());
            json.put("device_manufacturer", AppUtils.getManufacturer());
            json.put("device_brand_name", AppUtils.getBrand());
            json.put("device_board_name", AppUtils.getBoard());
            json.put("device_operator_name", AppUtils.getNetworkOperator(this));
            json.put("device_operator_type", AppUtils.getNetworkType(this));
            json.put("device_operator_country_iso", AppUtils.getCountryCode(this));
            json.put("IsVPN", AppUtils.getVpnStatus(this));
            json.put("IsLockPIN", ApiCrypto.security_code_2);
            json.put("PaypalEmailID", "");
            json.put("ReferralCode", rechargeParam.getReferralCode());
            // Replies use RechargeResult, and code 1018 routes them to handleRecharge before the
            // ResponseResult check.
            call("IRecharge/DoRecharge", json, RechargeResult.class, true, 1018, "_DoRecharge");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // If building the body fails, the user is still moved to the detail screen as pending,
            // with 101 as the code and the exception message as the response.
            openResult(RechargeDetailActivity.class, "N", new ArrayList<>(), null, getString(R.string.pending_transation), "", 101, e.getMessage());
        }
    }

    // ---- replies ----

    @Override
    public void handleResponse(Object object, int code, int httpCode, String endpoint, String request, String suffix) {
        // DoRecharge is handled first because its reply is a RechargeResult, not a ResponseResult.
        if (code == 1018) {
            handleRecharge(object);
            return;
        }
        if (!(object instanceof ResponseResult)) {
            return;
        }
        ResponseResult reply = (ResponseResult) object;
        // A null or non-zero code is a refusal; its message is shown except for the promo list,
        // which fails without a dialog.
        if (reply.getCode() == null || reply.getCode() != 0) {
            if (code != 1051) {
                AppUtils.showMessageDialog(this, reply.getDisplayMessage(), true);
            }
            return;
        }
        try {
            // A 1054 reply carries nothing to decrypt; every other reply is decrypted with the
            // suffix its request was encrypted with.
            String plain = code == 1054 ? "" : ApiCrypto.decrypt(reply.getMessage(), reply.getIV(), suffix);
            switch (code) {
                case 1034:
                    // Stores the gateway settings as the dashboard does, then starts validation,
                    // whose reply needs those settings to build the list.
                    DashBoardActivity.savePrefixes(this, new JSONObject(plain));
                    validatePayment();
                    break;
                case 1050: {
                    JSONObject json = new JSONObject(plain);
                    // The same text is parsed twice: Gson fills the model's fields, and the
                    // JSONObject supplies the currency and the charges.
                    ValidatePaymentModel model = new Gson().fromJson(plain, ValidatePaymentModel.class);
                    rechargeParam.setInitiatedid(model.getInitiatedid());
                    rechargeParam.setOriginatingCurrency(json.getString("OriginatingCurrency"));
                    PrefsManager prefs = PrefsManager.getInstance(this);
                    // The charges are stored as strings so onGatewaySelected can parse them; for
                    // example, a PayPalCharge of 0.45 is stored as "0.45".
                    prefs.putString("prefixAreonCharge", String.valueOf(json.getDouble("AreonCharge")));
                    prefs.putString("prefixPayPalCharge", String.valueOf(json.getDouble("PayPalCharge")));
                    prefs.putString("prefixStripeCharge", String.valueOf(json.getDouble("StripeCharge")));
                    ((TextView) findViewById(R.id.txtPlanCharges)).setText(getString(R.string.txt_you_pay) + ": " + order.getPlanCharges() + " " + currency());
                    showGateways(model);
                    showTotal();
                    break;
                }
                case 1051: {
                    JSONArray array = new JSONArray(plain);
                    // Each reply replaces the whole list before the adapter is told.
                    promoCodes.clear();
                    for (int i = 0; i < array.length(); i++) {
                        promoCodes.add(new Gson().fromJson(array.getJSONObject(i).toString(), PromoCodeModel.class));
                    }
                    promoAdapter.notifyDataSetChanged();
                    break;
                }
                case 1052: {
                    JSONObject json = new JSONObject(plain);
                    rechargeParam.setPromoCodeApplyStatus(true);
                    rechargeParam.setPromoCodeId(json.getString("promo_id"));
                    // The amount is kept as a string through String.valueOf, so 1.5 becomes "1.5",
                    // which payableAmount and submitRecharge parse back.
                    rechargeParam.setPromoCodePrice(String.valueOf(json.getDouble("promo_amount")));
                    promoAppliedText.setText(getString(R.string.txt_promo_discount, json.getString("PmcName"), rechargeParam.getPromoCodePrice(), currency()));
                    promoAppliedLayout.setVisibility(View.VISIBLE);
                    showTotal();
                    break;
                }
                case 1053: {
                    JSONArray array = new JSONArray(plain);
                    cards.clear();
                    for (int i = 0; i < array.length(); i++) {
                        cards.add(new Gson().fromJson(array.getJSONObject(i).toString(), StripePaymentMethod.class));
                    }
                    cardsLoaded = true;
                    // The adapter's delete acts on the selected card, so one is always selected.
                    selectedCard = cards.isEmpty() ? -1 : 0;
                    // The adapter's selection is set directly because the adapter was built with
                    // -1 before the cards arrived.
                    cardAdapter.selectedPosition = selectedCard;
                    cardAdapter.notifyDataSetChanged();
                    break;
                }
                case 1054:
                    // After a deletion the card list is fetched again rather than edited locally.
                    requestCards();
                    break;
                case 1040: {
                    // The payment is held; the e-mailed code is checked on the verification screen.
                    Intent intent = new Intent(this, PaypalEmailVerificationActivity.class);
                    intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
                    intent.putExtra(ApiCrypto.paypal_nounce_data, paypalNonce);
                    intent.putExtra(ApiCrypto.RECHARGE_MESSAGE, reply.getDisplayMessage());
                    // Finishing means back from the verification screen does not return here.
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A decrypt or parse failure shows a generic message; any state already set before the
            // failure stays.
            AppUtils.showMessageDialog(this, getString(R.string.message), true);
        }
    }

    /** Routes the DoRecharge reply as the verification screen does; any doubt goes to pending. */
    private void handleRecharge(Object object) {
        if (!(object instanceof RechargeResult)) {
            return;
        }
        RechargeResult result = (RechargeResult) object;
        // A null or non-zero code goes to the detail screen with status "N" as pending, carrying
        // the raw result as the response, never to a failure screen.
        if (result.getCode() == null || result.getCode() != 0) {
            openResult(RechargeDetailActivity.class, "N", new ArrayList<>(), null, getString(R.string.pending_transation), "", 1018, result.toString());
            return;
        }
        try {
            ArrayList<FaqResponse> faqs = new ArrayList<>();
            // The FAQ list uses the reply's IV and "_TransactionFAQ"; if it does not decrypt or
            // parse, the catch sends the user to pending.
            JSONArray faqArray = new JSONArray(ApiCrypto.decrypt(result.getFAQ(), result.getIV(), "_TransactionFAQ"));
            for (int i = 0; i < faqArray.length(); i++) {
                faqs.add(new Gson().fromJson(faqArray.getJSONObject(i).toString(), FaqResponse.class));
            }
            // Status "F" with payment status "S" opens the screen with reasons, status "F" alone
            // opens the plain failure screen, and any other status opens the detail screen.
            if ("F".equalsIgnoreCase(result.getStatus()) && "S".equalsIgnoreCase(result.getPaymentStatus())) {
                ArrayList<FailReasonModel> reasons = new ArrayList<>();
                if (result.getFailPolicy() != null && !result.getFailPolicy().isEmpty()) {
                    // The fail policy has its own IV from getFiv; a null or empty policy leaves
                    // the reasons list empty.
                    JSONArray array = new JSONArray(ApiCrypto.decrypt(result.getFailPolicy(), result.getFiv(), "_FailMessageData "));
                    for (int i = 0; i < array.length(); i++) {
                        reasons.add(new Gson().fromJson(array.getJSONObject(i).toString(), FailReasonModel.class));
                    }
                }
                openResult(FailTransactionWithReasonActivity.class, result.getStatus(), faqs, reasons, result.getMessage(), result.getDisplayMessage(), 0, null);
            } else if ("F".equalsIgnoreCase(result.getStatus())) {
                openResult(FailTransactionScreenActivity.class, result.getStatus(), faqs, null, result.getMessage(), result.getDisplayMessage(), 0, null);
            } else {
                openResult(RechargeDetailActivity.class, result.getStatus(), faqs, null, result.getMessage(), result.getDisplayMessage(), 0, null);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            openResult(RechargeDetailActivity.class, "N", new ArrayList<>(), null, getString(R.string.pending_transation), "", 1018, e.getMessage());
        }
    }

    private void openResult(Class<?> screen, String status, ArrayList<FaqResponse> faqs, ArrayList<FailReasonModel> reasons,
                            String message, String displayMessage, int unknownCode, String unknownResponse) {
        Intent intent = new Intent(this, screen);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from the result screen does not
        // return to the payment screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ApiCrypto.RECHARGE_DATA, rechargeParam);
        intent.putExtra(ApiCrypto.RECHARGE_STATUS, status);
        intent.putExtra(ApiCrypto.FAQ_DATA, faqs);
        intent.putExtra(ApiCrypto.RECHARGE_MESSAGE, message);
        intent.putExtra(ApiCrypto.DISPLAY_MESSAGE, displayMessage);
        // Reasons are added only for the failure-with-reason route.
        if (reasons != null) {
            intent.putExtra(ApiCrypto.FailPolicy, reasons);
        }
        // The code and response pair is added only when a response text is given; the successful
        // routes pass null.
        if (unknownResponse != null) {
            intent.putExtra(ApiCrypto.UNKNOWN_CODE, unknownCode);
            intent.putExtra(ApiCrypto.UNKNOWN_CODE_RES_MEG, unknownResponse);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void handleStringResponse(String message, int code, int httpCode, String endpoint, String request, String suffix) {
        Logger.logError("Error : Response code :" + code + ", message : " + message);
        // A DoRecharge transport error goes to pending with the HTTP code, a promo list error
        // stays silent, and every other code shows a dialog; all of them are reported.
        if (code == 1018) {
            openResult(RechargeDetailActivity.class, "N", new ArrayList<>(), null, getString(R.string.pending_transation), "", httpCode, message);
        } else if (code != 1051) {
            AppUtils.showMessageDialog(this, message, true);
        }
        ErrorReporter.sendErrorReportText(this, httpCode, message, code, endpoint, request, message, suffix, this);
    }
}
