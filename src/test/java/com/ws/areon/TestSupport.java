/*
 * Holds helpers shared by the tests. idleUntil pumps the main looper until a condition holds or
 * ten seconds pass. loginAs runs the app's real token request through ServiceCallUtils, waits on
 * idleUntil for the reply, then decrypts it and writes the token and login flags into the same
 * stores the app reads.
 */
package com.ws.areon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ws.areon.Model.Login.LoginResponse;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.common.PrefsManager;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ServiceCallUtils;
import storage.JsonStore;

/** Shared steps of the tests: waiting for replies of the backend stand-in, and a logged-in user. */
public final class TestSupport {

    public static final String DEMO_EMAIL = "demo.user@example.com";
    public static final String DEMO_PASSWORD = "Demo@12345";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (replies arrive on it), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Deadline in wall-clock milliseconds. The condition is checked after each idle, so a
        // condition that already holds returns after one pass with no sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short sleep gives network threads time to post their replies before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gets a token through the app's own token call and stores it as LoginActivity does. */
    public static void loginAs(Context context, String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("username", email);
        params.put("password", password);
        // Either callback fills the reference, and that is what idleUntil waits on. The cast below
        // assumes the typed callback answered.
        AtomicReference<Object> reply = new AtomicReference<>();
        new ServiceCallUtils(context, "token", params, LoginResponse.class, "POST_TOKEN_URL_ENCODED",
                new ErrorReportCallback() {
                    public void handleResponse(Object object, int a, int b, String c, String d, String e) {
                        reply.set(object);
                    }

                    public void handleStringResponse(String str, int a, int b, String c, String d, String e) {
                        reply.set(str);
                    }
                }, false, 0, "TokenResponse");
        idleUntil(() -> reply.get() != null);
        LoginResponse login = (LoginResponse) reply.get();
        try {
            // The token sits inside the encrypted message: it is decrypted with the reply's IV,
            // parsed as JSON, and its access_token field is taken. Any failure here becomes an
            // AssertionError that carries the cause.
            String token = new com.google.gson.JsonParser().parse(
                    ApiCrypto.decrypt(login.getMessage(), login.getIV(), "TokenResponse"))
                    .getAsJsonObject().get("access_token").getAsString();
            new JsonStore(context).saveObject(ApiCrypto.loginResponseKey, login);
            PrefsManager.getInstance(context).putString(ApiCrypto.tokenKey, token);
            PrefsManager.getInstance(context).putBoolean(ApiCrypto.isLoginKey, true);
            PrefsManager.getInstance(context).putString(ApiCrypto.socialLoginViaKey, ApiCrypto.normalUserKey);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
