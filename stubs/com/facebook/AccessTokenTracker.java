// Stand-in for the Facebook SDK (AccessTokenTracker): only the shape the app subclasses; the
// stand-in never reports token changes.
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
