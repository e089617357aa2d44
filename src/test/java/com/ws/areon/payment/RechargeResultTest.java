/*
 * Robolectric tests of RechargeDetailActivity, the recharge result screen. Some tests get its
 * intent from PaymentSupport.paidRecharge. Others build it by hand with the ApiCrypto extras, for
 * a recharge that is pending with an unknown error or still being processed. The checks read the
 * server's store, for the posted rating and review and for the issue reported for the unknown
 * error. They also read the screen itself: the dialogs shown after it is left, and the charge
 * label.
 */
package com.ws.areon.payment;

import static com.ws.areon.payment.PaymentSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ws.areon.AppTestRunner;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.R;
import com.ws.areon.Screen.Recharge.RechargeResult.RechargeDetailActivity;
import com.ws.areon.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;

import app.network.ApiCrypto;
import backend.BackendServer;
import backend.Store;

@RunWith(AppTestRunner.class)
public class RechargeResultTest {

    /**
     * Started anew in setUp and stopped in tearDown, so store lookups only see this test's
     * recharges, reviews and issues.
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
    public void aLowRatingIsSentWithTheReview() {
        Intent result = paidRecharge(server, "IN-BHM", "9876543210");
        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, result).setup().get();

        ((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(2);
        // With a rating of 2 set on the bar, the write-review link opens the dialog that the
        // activity keeps in its reviewDialog field.
        detail.findViewById(R.id.txtWriteReview).performClick();
        Dialog review = detail.reviewDialog;
        ((EditText) review.findViewById(R.id.edtReview)).setText("Took too long");
        // The review is posted asynchronously, so the store record is polled below rather than
        // read at once.
        review.findViewById(R.id.btnPostReview).performClick();

        Store.Recharge r = server.store().recharge(param(result).getRequestid());
        // r is the store's record object itself, so the wait sees its rating change once the
        // server has handled the post.
        TestSupport.idleUntil(() -> r.rating == 2);
        assertEquals("Took too long", r.review);
    }

    @Test
    public void thePendingScreenReportsTheUnknownIssue() {
        Intent result = paidRecharge(server, "IN-BHM", "9876543210");
        // As PaypalEmailVerificationActivity.openPendingRecharge sends it after a failed DoRecharge.
        Intent pending = new Intent(context, RechargeDetailActivity.class)
                .putExtra(ApiCrypto.RECHARGE_DATA, param(result))
                .putExtra(ApiCrypto.RECHARGE_STATUS, "N")
                .putExtra(ApiCrypto.FAQ_DATA, new ArrayList<>())
                .putExtra(ApiCrypto.RECHARGE_MESSAGE, context.getString(R.string.pending_transation))
                .putExtra(ApiCrypto.DISPLAY_MESSAGE, "")
                .putExtra(ApiCrypto.UNKNOWN_CODE, 5004)
                .putExtra(ApiCrypto.UNKNOWN_CODE_RES_MEG, "timeout");
        // Only setup is needed: status "N" with an unknown code makes the screen report an issue
        // to the server on its own.
        Robolectric.buildActivity(RechargeDetailActivity.class, pending).setup();

        TestSupport.idleUntil(() -> server.store().issues().size() == 1);
        // The issue's Tokenid equals the recharge's initiated id, which ties the report to the
        // paid recharge.
        assertEquals(param(result).getInitiatedid(), server.store().issues().get(0).get("Tokenid").getAsString());
    }

    @Test
    public void leavingASuccessfulRechargeAtOnceShowsNoRatingDialogLater() {
        Intent result = paidRecharge(server, "IN-BHM", "9876543210");
        ActivityController<RechargeDetailActivity> detail = Robolectric.buildActivity(RechargeDetailActivity.class, result).setup();
        // Goes home and destroys the screen right away, before any delayed rating dialog could
        // appear.
        detail.get().findViewById(R.id.txtGotoHome).performClick();
        detail.pause().stop().destroy();
        // Advances the main looper by 3 s of virtual time, so any rating dialog posted with a
        // delay would have been shown by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // A dialog holding imgCancelDialog is the rating dialog, and none of the dialogs shown
            // may contain it.
            assertNull(shown.findViewById(R.id.imgCancelDialog));
        }
    }

    @Test
    public void aPromoOnAGatewayWithoutChargeShowsTheDiscountedAmount() {
        // A hand-built RechargeParam with status "P", so no payment run or server recharge is
        // needed.
        RechargeParam paid = new RechargeParam();
        paid.setCountryid("IN");
        paid.setOperatorName("Bharat Mobile");
        paid.setOperatorImage(server.baseUrl() + "images/operators/in-bhm.png");
        paid.setDestinationMsisdn("919876543210");
        paid.setProduct("100");
        paid.setDestinationCurrency("INR");
        paid.setOriginatingCurrency("USD");
        paid.setRechargeCharges("1.50");
        paid.setGatewaytype(4); // CCAvenue: no gateway charge
        paid.setPromoCodeApplyStatus(true);
        paid.setPromoCodePrice("0.50");
        Intent pending = new Intent(context, RechargeDetailActivity.class)
                .putExtra(ApiCrypto.RECHARGE_DATA, paid)
                .putExtra(ApiCrypto.RECHARGE_STATUS, "P")
                .putExtra(ApiCrypto.RECHARGE_MESSAGE, "Your recharge is being processed.");
        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, pending).setup().get();

        // 1.50 charge minus the 0.50 promo, with no gateway charge added, gives 1.0. The label
        // shows it with one decimal.
        assertEquals("1.0 USD", ((TextView) detail.findViewById(R.id.txtRechargeCharges)).getText().toString());
    }
}
