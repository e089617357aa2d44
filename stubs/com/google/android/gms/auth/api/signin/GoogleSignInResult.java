// Stand-in for Google sign-in (GoogleSignInResult): success with the signed-in stand-in account, or
// the status of the failure (cancelled when no identity was given, internal error without data).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    static final String EXTRA_STATUS = "googleSignInStatus";
    static final int SIGN_IN_CANCELLED = 12501;
    static final int INTERNAL_ERROR = 8;

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    /** Stand-in: the body of Auth.GoogleSignInApi.getSignInResultFromIntent. */
    public static GoogleSignInResult fromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(INTERNAL_ERROR, "No sign-in data"));
        }
        GoogleSignInAccount account = GoogleSignInAccount.readFrom(data);
        if (account == null) {
            return new GoogleSignInResult(null, new Status(data.getIntExtra(EXTRA_STATUS, INTERNAL_ERROR), "Sign-in cancelled"));
        }
        GoogleSignIn.lastSignedInAccount = account;
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "GoogleSignInResult{" + status + "}";
    }
}
