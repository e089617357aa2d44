/*
 * Checks crash reporting end to end. A screen installs CrashHandler, and the test calls that
 * handler directly with an exception while a SecurityManager records each System.exit and blocks
 * it. The test then builds SplashActivity from the restart intent and waits until the local
 * backend has an error report. The report fields are compared with ApiCrypto constants. Each test
 * gets its own server, started in setUp and stopped in tearDown.
 */
package com.ws.areon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ws.areon.Screen.ForceUpdateActivity;
import com.ws.areon.Screen.SplashActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.common.CrashHandler;
import app.network.ApiCrypto;
import backend.BackendServer;

/** A crash restarts the app at SplashActivity, which reports it to the backend's ErrorReporting endpoint. */
@RunWith(AppTestRunner.class)
public class CrashReportTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // Clearing the default handler stops the CrashHandler installed by the screen from
        // catching exceptions in later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.stop();
    }

    @Test
    @SuppressWarnings("removal")
    public void crashIsReportedWithItsStackTraceAfterTheRestart() {
        // Each screen installs the app's CrashHandler as the default handler.
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // The handler ends the process with System.exit after starting SplashActivity: stop short of it.
        // A restart that throws (here the blocked exit) still ends the process.
        List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so only exit is vetoed. The previous
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit blocked by the test");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in the test"));
        } catch (SecurityException blocked) {
            // the second exit, after the failed restart
        } finally {
            System.setSecurityManager(previous);
        }
        // Exactly two exit calls are expected. The SecurityException from the second is the one
        // caught above.
        assertEquals(2, exits.size());

        // The restart intent is read from the shadow of the screen that installed the handler, so
        // this holds only if the handler starts SplashActivity through that activity.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, restart).setup();

        // The report may arrive after setup returns, so the test polls with TestSupport.idleUntil
        // instead of reading the list at once.
        TestSupport.idleUntil(() -> !server.errorReports().isEmpty());
        Map<String, String> report = server.errorReports().get(0);
        assertTrue(report.get(ApiCrypto.errorStackTraceKey).contains("boom in the test"));
        assertEquals(ApiCrypto.androidAppName, report.get(ApiCrypto.projectKeyKey));
        assertEquals(ApiCrypto.userDummyLoginId, report.get(ApiCrypto.createdByKey));
        // The error source carries device info, and this check looks for one key inside it.
        assertTrue(report.get(ApiCrypto.errorSourceKey).contains("device_os_sdk_version"));
    }
}
