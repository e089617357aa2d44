// Stand-in for Google sign-in (GoogleSignInApi): turns the sign-in activity's result into a result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
