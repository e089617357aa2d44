// Stand-in for Google sign-in (GoogleSignInAccount): the stand-in identity as a signed-in account.
// It travels in the sign-in Intent's extras (writeTo/readFrom).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * Google's class is Parcelable and only Play services creates it. Here the account is plain fields
 * built through a package-level constructor, and it travels between activities as string extras in
 * the Intent.
 */
public class GoogleSignInAccount {

    private static final String EXTRA = "googleSignInAccount.";

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String givenName, String familyName, String idToken) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The stand-in identities have no photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    void writeTo(Intent intent) {
        intent.putExtra(EXTRA + "id", id);
        intent.putExtra(EXTRA + "email", email);
        intent.putExtra(EXTRA + "givenName", givenName);
        intent.putExtra(EXTRA + "familyName", familyName);
        intent.putExtra(EXTRA + "idToken", idToken);
    }

    static GoogleSignInAccount readFrom(Intent intent) {
        String id = intent.getStringExtra(EXTRA + "id");
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, intent.getStringExtra(EXTRA + "email"),
                intent.getStringExtra(EXTRA + "givenName"), intent.getStringExtra(EXTRA + "familyName"),
                intent.getStringExtra(EXTRA + "idToken"));
    }

    /** Stand-in: whether the Intent carries an account (used by the stand-in SignInHubActivity). */
    public static boolean isIn(Intent intent) {
        return intent != null && intent.getStringExtra(EXTRA + "id") != null;
    }
}
