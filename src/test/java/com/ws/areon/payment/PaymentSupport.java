package com.ws.areon.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalClient;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.R;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;
import com.ws.areon.Screen.Recharge.PaymentGateway.Paypal.PaypalEmailVerificationActivity;
import com.ws.areon.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.network.ApiCrypto;
import backend.BackendServer;
import database.AreonDbHelper;

/** Steps shared by the payment tests: a logged-in user, an order, a paid PayPal run. */
final class PaymentSupport {

    private PaymentSupport() {
    }

    /** Logs in and stores India; the order screen fetches the GetAllPrefix settings itself. */
    static void signedInWithIndia(Context context) {
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
        CountryListResponse india = new CountryListResponse();
        india.setCountryId("1");
        india.setCountryName("India");
        india.setCountryCode("IN");
        india.setCountryDailcode("91");
        india.setCountryImage("");
        AreonDbHelper.saveCountry(india);
    }

    /** The order OperatorPlanListActivity.openOrderSummary builds for an Indian prepaid top-up of 100 INR. */
    static Intent order(BackendServer server, String operatorId, String national) {
        OrderSummeryModel order = new OrderSummeryModel();
        order.setCountryId("IN");
        order.setCountryName("India");
        order.setCountryImageUrl("");
        order.setCountryDialCode("91");
        order.setOperatorId(operatorId);
        order.setOperatorName("Bharat Mobile");
        order.setOperatorImageUrl(server.baseUrl() + "images/operators/in-bhm.png");
        order.setMobileNumber("91" + national);
        order.setNumber(national);
        order.setCurrency("INR");
        order.setPlanPrice("100");
        order.setPlanCharges("1.50");
        order.setPlanType("Top-up");
        order.setPlanTitle("Top-up 100");
        order.setPlanDetails("100 INR talk time");
        order.setPriceID("101");
        order.setContactName("Mum");
        Intent intent = new Intent();
        intent.putExtra(ApiCrypto.orderSummaryKey, order);
        return intent;
    }

    /** Opens the order screen and waits until the backend has accepted the order. */
    static OrderSummaryActivity openOrder(Intent order) {
        OrderSummaryActivity activity = Robolectric.buildActivity(OrderSummaryActivity.class, order).setup().get();
        TestSupport.idleUntil(() -> activity.payButton.isEnabled());
        return activity;
    }

    /** Lays a list out and clicks a view of one of its rows. */
    static void clickRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    static Intent waitForNextActivity(Activity activity) {
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Pays the order with PayPal answering paid and returns the verification screen (not yet verified). */
    static ActivityController<PaypalEmailVerificationActivity> paidPayPal(Intent order) {
        OrderSummaryActivity summary = openOrder(order);
        PayPalClient.setTestNonce(new PayPalAccountNonce("nonce-ok", "payer@example.com", "Pat", "Payer", "", "PAYER1", null));
        clickRow(summary.gatewayRecycler, summary.gatewayTypes.indexOf(OrderSummaryActivity.GATEWAY_PAYPAL), 0);
        summary.payButton.performClick();
        Intent verify = waitForNextActivity(summary);
        return Robolectric.buildActivity(PaypalEmailVerificationActivity.class, verify).setup();
    }

    static RechargeParam param(Intent intent) {
        return (RechargeParam) intent.getSerializableExtra(ApiCrypto.RECHARGE_DATA);
    }

    /** Types a code into the six boxes; the last box presses Verify. */
    static void typeCode(Activity activity, String code) {
        int[] ids = {R.id.edtOtp1, R.id.edtOtp2, R.id.edtOtp3, R.id.edtOtp4, R.id.edtOtp5, R.id.edtOtp6};
        for (int i = 0; i < 6; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }

    /** The full paid run: order, PayPal paid, the e-mailed code; returns the result screen's intent. */
    static Intent paidRecharge(BackendServer server, String operatorId, String national) {
        ActivityController<PaypalEmailVerificationActivity> verify = paidPayPal(order(server, operatorId, national));
        typeCode(verify.get(), server.store().lastCode("payer@example.com", "paypal"));
        Intent result = waitForNextActivity(verify.get());
        verify.pause().stop().destroy();
        return result;
    }
}
