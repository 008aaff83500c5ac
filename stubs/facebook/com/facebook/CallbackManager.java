// Stand-in for the Facebook SDK's CallbackManager, written from the app's callers (LoginFragment).
//
// How a login travels. LoginButton (com.facebook.login.widget) starts, for result, an
// Intent(ACTION_LOGIN) carrying the read permissions as the string list EXTRA_PERMISSIONS, with
// request code REQUEST_LOGIN, from the fragment given to setFragment. The Facebook host answers
// with a result intent; onActivityResult(REQUEST_LOGIN, resultCode, data) then calls the callback
// registered through LoginButton.registerCallback:
//   - onError(FacebookException(message))  if data carries EXTRA_ERROR (a string);
//   - onCancel()                           if resultCode is RESULT_CANCELED, or data carries no
//                                          EXTRA_TOKEN;
//   - onSuccess(LoginResult)               otherwise, with an AccessToken made of EXTRA_TOKEN (the
//                                          token string), EXTRA_USER_ID and
//                                          EXTRA_FIELDS (a Bundle of profile strings such as
//                                          "name" and "gender", answered by the Graph "me"
//                                          request along with "id" = the user id).
// Other request codes are left alone (false is returned). No token is ever made up here.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManager {
    public static final String ACTION_LOGIN = "com.facebook.standin.action.LOGIN";
    /** Fits in 16 bits, as support-library fragments require of request codes. */
    public static final int REQUEST_LOGIN = 0x4642;
    public static final String EXTRA_PERMISSIONS = "com.facebook.standin.extra.PERMISSIONS";
    public static final String EXTRA_TOKEN = "com.facebook.standin.extra.TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.standin.extra.USER_ID";
    public static final String EXTRA_FIELDS = "com.facebook.standin.extra.FIELDS";
    public static final String EXTRA_ERROR = "com.facebook.standin.extra.ERROR";

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /** Used by LoginButton.registerCallback; a later registration replaces an earlier one. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        FacebookCallback<LoginResult> callback = loginCallback;
        if (callback == null) {
            return true;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED || token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra(EXTRA_USER_ID),
                    data.getBundleExtra(EXTRA_FIELDS))));
        }
        return true;
    }
}
