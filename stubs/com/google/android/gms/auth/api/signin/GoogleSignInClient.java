// Stand-in for Google sign-in (GoogleSignInClient): the sign-in Intent opens the stand-in
// SignInHubActivity and already carries the stand-in identity's account (or the cancel status when
// no identity is given); sign-out forgets the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        String[] identity = GoogleSignIn.getStandInIdentity();
        if (identity == null) {
            intent.putExtra(GoogleSignInResult.EXTRA_STATUS, GoogleSignInResult.SIGN_IN_CANCELLED);
            return intent;
        }
        String idToken = options.serverClientId == null ? null
                : "standin-google-id-token-" + identity[0] + "-" + options.serverClientId;
        new GoogleSignInAccount(identity[0], options.requestEmail ? identity[1] : null,
                identity[2], identity[3], idToken).writeTo(intent);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }
}
