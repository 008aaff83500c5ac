// Stand-in for Google Play services' GoogleSignInApi, written from the app's callers. It never
// signs anyone in: it only reads the account a sign-in result intent carries (see
// GoogleSignInAccount.EXTRA); a null intent or one without an account is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(GoogleSignInAccount.EXTRA);
        return account != null
                ? new GoogleSignInResult(account, new Status(0, "signed in"))
                : new GoogleSignInResult(null, new Status(1, "no signed-in account in the result intent"));
    }
}
