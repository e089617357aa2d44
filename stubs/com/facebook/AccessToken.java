// Stand-in for the Facebook SDK (AccessToken): the token the LoginManager stand-in issues for the
// signed-in stand-in identity, and the current token of the process.
package com.facebook;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String accessToken, String userId) {
        this.token = accessToken;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
