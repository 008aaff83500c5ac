package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.LoginFragment;
import com.lorroto.whapp.navigation.fragments.MenuFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 9 and 10: the Facebook login and the Google sign-in result, from the top bar's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity activity;
    private int mark;

    /** A device of its own, so that the stand-in's consumer of the other tests stays anonymous. */
    private void openLogin(String androidId) {
        Helper.SetHasSeenIntro();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        assertTrue(Consumer.IsAnon());
        activity.findViewById(R.id.navigation_login_button).performClick();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof LoginFragment);
        mark = TestMyApplication.backend.requests.size();
    }

    private Map<String, String> sent(String function) {
        List<Map<String, String>> after = TestMyApplication.backend.requests.subList(mark, TestMyApplication.backend.requests.size());
        for (Map<String, String> request : after) if (function.equals(request.get("function"))) return request;
        return null;
    }

    private ShadowActivity.IntentForResult startFacebookLogin() {
        activity.findViewById(R.id.facebook_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CallbackManager.ACTION_LOGIN, started.intent.getAction());
        return started;
    }

    private void assertBackAtTheFreshMenu(int type) {
        assertEquals(type, Consumer.GetConsumer().realmGet$type());
        assertEquals(1, activity.fragments.size());
        assertTrue(activity.fragments.peek() instanceof MenuFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.navigation_login_button).getVisibility());
        activity.findViewById(R.id.events_button).performClick();
        Loopers.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_favorites_button).getVisibility());
    }

    @Test
    public void facebookLoginRegistersAndReturnsToAFreshMenu() {
        openLogin("fb0001");
        ShadowActivity.IntentForResult started = startFacebookLogin();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_TOKEN, "fb-token").putExtra(CallbackManager.EXTRA_USER_ID, "77"));
        Loopers.settle();
        Map<String, String> request = sent("RegisterWithFacebook");
        assertEquals("fb-token", request.get("token"));
        assertEquals(Helper.GetUUID(), request.get("udid"));
        assertEquals(Helper.GetDeviceName(), request.get("device"));
        assertBackAtTheFreshMenu(1);
    }

    @Test
    public void cancelledFacebookLoginKeepsTheLoginScreen() {
        openLogin("fb0002");
        shadowOf(activity).receiveResult(startFacebookLogin().intent, Activity.RESULT_CANCELED, new Intent());
        Loopers.settle();
        assertEquals(null, sent("RegisterWithFacebook"));
        assertTrue(activity.fragments.peek() instanceof LoginFragment);
        assertTrue(Consumer.IsAnon());
    }

    @Test
    public void googleResultRegistersAndLeavesTheLoginScreen() {
        openLogin("g0001");
        shadowOf(activity).callOnActivityResult(activity.RC_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA,
                new GoogleSignInAccount("g-42", "g-token", "ane@example.org", "Ane Hansen", "Ane", "Hansen")));
        Loopers.settle();
        Map<String, String> request = sent("RegisterWithGoogle");
        assertEquals("g-token", request.get("token"));
        assertEquals("g-42", request.get("google_id"));
        assertEquals("ane@example.org", request.get("email"));
        assertEquals("Ane Hansen", request.get("name"));
        assertEquals("Hansen", request.get("family_name"));
        assertBackAtTheFreshMenu(2);
    }

    @Test
    public void failedGoogleResultOnlyLogs() {
        openLogin("g0002");
        shadowOf(activity).callOnActivityResult(activity.RC_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
        Loopers.settle();
        assertEquals(mark, TestMyApplication.backend.requests.size());
        assertTrue(activity.fragments.peek() instanceof LoginFragment);
        assertFalse(Consumer.IsRegistered());
    }
}
