// Stand-in for Google sign-in (Auth): its GoogleSignInApi reads the stand-in sign-in result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = GoogleSignInResult::fromIntent;

    private Auth() {
    }
}
