// Stand-in for Google sign-in (SignInHubActivity, the account picker): finishes at once, handing
// its Intent's extras back as the result: RESULT_OK when they carry the stand-in account, else
// RESULT_CANCELED. Needs a manifest entry.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        setResult(GoogleSignInAccount.isIn(data) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
