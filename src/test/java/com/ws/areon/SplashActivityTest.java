/*
 * Checks where the splash screen sends the user. A splash built with no login flag stored must
 * start the welcome (advertisement) screen, and one built after the flag is set must start the
 * dashboard.
 */
package com.ws.areon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ws.areon.Screen.AdvertisementActivity;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.common.PrefsManager;
import app.network.ApiCrypto;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds a new splash through create, start and resume, then takes the first intent it started
     * and returns that intent's target class name.
     */
    private String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void routesToWelcomeWhenLoggedOutAndToDashboardWhenLoggedIn() {
        assertEquals(AdvertisementActivity.class.getName(), routeFromSplash());

        // Each call to routeFromSplash builds a new splash, so the second one reads the flag
        // written here.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putBoolean(ApiCrypto.isLoginKey, true);
        assertEquals(DashBoardActivity.class.getName(), routeFromSplash());
    }
}
