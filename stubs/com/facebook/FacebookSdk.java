// Stand-in for the Facebook SDK (FacebookSdk): initialisation does nothing; nothing is contacted.
// Sign-in itself is played by the LoginManager stand-in.
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void fullyInitialize() {
    }
}
