// Stand-in for Google Play services' GoogleSignInAccount, written from the app's callers: the
// signed-in Google account. The sign-in host (outside the app) returns it in the sign-in result
// intent as a Serializable extra under EXTRA:
//     new Intent().putExtra(GoogleSignInAccount.EXTRA, new GoogleSignInAccount(id, idToken, email,
//             displayName, givenName, familyName))
// and Auth.GoogleSignInApi.getSignInResultFromIntent reads it from there. Any value may be null.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public final class GoogleSignInAccount implements Serializable {
    public static final String EXTRA = "com.google.android.gms.auth.api.signin.GoogleSignInAccount";

    private final String id, idToken, email, displayName, givenName, familyName;

    public GoogleSignInAccount(String id, String idToken, String email, String displayName,
                               String givenName, String familyName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
