// Stand-in for Google sign-in (GoogleSignIn): signs in the identity a test or a setting gives it,
// "id|email|first name|last name", set with setStandInIdentity(..) or the system property
// "standin.google.identity" (the setter wins). Without one (or with a malformed one) the sign-in is
// cancelled. See GoogleSignInClient for the Intent and SignInHubActivity for the result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    public static final String IDENTITY_PROPERTY = "standin.google.identity";

    private static volatile String standInIdentity;
    static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /** Test hook: the identity the next sign-ins sign in ("id|email|first|last"); null cancels them. */
    public static void setStandInIdentity(String identity) {
        standInIdentity = identity;
    }

    static String[] getStandInIdentity() {
        String identity = standInIdentity != null ? standInIdentity : System.getProperty(IDENTITY_PROPERTY);
        if (identity == null) {
            return null;
        }
        String[] parts = identity.split("\\|", -1);
        return parts.length == 4 && !parts[0].isEmpty() ? parts : null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
