// Stand-in for the Facebook SDK (LoginManager): signs in the identity a test or a setting gives it,
// "id|email|first name|last name", set with setStandInIdentity(..) or the system property
// "standin.facebook.identity" (the setter wins). Without one the login is cancelled; a malformed
// one ends in onError. The outcome reaches the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final String IDENTITY_PROPERTY = "standin.facebook.identity";

    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String standInIdentity;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the identity the next logins sign in ("id|email|first|last"); null cancels them. */
    public static void setStandInIdentity(String identity) {
        standInIdentity = identity;
    }

    /** The stand-in identity as {id, email, first, last}, or null when none is given or it is malformed. */
    public static String[] getStandInIdentity() {
        String identity = givenIdentity();
        if (identity == null || identity.isEmpty()) {
            return null;
        }
        String[] parts = identity.split("\\|", -1);
        if (parts.length != 4 || parts[0].isEmpty()) {
            return null;
        }
        return parts;
    }

    private static String givenIdentity() {
        return standInIdentity != null ? standInIdentity : System.getProperty(IDENTITY_PROPERTY);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void answer() {
        FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        String given = givenIdentity();
        if (given == null || given.isEmpty()) {
            target.onCancel();
            return;
        }
        String[] identity = getStandInIdentity();
        if (identity == null) {
            target.onError(new FacebookException("Malformed stand-in identity"));
            return;
        }
        AccessToken token = new AccessToken("standin-facebook-token-" + identity[0], identity[0]);
        AccessToken.setCurrentAccessToken(token);
        target.onSuccess(new LoginResult(token));
    }
}
