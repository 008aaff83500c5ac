// Stand-in for the Facebook SDK's AccessToken, written from the app's callers (LoginFragment).
// It only holds what the login result intent carried (see CallbackManager); the profile fields
// are what GraphRequest.newMeRequest answers with.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private final String token;
    private final String userId;
    private final Bundle fields;

    public AccessToken(String token, String userId, Bundle fields) {
        this.token = token;
        this.userId = userId;
        this.fields = fields == null ? new Bundle() : new Bundle(fields);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    Bundle getFields() {
        return fields;
    }
}
