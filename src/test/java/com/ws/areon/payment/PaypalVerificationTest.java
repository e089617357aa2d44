package com.ws.areon.payment;

import static com.ws.areon.payment.PaymentSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.AppTestRunner;
import com.ws.areon.R;
import com.ws.areon.Screen.Recharge.PaymentGateway.Paypal.PaypalEmailVerificationActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.FailTransactionScreenActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.FailTransactionWithReasonActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.RechargeDetailActivity;
import com.ws.areon.Screen.Recharge.RechargeResult.RechargeFAQActivity;
import com.ws.areon.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.network.ApiCrypto;
import backend.BackendServer;
import backend.Store;

@RunWith(AppTestRunner.class)
public class PaypalVerificationTest {

    /**
     * Started anew in setUp and stopped in tearDown, so each test reads store records and error
     * reports of its own server instance.
     */
    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        signedInWithIndia(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightCodeRechargesAndShowsSuccessAndHistory() {
        // A full paid run for IN-BHM with the correct code typed into the six boxes.
        Intent result = paidRecharge(server, "IN-BHM", "9876543210");

        assertEquals(RechargeDetailActivity.class.getName(), result.getComponent().getClassName());
        // The success path passes recharge status "S" in the extras, and the store's payment
        // status for the same request id must be "S" as well.
        assertEquals("S", result.getStringExtra(ApiCrypto.RECHARGE_STATUS));
        String requestId = param(result).getRequestid();
        Store.User user = server.store().userByEmail(TestSupport.DEMO_EMAIL);
        // The user's recharge history has this request id at index 0.
        assertEquals(requestId, server.store().recharges(user).get(0).requestId);
        assertEquals("S", server.store().recharge(requestId).paymentStatus);

        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, result).setup().get();
        // 1.8 USD is the 1.50 plan charge plus the 0.3 PayPal charge, with no promo applied.
        assertTrue(((TextView) detail.findViewById(R.id.txtRechargeCharges)).getText().toString().contains("1.8 USD"));
        // The FAQ row starts RechargeFAQActivity directly, so the next started activity can be
        // read without waiting.
        detail.findViewById(R.id.rlFaq).performClick();
        Intent faq = shadowOf(detail).getNextStartedActivity();
        RechargeFAQActivity faqScreen = Robolectric.buildActivity(RechargeFAQActivity.class, faq).setup().get();
        assertEquals(3, ((RecyclerView) faqScreen.findViewById(R.id.rvFaqList)).getAdapter().getItemCount());
    }

    @Test
    public void wrongCodeIsRefusedAndNothingIsRecharged() {
        ActivityController<PaypalEmailVerificationActivity> verify = paidPayPal(order(server, "IN-BHM", "9876543210"));
        String code = server.store().lastCode("payer@example.com", "paypal");
        // Picks a code that surely differs from the issued one: "000000", or "111111" when the
        // issued code happens to be "000000".
        typeCode(verify.get(), code.equals("000000") ? "111111" : "000000");
        // The refusal dialog appears only after the server answers. The isShowing check skips any
        // earlier dialog that has already been dismissed.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertEquals("The verification code is not correct.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        assertNull(shadowOf(verify.get()).getNextStartedActivity());
        // The request id comes from the verification screen's own intent, and no recharge exists
        // under it.
        assertNull(server.store().recharge(param(verify.getIntent()).getRequestid()));
        verify.pause().stop().destroy();
    }

    @Test
    public void cancellingWithoutTheCodeSendsTheRechargeUnpaid() {
        ActivityController<PaypalEmailVerificationActivity> verify = paidPayPal(order(server, "IN-BHM", "9876543210"));
        // Back asks for confirmation first, and clicking txtYes confirms leaving without the code.
        verify.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        Intent result = waitForNextActivity(verify.get());
        verify.pause().stop().destroy();

        // Leaving unverified still sends the recharge, recorded with payment status "F", and opens
        // the failure screen.
        assertEquals(FailTransactionScreenActivity.class.getName(), result.getComponent().getClassName());
        Store.Recharge r = server.store().recharge(param(result).getRequestid());
        assertEquals("F", r.paymentStatus);
    }

    @Test
    public void paidRechargeTheOperatorRefusesShowsTheRefundReasons() {
        // For IN-SKY-MH with 9712345678 the operator refuses the recharge after payment, so the
        // run ends on the screen that lists refund reasons.
        Intent result = paidRecharge(server, "IN-SKY-MH", "9712345678");

        assertEquals(FailTransactionWithReasonActivity.class.getName(), result.getComponent().getClassName());
        FailTransactionWithReasonActivity screen = Robolectric.buildActivity(FailTransactionWithReasonActivity.class, result).setup().get();
        RecyclerView reasons = screen.findViewById(R.id.rvReasonList);
        assertEquals(3, reasons.getAdapter().getItemCount());
        // An isRefund value of 1 on the store's record marks the paid recharge for refund.
        assertEquals(1, server.store().recharge(param(result).getRequestid()).isRefund);
    }

    /** True when the countdown label still changes over a second and a half, i.e. the countdown runs. */
    private static boolean countdownRuns(PaypalEmailVerificationActivity verify) {
        // The label that shows the countdown on the verification screen.
        TextView count = verify.findViewById(R.id.otpCount);
        String shown = count.getText().toString();
        // The wait's condition depends on wall time alone, so it lasts about 1.5 s of real time.
        // During that time a running countdown would change the label.
        long until = System.currentTimeMillis() + 1500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > until);
        // Compares the label with the text read before the wait. Unchanged text means no countdown
        // tick happened.
        return !shown.equals(count.getText().toString());
    }

    @Test
    public void theReportOfAVerifyAttemptCarriesNeitherTheCodeNorTheNonce() {
        ActivityController<PaypalEmailVerificationActivity> verify = paidPayPal(order(server, "IN-BHM", "9876543210"));
        // The correct code, so both verification and the recharge go through.
        typeCode(verify.get(), server.store().lastCode("payer@example.com", "paypal"));
        waitForNextActivity(verify.get());
        // Waits until the server has received the report whose errorcode is "701", so the loop
        // below also covers that report.
        TestSupport.idleUntil(() -> server.errorReports().stream().anyMatch(r -> "701".equals(r.get("errorcode"))));
        verify.pause().stop().destroy();

        for (Map<String, String> report : server.errorReports()) {
            // No report's map text may contain the test nonce string or a quoted "OTP" key. The
            // message names the offending report.
            assertFalse(report.toString(), report.toString().contains("nonce-ok") || report.toString().contains("\"OTP\""));
        }
    }

    @Test
    public void leavingAndComingBackWhileTheUnpaidRechargeIsSentStartsNoNewCountdown() {
        ActivityController<PaypalEmailVerificationActivity> verify = paidPayPal(order(server, "IN-BHM", "9876543210"));
        verify.get().onBackPressed();
        // Confirms leaving, which starts sending the unpaid recharge.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        // Pausing and resuming at once imitates leaving the screen and coming back while that send
        // is still running.
        verify.pause().resume();
        waitForNextActivity(verify.get());

        // After the failure screen has been started, the verification screen's countdown label no
        // longer changes.
        assertFalse(countdownRuns(verify.get()));
        verify.pause().stop().destroy();
    }
}
