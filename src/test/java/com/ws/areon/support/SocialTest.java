/*
 * Drives the dashboard under Robolectric against a locally started BackendServer, logged in as the
 * demo user, and checks the Social tab. Each test first waits for the dashboard's start-up sync to
 * store the WhatsApp flag and the Facebook page link in preferences, clears the intents started so
 * far, and then opens the tab. The first test clicks the links before and after registering fake
 * installed apps to see which intent each click starts. The second overwrites the stored flag
 * before the tab opens.
 */
package com.ws.areon.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ws.areon.AppTestRunner;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.PrefsManager;
import app.network.ApiCrypto;
import backend.BackendServer;

/** The Social tab: its WhatsApp and Facebook links, from the settings the dashboard stored. */
@RunWith(AppTestRunner.class)
public class SocialTest {

    /**
     * Started in setUp and stopped in tearDown around every test.
     */
    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // Logging in here means every dashboard built later runs as the demo user.
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DashBoardActivity dashboard() {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Both conditions must hold, flag equal to 1 and a non-empty page link, because the tab
        // reads these preferences when it opens and the assertions depend on both.
        TestSupport.idleUntil(() -> PrefsManager.getInstance(context).getInt(ApiCrypto.ShowWhatsappIcon) == 1
                && !PrefsManager.getInstance(context).getString("prefix_FBPageLink").isEmpty());
        // Each started intent is removed from the queue, so a later getNextStartedActivity returns
        // only what a click started rather than an earlier start-up request.
        while (shadowOf(dash).getNextStartedActivity() != null) {
            // the dashboard's own permission requests
        }
        return dash;
    }

    private static void openSocialTab(DashBoardActivity dash) {
        ((BottomNavigationView) dash.findViewById(R.id.bnMenu)).setSelectedItemId(R.id.ic_social);
        // Idling the main looper runs the work posted by the selection, so the tab's views can be
        // found afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a package look installed, with an activity answering VIEW intents. */
    private void install(String pkg, String scheme) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // installPackage alone makes the package known; the activity and VIEW filter added below
        // let intent resolution find a handler for the scheme.
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName viewer = new ComponentName(pkg, pkg + ".Viewer");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The scheme decides which URIs resolve, "fb" for the Facebook app and "https" for the
        // WhatsApp one.
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void linksOpenThePageOrWhatsAppAsInstalledAppsAllow() {
        DashBoardActivity dash = dashboard();
        openSocialTab(dash);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.cvOption).getVisibility());
        assertEquals("WhatsApp Help 9876543210", ((TextView) dash.findViewById(R.id.txtWhatsAppNumber)).getText().toString());

        dash.findViewById(R.id.llFacebook).performClick();
        // With no app installed, the Facebook click opens the web page link.
        assertEquals("https://social.example/page", shadowOf(dash).getNextStartedActivity().getDataString());
        dash.findViewById(R.id.llWhatsApp).performClick();
        // WhatsApp missing means no activity starts and a toast is shown instead.
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertEquals("Whats app not install on your mobile device.", ShadowToast.getTextOfLatestToast());

        install("com.facebook.katana", "fb");
        install("com.whatsapp", "https");
        dash.findViewById(R.id.txtFacebookLink).performClick();
        assertEquals("fb://page/1000000000", shadowOf(dash).getNextStartedActivity().getDataString());
        dash.findViewById(R.id.imgWhatsApp).performClick();
        Intent chat = shadowOf(dash).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The chat URI carries the number with a country-code prefix that the displayed label
        // lacks.
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210", chat.getDataString());
    }

    @Test
    public void whatsAppCardIsHiddenWhenTheStoredSettingIsOff() {
        DashBoardActivity dash = dashboard();
        // The flag is changed after the sync wait but before the tab opens, so the tab reads 0 and
        // hides the card.
        PrefsManager.getInstance(context).putInt(ApiCrypto.ShowWhatsappIcon, 0);
        openSocialTab(dash);
        assertEquals(View.GONE, dash.findViewById(R.id.cvOption).getVisibility());
    }
}
