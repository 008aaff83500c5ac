// Stand-in for the Facebook SDK's LoginButton, written from the app's caller (LoginFragment).
// A plain Button: a click starts, for result, Intent(CallbackManager.ACTION_LOGIN) with the read
// permissions in CallbackManager.EXTRA_PERMISSIONS and request code CallbackManager.REQUEST_LOGIN,
// from the fragment given to setFragment (else from the Activity the button lives in). The
// fragment forwards the result to the CallbackManager, which calls the registered callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private final ArrayList<String> readPermissions = new ArrayList<>();
    private Fragment fragment;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (TextUtils.isEmpty(getText())) {
            setText("Log ind med Facebook");
        }
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions.clear();
        readPermissions.addAll(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Intent intent = new Intent(CallbackManager.ACTION_LOGIN)
                .putStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS, new ArrayList<>(readPermissions));
        if (fragment != null) {
            fragment.startActivityForResult(intent, CallbackManager.REQUEST_LOGIN);
            return true;
        }
        for (Context c = getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) {
                ((Activity) c).startActivityForResult(intent, CallbackManager.REQUEST_LOGIN);
                return true;
            }
        }
        throw new FacebookException("LoginButton has neither a fragment nor an activity to log in from");
    }
}
