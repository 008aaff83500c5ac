// Stand-in for the Facebook SDK's FacebookSdk, written from the app's callers
// (LoginFragment, ShareButtonListener). There is nothing to set up: the login and share
// stand-ins go through Android intents, so this only checks its argument.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** Safe to call any number of times. */
    public static void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
