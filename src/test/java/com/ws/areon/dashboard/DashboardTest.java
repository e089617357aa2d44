/*
 * Drives the dashboard, its Home and Orders tabs and the screens they open. Each test runs against
 * a BackendServer started for it, with the demo user logged in and an Indian SIM country set. Most
 * tests first wait in dashboard() until the start-up chain has stored the referral code and the
 * charge settings. They then switch tabs with shownTab and lay lists out with laidOut or short600
 * so rows get bound. Server data is changed through Store.update before the dashboard is built.
 * Paging failures come from swapping the stored token for one the server refuses.
 */
package com.ws.areon.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.areon.AppTestRunner;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.Home.ReferAndEarnActivity;
import com.ws.areon.Screen.Home.RefundDetailActivity;
import com.ws.areon.Screen.Home.WebviewActivity;
import com.ws.areon.Screen.Recharge.OperatorPlanListActivity;
import com.ws.areon.TestSupport;

import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.common.PrefsManager;
import app.network.ApiClient;
import app.network.ApiCrypto;
import app.recharge.AccountFragment;
import app.recharge.HomeFragment;
import app.recharge.OrdersFragment;
import app.recharge.SocialFragment;
import app.recharge.SupportFragment;
import backend.BackendServer;
import backend.Store;
import storage.JsonStore;

/** Dashboard, Home and Orders, logged in as the seed user, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // Gives the phone an Indian SIM country. The tests later expect dial code 91 in the plans
        // intent and India in the share text.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        // notifications already allowed, so the dashboard starts no permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dashboard after its start-up chain has reached the referral code and the settings. */
    private DashBoardActivity dashboard() {
        return dashboard(Robolectric.buildActivity(DashBoardActivity.class).setup());
    }

    private DashBoardActivity dashboard(ActivityController<DashBoardActivity> controller) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        // Both values arrive late in the start-up chain. getString reads an empty string while a
        // key is missing, which keeps the loop waiting.
        TestSupport.idleUntil(() -> !prefs.getString(ApiCrypto.REFERRAL_CODE).isEmpty()
                && !prefs.getString("prefixAreonCharge").isEmpty());
        // The controller is passed in so a caller can keep it, as the recreate test does.
        return controller.get();
    }

    private static Fragment shownTab(DashBoardActivity dash, int itemId) {
        ((BottomNavigationView) dash.findViewById(R.id.bnMenu)).setSelectedItemId(itemId);
        // Runs the fragment transaction the selection posted before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        // Unspecified measure, then a 4000 px layout, so the rows these tests look up by position
        // are bound.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps the clickable link inside a TextView, as a touch on it does. */
    private static void tapLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    /** Lays the list out 600 px high, so that 10 rows scroll. */
    private static RecyclerView short600(RecyclerView list) {
        // Exact 1080 by 600 specs fix the list's visible window, unlike the unspecified measure of
        // laidOut.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list;
    }

    /** Adds the seed user's recharges (refunded or not) dated January 2025, older than the seed ones. */
    private void addRecharges(int count, int isRefund) {
        server.store().update(() -> {
            // Each added row copies the user id and operator image of seed recharge R-1001.
            Store.Recharge seed = server.store().recharge("R-1001");
            for (int i = 0; i < count; i++) {
                Store.Recharge r = new Store.Recharge();
                // Ids join the refund flag and the index. Flag 0 with index 3 gives R-203; flag 1
                // with index 10 gives R-2110.
                r.requestId = "R-2" + isRefund + i;
                r.userId = seed.userId;
                r.operatorImage = seed.operatorImage;
                r.isRefund = isRefund;
                // The day of month runs from 10 upward: index 0 gives day 10, index 9 gives day
                // 19.
                r.createdAt = "2025-01-" + (10 + i) + "T10:00:00";
                server.store().addRecharge(r);
            }
        });
    }

    /** Scrolls to the end of the list while the token is refused, waits for the failed page, then scrolls again. */
    private void scrollPastAFailedPage(RecyclerView rows) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        String token = prefs.getString(ApiCrypto.tokenKey);
        // A token the server refuses makes the next page request fail.
        prefs.putString(ApiCrypto.tokenKey, "expired");
        // Scrolling far past the end triggers the next page load. Its loading dialog is caught
        // right after.
        rows.scrollBy(0, 6000);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !loading.isShowing());
        prefs.putString(ApiCrypto.tokenKey, token);
        // A small scroll up and then down again gives the list a new scroll to the end, so the
        // page is requested again, now with the real token.
        rows.scrollBy(0, -300);
        rows.scrollBy(0, 6000);
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The click opens a date picker. The latest dialog is that picker, which is filled and
        // confirmed with its positive button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as DatePicker expects.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpChainStoresProfileSettingsAndReferral() {
        DashBoardActivity dash = dashboard();
        GetUserProfileResponse profile = new JsonStore(context)
                .getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, null);
        assertEquals(TestSupport.DEMO_EMAIL, profile.getUpEmailid());
        PrefsManager prefs = PrefsManager.getInstance(context);
        assertEquals(TestSupport.DEMO_EMAIL, prefs.getString(ApiCrypto.emailIdKey));
        // Charge, country count, app switch and social flag are all read from prefs. A social flag
        // of 1 goes with the social tab being visible.
        assertEquals("0.30", prefs.getString("prefixPayPalCharge"));
        assertEquals(3, prefs.getInt("prefix_TotalCountryCount"));
        assertTrue(prefs.getBoolean("prefixIsAppEnable"));
        assertEquals(1, prefs.getInt(ApiCrypto.ShowSocialIcon));
        assertTrue(((BottomNavigationView) dash.findViewById(R.id.bnMenu)).getMenu().findItem(R.id.ic_social).isVisible());
        // referEarnLayout is a static field of HomeFragment, read here without going through the
        // activity.
        assertEquals(View.VISIBLE, HomeFragment.referEarnLayout.getVisibility());
    }

    @Test
    public void eachTabShowsItsFragment() {
        DashBoardActivity dash = dashboard();
        // Each selection must swap the matching fragment into the container; home is picked last,
        // after the others.
        assertTrue(shownTab(dash, R.id.ic_action_history) instanceof OrdersFragment);
        assertTrue(shownTab(dash, R.id.ic_action_help) instanceof SupportFragment);
        assertTrue(shownTab(dash, R.id.ic_social) instanceof SocialFragment);
        assertTrue(shownTab(dash, R.id.ic_action_account) instanceof AccountFragment);
        assertTrue(shownTab(dash, R.id.ic_action_home) instanceof HomeFragment);
    }

    @Test
    public void homeListsRecentRechargesAndRepeatOpensThePlansForThatNumber() {
        DashBoardActivity dash = dashboard();
        RecyclerView recent = laidOut(dash.findViewById(R.id.flRecentRecharge), R.id.rvHistoryList);
        // Waits until an adapter is attached, then expects the user's two seed recharges.
        TestSupport.idleUntil(() -> recent.getAdapter() != null);
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.txtRecentTitle).getVisibility());

        // the older recharge, to 98..., whose operator answers with its plans
        recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnRepeat).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following get returns that same
        // intent.
        TestSupport.idleUntil(() -> shadowOf(dash).peekNextStartedActivity() != null);
        Intent plans = shadowOf(dash).getNextStartedActivity();
        assertEquals(OperatorPlanListActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("91", plans.getStringExtra(ApiCrypto.countryDialCodeKey));
        assertTrue(plans.getStringExtra(ApiCrypto.numberKey).contains("9876543210"));
    }

    @Test
    public void recentListRecreatedBySystemReportsToItsHost() {
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        dashboard(controller);
        // Snapshot of the recorded exceptions before recreation; it is compared at the end to show
        // none were added.
        List<Throwable> recorded = FirebaseCrashlytics.getInstance().getRecordedExceptions();
        // recreate destroys and rebuilds the activity, so the restored fragment loads its list
        // again.
        controller.recreate();
        RecyclerView recent = laidOut(controller.get().findViewById(R.id.flRecentRecharge), R.id.rvHistoryList);
        // The Retrofit client's call factory is its OkHttpClient, whose dispatcher reports the
        // calls still running.
        OkHttpClient http = (OkHttpClient) ApiClient.retrofit.callFactory();
        // every reply in, the restored fragment's one included
        TestSupport.idleUntil(() -> recent.getAdapter() != null && http.dispatcher().runningCallsCount() == 0);
        // One more idle runs callbacks posted just as the last call finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals(recorded, FirebaseCrashlytics.getInstance().getRecordedExceptions());
    }

    /** Opens the history tab, waits for the user's 2 recharges, then searches the given month's days. */
    private View searchHistory(DashBoardActivity dash, int year, int month, int fromDay, int toDay) {
        shownTab(dash, R.id.ic_action_history);
        // historyPage is the Orders fragment's history page; its view holds the list and the
        // filter switch.
        View history = ((OrdersFragment) dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).historyPage.getView();
        RecyclerView rows = laidOut(history, R.id.rvHistoryList);
        // The seed user has two recharges, so the first load must show exactly two before
        // filtering.
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 2);

        // The filter switch opens a sheet dialog holding the date fields and the search button.
        history.findViewById(R.id.swFilter).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pickDate(sheet.findViewById(R.id.edtFromDate), year, month, fromDay);
        pickDate(sheet.findViewById(R.id.edtToDate), year, month, toDay);
        sheet.findViewById(R.id.btnSearchFilter).performClick();
        return history;
    }

    @Test
    public void historyListsTheUsersRechargesAndTheDateSearchNarrowsThem() {
        // Month index 2 is the third month. Days 5 to 31 keep one seed recharge.
        View history = searchHistory(dashboard(), 2025, 2, 5, 31);
        RecyclerView rows = history.findViewById(R.id.rvHistoryList);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) laidOut(history, R.id.rvHistoryList).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtPhoneNumber)).getText().toString().contains("919712345678"));
    }

    @Test
    public void dateSearchWithNoMatchShowsTheEmptyView() {
        DashBoardActivity dash = dashboard();
        // A range in a year with no recharges matches nothing.
        View history = searchHistory(dash, 2024, 0, 1, 31);
        TestSupport.idleUntil(() -> history.findViewById(R.id.llNoHistory).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.rvHistoryList)).getAdapter().getItemCount());
        // The filter bar stays visible beside the empty view.
        assertEquals(View.VISIBLE, history.findViewById(R.id.llFilter).getVisibility());
        assertEquals(dash.getString(R.string.no_recharge_available),
                ((TextView) history.findViewById(R.id.txtRechargeHistory)).getText().toString());
    }

    @Test
    public void refundRowOpensItsDetailAndTheDetailItsTrackPage() {
        // Gives seed recharge R-1002 gateway type 1 before the dashboard loads, so the served row
        // carries it.
        server.store().update(() -> server.store().recharge("R-1002").gatewayType = 1);
        DashBoardActivity dash = dashboard();
        OrdersFragment orders = (OrdersFragment) shownTab(dash, R.id.ic_action_history);
        ((ViewPager) dash.findViewById(R.id.vpOrders)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = laidOut(orders.refundPage.getView(), R.id.rvHistoryList);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 1);

        // Tapping the description's link must open the refund detail carrying the row's order
        // data.
        tapLink(laidOut(orders.refundPage.getView(), R.id.rvHistoryList).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.txtRefundDescription));
        Intent open = shadowOf(dash).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), open.getComponent().getClassName());
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, open).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.txtRefundId)).getText().toString().contains("RF5500120044"));

        detail.findViewById(R.id.llRefundLayout).performClick();
        Intent track = shadowOf(detail).getNextStartedActivity();
        // The track URL is read from the order object the intent carries. The web screen must
        // receive it under the URL extra and load it.
        String url = ((RechargeReportResponse) open.getSerializableExtra(ApiCrypto.ORDER_DATA)).getTrackUrl();
        assertTrue(url.endsWith("track/refund/R-1002"));
        assertEquals(url, track.getStringExtra("URL"));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, track).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webViewData)).getLastLoadedUrl());
    }

    @Test
    public void referAndEarnShowsTheStoredCodeAndSharesIt() {
        DashBoardActivity dash = dashboard();
        String code = PrefsManager.getInstance(context).getString(ApiCrypto.REFERRAL_CODE);
        // The static layout is clicked directly; the intent it starts opens the referral screen.
        HomeFragment.referEarnLayout.performClick();
        Intent open = shadowOf(dash).getNextStartedActivity();
        ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class, open).setup().get();
        assertEquals(code, ((TextView) refer.findViewById(R.id.txtReferralCode)).getText().toString());
        assertEquals("Share your code " + code, ((TextView) refer.findViewById(R.id.txtReferralText2)).getText().toString());

        refer.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser; the wrapped send intent sits in EXTRA_INTENT.
        Intent share = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Invite friends in India"));
    }

    @Test
    public void historyPagesOnAfterAFailedPageAndAFailedReloadEmptiesTheList() {
        // With ten added, the user has 12 recharges: a first page of 10, then the 2 left.
        addRecharges(10, 0);
        DashBoardActivity dash = dashboard();
        shownTab(dash, R.id.ic_action_history);
        View history = ((OrdersFragment) dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).historyPage.getView();
        RecyclerView rows = short600(history.findViewById(R.id.rvHistoryList));
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        // Laid out again once the 10 rows exist, so the list has children to scroll.
        short600(rows);
        scrollPastAFailedPage(rows);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 12);

        // removing the filter reloads; the reload fails and the user scrolls the list
        PrefsManager.getInstance(context).putString(ApiCrypto.tokenKey, "expired");
        history.findViewById(R.id.swFilter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCancelMenu).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !loading.isShowing());
        rows.scrollBy(0, -300);
        // After the failed reload and a scroll, the list lays out with no rows.
        assertEquals(0, short600(rows).getChildCount());
    }

    @Test
    public void refundsPageOnAfterAFailedPageAndTheListScrollsWhileTheFilterReloads() {
        // Twelve added refunds plus one seed refund make 13: a page of 10, then 3.
        addRecharges(12, 1);
        DashBoardActivity dash = dashboard();
        OrdersFragment orders = (OrdersFragment) shownTab(dash, R.id.ic_action_history);
        ((ViewPager) dash.findViewById(R.id.vpOrders)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View refunds = orders.refundPage.getView();
        RecyclerView rows = short600(refunds.findViewById(R.id.rvHistoryList));
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        short600(rows);
        scrollPastAFailedPage(rows);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 13);

        // removing the filter reloads, and the user scrolls before the reply
        refunds.findViewById(R.id.swFilter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCancelMenu).performClick();
        // The scroll lands while the reload is pending. The list must then show the reloaded first
        // page of 10 rows.
        rows.scrollBy(0, -300);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        assertTrue(short600(rows).getChildCount() > 0);
    }

    @Test
    public void refundDetailWithoutItsRecordIgnoresCopyAndTrackTaps() {
        // Built with no intent extras, so the screen has no refund record to act on.
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class).setup().get();
        detail.findViewById(R.id.txtCopy).performClick();
        detail.findViewById(R.id.llRefundLayout).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
