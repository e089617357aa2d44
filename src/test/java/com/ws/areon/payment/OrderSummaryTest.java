/*
 * Robolectric tests of the order summary screen, run against a BackendServer that is started
 * before each test and stopped after it, with a logged-in user and India saved. Each test builds
 * the order intent with PaymentSupport.order and opens the screen with openOrder, which returns
 * only once the pay button is enabled. It then picks a gateway row by position and presses pay.
 * The checks cover the screen's labels and gateway list, the dialog or next started activity, and
 * the PayPal and recharge records that the server's store keeps under the order's request id.
 */
package com.ws.areon.payment;

import static com.ws.areon.payment.PaymentSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.AppTestRunner;
import com.ws.areon.R;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.FailTransactionScreenActivity;
import com.ws.areon.TestSupport;
import com.ws.areon.ccavenue.CCAvenueActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.PrefsManager;
import app.common.SessionManager;
import backend.BackendServer;
import backend.Store;

@RunWith(AppTestRunner.class)
public class OrderSummaryTest {

    /**
     * Each test starts its own server instance in setUp and stops it in tearDown, so store lookups
     * by request id only see what the current test did.
     */
    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Leaves a logged-in session and a saved India country, which the order screen reads when
        // it is built.
        signedInWithIndia(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a view's shown text by id. The cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderTheEnabledGatewaysAndAppliesAPromo() {
        // Operator IN-BHM and national number 9876543210. The order sets plan charges 1.50 and
        // price id 101, which the assertions below read back.
        OrderSummaryActivity summary = openOrder(order(server, "IN-BHM", "9876543210"));

        assertEquals("Bharat Mobile", text(summary, R.id.txtOperatorName));
        assertTrue(text(summary, R.id.txtPlanCharges).contains("1.50 USD"));
        // PayPal and CCAvenue are on in the settings, Stripe is off.
        assertEquals(2, summary.gateways.size());
        // Gateway positions matter: the tests below click row 0 for PayPal and row 1 for CCAvenue.
        assertEquals("PayPal", summary.gateways.get(0).getTitle());
        assertEquals("CCAvenue", summary.gateways.get(1).getTitle());
        // Opening the order stores the price id in the session and the PayPal charge in prefs.
        // That 0.3 is the charge that enters the total once PayPal is chosen.
        assertEquals("101", SessionManager.getSessionValue(context, "PriceID"));
        assertEquals("0.3", PrefsManager.getInstance(context).getString("prefixPayPalCharge"));
        // The expired code is not offered.
        TestSupport.idleUntil(() -> summary.promoCodes.size() == 2);

        // A viewId of 0 clicks the whole row, so this selects PayPal and adds its 0.30 charge to
        // the total.
        clickRow(summary.gatewayRecycler, 0, 0);
        // Applies the first offered promo through its row's apply button. The server's answer
        // arrives asynchronously, hence the wait on the applied flag.
        clickRow(summary.promoRecycler, 0, R.id.btnApply);
        TestSupport.idleUntil(() -> summary.rechargeParam.isPromoCodeApplyStatus());
        // 1.50 - 1.00 promo + 0.30 PayPal charge
        assertTrue(text(summary, R.id.txtTotalAmount), text(summary, R.id.txtTotalAmount).contains("0.80 USD"));
    }

    @Test
    public void payPalAnsweringUnpaidRechargesNothing() {
        // Unlike PaymentSupport.paidPayPal, this test sets no PayPal test nonce before paying, and
        // it expects PayPal to come back unpaid.
        OrderSummaryActivity summary = openOrder(order(server, "IN-BHM", "9876543210"));
        clickRow(summary.gatewayRecycler, 0, 0);
        summary.payButton.performClick();
        // The not-completed dialog appears only after the asynchronous PayPal step, so the test
        // waits for it before reading its message.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(context.getString(R.string.txt_payment_not_completed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        // Nothing is started, and the server has neither a PayPal record nor a recharge under the
        // request id, so the unpaid answer stops before any recharge call.
        assertNull(shadowOf(summary).getNextStartedActivity());
        String requestId = summary.rechargeParam.getRequestid();
        assertNull(server.store().paypal(requestId));
        assertNull(server.store().recharge(requestId));
    }

    @Test
    public void ccAvenueEndingAbortedGoesToTheFailureScreenUnpaid() {
        OrderSummaryActivity summary = openOrder(order(server, "IN-BHM", "9876543210"));
        // Row 1 is CCAvenue. The pay button then starts CCAvenueActivity for a result, which the
        // shadow records.
        clickRow(summary.gatewayRecycler, 1, 0);
        summary.payButton.performClick();
        Intent checkout = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(CCAvenueActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout also stands in the list of started activities: take it off so the wait below
        // sees the screen started after the result.
        assertEquals(checkout, shadowOf(summary).getNextStartedActivity());
        // The checkout's RSA key URL is built on the server's base URL, so it points at this
        // test's server.
        assertEquals(server.baseUrl() + "ccavenue/GetRSA", checkout.getStringExtra("rsa_key_url"));

        // What CCAvenueActivity hands back for the stand-in's aborted checkout.
        Intent outcome = new Intent().putExtra("STATUS", "Transaction Cancelled!").putExtra("ISSUCEESS", false)
                .putExtra("MSG", "<p>order_status=Aborted&message=aborted</p>");
        // The result code is RESULT_OK, yet the extras report an aborted order. The screen must
        // act on the extras and treat the payment as failed.
        shadowOf(summary).receiveResult(checkout, Activity.RESULT_OK, outcome);

        // Because the checkout intent was taken off the list above, this wait returns only the
        // screen started in reaction to the result.
        Intent result = waitForNextActivity(summary);
        assertEquals(FailTransactionScreenActivity.class.getName(), result.getComponent().getClassName());
        Store.Recharge r = server.store().recharge(summary.rechargeParam.getRequestid());
        // Both the recharge status and the payment status are "F", so the recharge is recorded as
        // failed and unpaid.
        assertEquals("F", r.rechargeStatus);
        assertEquals("F", r.paymentStatus);

        // The failure screen lists the FAQ; a tap opens an answer.
        FailTransactionScreenActivity failed = Robolectric.buildActivity(FailTransactionScreenActivity.class, result).setup().get();
        RecyclerView faqs = failed.findViewById(R.id.rvFaqList);
        // The failure screen's FAQ list shows three entries.
        assertEquals(3, faqs.getAdapter().getItemCount());
        // Clicking row 1's mainview flips the isselected flag of the matching faqList entry, which
        // the next line checks.
        clickRow(faqs, 1, R.id.mainview);
        assertTrue(failed.faqList.get(1).isselected);
    }
}
