/*
 * Exercises the dashboard's Support tab and the guest HelpActivity under Robolectric, with a
 * locally started BackendServer whose store records the saved queries and users. Helpers log in,
 * build the dashboard, wait for the country sync, select the tab with the network optionally
 * removed, and drain already-started intents. Other helpers find the newest dialog holding a given
 * view, lay out recycler views so their rows can be clicked, and swap the shadowed active network.
 * Tests cover query validation and the fields saved, the guest form, help-video player intents,
 * push-token registration and notification clearing, forms opened offline, and a recreated video
 * page view.
 */
package com.ws.areon.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;
import com.google.firebase.messaging.RemoteMessage;
import com.ws.areon.AppClass.AREONMessagingService;
import com.ws.areon.AppTestRunner;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.Home.VideoPlayerActivity;
import com.ws.areon.Screen.Home.YouTubePlayerActivity;
import com.ws.areon.Screen.More.HelpActivity;
import com.ws.areon.Screen.More.NotificationListActivity;
import com.ws.areon.TestSupport;

import app.recharge.SupportFragment;
import app.recharge.VideoHelpFragment;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import database.AreonDbHelper;
import backend.BackendServer;

/** The Support tab (send a query, help videos, notifications) logged in, and the help form as a guest, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class SupportTest {

    /**
     * A new server is started and stopped for every test.
     */
    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dashboard after its start-up sync, showing the Support tab. */
    private DashBoardActivity supportTab() {
        return supportTab(false);
    }

    /** As supportTab(), the tab opened without a network when offline is true (it is back after). */
    private DashBoardActivity supportTab(boolean offline) {
        // Only the dashboard path logs in; the guest HelpActivity tests never call this, so they
        // run without a user.
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Waiting for the synced countries gives the country picker rows to show.
        TestSupport.idleUntil(() -> AreonDbHelper.getCountries().size() > 0);
        // The network is removed only while the tab is selected, so the tab's loading at open sees
        // no connection when offline is true; restoring it afterwards lets later submits reach the
        // server.
        NetworkInfo online = setNetwork(offline ? null : network());
        ((BottomNavigationView) dash.findViewById(R.id.bnMenu)).setSelectedItemId(R.id.ic_action_help);
        shadowOf(Looper.getMainLooper()).idle();
        setNetwork(online);
        // Draining every queued intent leaves getNextStartedActivity returning only what a test's
        // click starts.
        while (shadowOf(dash).getNextStartedActivity() != null) {
            // the dashboard's own permission requests
        }
        return dash;
    }

    private NetworkInfo network() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Sets the active network (null: none) and returns the one before. */
    private NetworkInfo setNetwork(NetworkInfo info) {
        NetworkInfo before = network();
        // A null info leaves no active network, so network() then returns null.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return before;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A detached RecyclerView has no size; measuring and laying it out in fixed 1080 by 4000
        // bounds binds its rows, without which findViewHolderForAdapterPosition would find no
        // holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The latest shown dialog holding the view id (progress dialogs of the calls come in between). */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from newest to oldest skips progress dialogs shown later than the wanted one;
        // the first match wins and no match throws AssertionError.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog shows the view");
    }

    private static String lastDialogMessage() {
        return ((TextView) dialogWith(R.id.txtMessage).findViewById(R.id.txtMessage)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void queryWithoutTextIsRefusedThenSavedWithThePickedSubjectAndCountry() {
        DashBoardActivity dash = supportTab();
        Spinner subjects = dash.findViewById(R.id.spSubjectList);
        TestSupport.idleUntil(() -> subjects.getAdapter() != null);
        // Position 2 is saved as SubjectType "2" and named "Payment issue" in the reply checked at
        // the end.
        subjects.setSelection(2);
        type(dash, R.id.edtSubject, "Top-up missing");
        dash.findViewById(R.id.edtCountryList).performClick();
        Dialog picker = dialogWith(R.id.rvCountryList);
        RecyclerView countries = picker.findViewById(R.id.rvCountryList);
        TestSupport.idleUntil(() -> countries.getAdapter() != null);
        ((EditText) picker.findViewById(R.id.edtSearchCountry)).setText("niger");
        TestSupport.idleUntil(() -> countries.getAdapter().getItemCount() == 1);
        laidOut(countries).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Nigeria", ((TextView) dash.findViewById(R.id.edtCountryList)).getText().toString());
        type(dash, R.id.edtPhoneNumber, "8031234567");

        dash.findViewById(R.id.btnSubmit).performClick();
        // The first submit has no query text, so the form shows query_require and nothing reaches
        // the store, showing validation runs before any call.
        assertEquals(dash.getString(R.string.query_require), lastDialogMessage());
        assertTrue(server.store().queries().isEmpty());

        type(dash, R.id.edtQuery, "My top-up of yesterday has not arrived.");
        dash.findViewById(R.id.btnSubmit).performClick();
        // The save is asynchronous, so the test polls the store until exactly one query is
        // recorded.
        TestSupport.idleUntil(() -> server.store().queries().size() == 1);
        JsonObject saved = server.store().queries().get(0);
        assertEquals("2", saved.get("SubjectType").getAsString());
        assertEquals(TestSupport.DEMO_EMAIL, saved.get("Email").getAsString());
        assertEquals("234", saved.get("CountryDialCode").getAsString());
        assertEquals("My top-up of yesterday has not arrived.", saved.get("Message").getAsString());
        // The closing dialog arrives after the reply and names the picked subject.
        TestSupport.idleUntil(() -> lastDialogMessage().contains("Payment issue"));
    }

    @Test
    public void guestHelpFormRefusesABadEmailThenFetchesTheCountriesAndSendsTheQuery() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Spinner subjects = help.findViewById(R.id.spSubjectList);
        TestSupport.idleUntil(() -> subjects.getAdapter() != null);
        // Position 4 is the subject named "Something else" in the closing dialog.
        subjects.setSelection(4);
        type(help, R.id.edtSubject, "Question");
        // An address without an at sign is refused with the format message before the country is
        // even picked.
        type(help, R.id.edtEmail, "guest.example.com");
        help.findViewById(R.id.btnSubmit).performClick();
        assertEquals(help.getString(R.string.email_not_valid_format_msg), lastDialogMessage());

        type(help, R.id.edtEmail, "guest@example.com");
        help.findViewById(R.id.edtCountryList).performClick();
        RecyclerView countries = dialogWith(R.id.rvCountryList).findViewById(R.id.rvCountryList);
        TestSupport.idleUntil(() -> countries.getAdapter() != null);
        // The first country row has dial code 91, as asserted on the saved query.
        laidOut(countries).findViewHolderForAdapterPosition(0).itemView.performClick();
        type(help, R.id.edtPhoneNumber, "9812345678");
        type(help, R.id.edtQuery, "Can I recharge a number abroad?");
        help.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idleUntil(() -> server.store().queries().size() == 1);
        JsonObject saved = server.store().queries().get(0);
        assertEquals("guest@example.com", saved.get("Email").getAsString());
        assertEquals("91", saved.get("CountryDialCode").getAsString());
        // No user is logged in, so the query carries an empty userid.
        assertEquals("", saved.get("userid").getAsString());
        TestSupport.idleUntil(() -> lastDialogMessage().contains("Something else"));
        // Confirming the closing dialog finishes the help screen.
        dialogWith(R.id.txtYes).findViewById(R.id.txtYes).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpVideoOpensThePlayerWithItsYouTubeId() {
        DashBoardActivity dash = supportTab();
        ((TabLayout) dash.findViewById(R.id.tabContact)).getTabAt(1).select();
        RecyclerView videos = dash.findViewById(R.id.rvVideoList);
        TestSupport.idleUntil(() -> videos.getAdapter() != null);
        assertEquals(2, videos.getAdapter().getItemCount());

        // Clicking the second row starts the player with that row's video id in the VIDEO_Id
        // extra.
        laidOut(videos).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(dash).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", play.getStringExtra("VIDEO_Id"));
        // Starting the player from the same intent shows it reads the extra into its videoId
        // field.
        assertEquals("M7lc1UVf-VE", Robolectric.buildActivity(YouTubePlayerActivity.class, play).setup().get().videoId);
        // The legacy player screen (old YouTube API) cues the same id.
        VideoPlayerActivity legacy = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // Idling lets the player's initialisation callback run, which cues the video.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M7lc1UVf-VE", ((YouTubePlayerView) legacy.findViewById(R.id.youtube_view)).getStandInPlayer().cuedVideoId);
    }

    private static RemoteMessage message(String id, String title) {
        // Map.of rejects null values, so the image path is an empty string, and the description is
        // built from the title.
        return new RemoteMessage(Map.of("MessageId", id, "Title", title, "ImagePath", "", "Description", title + " details"));
    }

    @Test
    public void pushedTokenIsRegisteredAndPushedMessagesShowUnreadThenListAndClearAll() {
        // The host's part: it finds the app's messaging service by its event, creates it and hands it a token and messages.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // Resolving the MESSAGING_EVENT action within the app's package proves the manifest
        // declares AREONMessagingService for it.
        String name = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(AREONMessagingService.class.getName(), name);
        AREONMessagingService push = Robolectric.setupService(AREONMessagingService.class);
        // Token and messages arrive before the dashboard exists; its start-up then sends the
        // stored token to the server, which is waited for below.
        push.onNewToken("push-token-1");
        push.onMessageReceived(message("m1", "Welcome"));
        push.onMessageReceived(message("m2", "Refund done"));
        DashBoardActivity dash = supportTab();
        TestSupport.idleUntil(() -> "push-token-1".equals(server.store().userByEmail(TestSupport.DEMO_EMAIL).device.get("fcmtoken")));
        // The badge is visible because the two pushed messages are stored unread.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.imgNoti).getVisibility());

        // Opening the list marks every notification read before starting the list screen.
        dash.findViewById(R.id.rlNotification).performClick();
        assertTrue(AreonDbHelper.getUnreadNotifications().isEmpty());
        Intent open = shadowOf(dash).getNextStartedActivity();
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, open).setup().get();
        RecyclerView rows = laidOut(list.findViewById(R.id.rvNotificationList));
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows are newest first, so the second pushed message sits at position 0.
        assertEquals("Refund done", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtNotificationTitle)).getText().toString());

        list.findViewById(R.id.txtHelp).performClick();
        // The confirm dialog is found by its No view and then confirmed with Yes.
        dialogWith(R.id.txtNo).findViewById(R.id.txtYes).performClick();
        assertTrue(AreonDbHelper.getNotifications().isEmpty());
        // With the list cleared, the empty-state view shows and the clear action hides.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoNotificationList).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.txtHelp).getVisibility());

        // With no notifications left, the click shows a message dialog instead of opening the
        // list.
        dash.findViewById(R.id.rlNotification).performClick();
        assertEquals(dash.getString(R.string.seems_we_have_not_found_any_notification), lastDialogMessage());
    }

    @Test
    public void queryFormsOpenedOfflineAskForASubjectOnSubmitInsteadOfCrashing() {
        // The help screen is created with no network, so its subjects are never loaded; the
        // network is back before submit, which still asks for a subject.
        NetworkInfo online = setNetwork(null);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        setNetwork(online);
        help.findViewById(R.id.btnSubmit).performClick();
        assertEquals(help.getString(R.string.select_subject_type), lastDialogMessage());

        // The dashboard tab opened offline behaves the same on submit.
        DashBoardActivity dash = supportTab(true);
        dash.findViewById(R.id.btnSubmit).performClick();
        assertEquals(dash.getString(R.string.select_subject_type), lastDialogMessage());
    }

    @Test
    public void helpVideosShowOnceWhenTheirPageViewIsMadeAgain() {
        DashBoardActivity dash = supportTab();
        SupportFragment support = (SupportFragment) dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // getItem(1) gives the video page fragment from the pager adapter.
        VideoHelpFragment page = (VideoHelpFragment) ((SupportFragment.SupportPagerAdapter) support.viewPager.getAdapter()).getItem(1);
        // The first load must finish before the view is rebuilt, so both loads can be compared.
        TestSupport.idleUntil(() -> page.adapter != null);

        FragmentManager pages = support.getChildFragmentManager();
        // Detach then attach destroys and recreates the page's view while keeping the fragment;
        // commitNow applies each step at once.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        TestSupport.idleUntil(() -> page.recyclerView.getAdapter() != null);
        // The count stays 2 after the view is rebuilt, so the videos are not added a second time.
        assertEquals(2, page.recyclerView.getAdapter().getItemCount());
    }
}
