package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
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

/** The Facebook login and the Google sign-in result, from the top bar's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity activity;
    private int mark;

    /** On a device of its own, so that the stand-in's consumer of the other tests stays anonymous. */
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

    private Map<String, String> sentAfterMark() {
        List<Map<String, String>> requests = TestMyApplication.backend.requests;
        assertEquals(mark + 1, requests.size());
        return requests.get(mark);
    }

    private void facebookResult(int resultCode, Intent data) {
        activity.findViewById(R.id.facebook_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CallbackManager.ACTION_LOGIN, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        Loopers.settle();
    }

    private void assertBackAtAFreshMenu(int type) {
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
        facebookResult(Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_TOKEN, "fb-token").putExtra(CallbackManager.EXTRA_USER_ID, "77"));
        Map<String, String> sent = sentAfterMark();
        assertEquals("RegisterWithFacebook|fb-token|" + Helper.GetUUID() + "|" + Helper.GetDeviceName(),
                sent.get("function") + "|" + sent.get("token") + "|" + sent.get("udid") + "|" + sent.get("device"));
        assertBackAtAFreshMenu(Consumer.TYPE_FACEBOOK);
    }

    @Test
    public void cancelledFacebookLoginKeepsTheLoginScreen() {
        openLogin("fb0002");
        facebookResult(Activity.RESULT_CANCELED, new Intent());
        assertEquals(mark, TestMyApplication.backend.requests.size());
        assertTrue(activity.fragments.peek() instanceof LoginFragment && Consumer.IsAnon());
    }

    @Test
    public void googleResultRegistersAndLeavesTheLoginScreen() {
        openLogin("g0001");
        shadowOf(activity).callOnActivityResult(activity.RC_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA,
                new GoogleSignInAccount("g-42", "g-token", "ane@example.org", "Ane Hansen", "Ane", "Hansen")));
        Loopers.settle();
        Map<String, String> sent = sentAfterMark();
        assertEquals("RegisterWithGoogle|g-token|g-42|ane@example.org|Ane Hansen|Hansen", sent.get("function") + "|" + sent.get("token")
                + "|" + sent.get("google_id") + "|" + sent.get("email") + "|" + sent.get("name") + "|" + sent.get("family_name"));
        assertBackAtAFreshMenu(Consumer.TYPE_GOOGLE);
    }

    @Test
    public void failedGoogleResultOnlyLogs() {
        openLogin("g0002");
        shadowOf(activity).callOnActivityResult(activity.RC_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
        Loopers.settle();
        assertEquals(mark, TestMyApplication.backend.requests.size());
        assertTrue(activity.fragments.peek() instanceof LoginFragment && Consumer.IsAnon());
    }

    @Test
    public void googleAnswerAfterLeavingTheLoginScreenStoresTheConsumer() {
        openLogin("g0003");
        shadowOf(activity).callOnActivityResult(activity.RC_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA,
                new GoogleSignInAccount("g-43", "g-token", "bo@example.org", "Bo Berg", "Bo", "Berg")));
        activity.onBackPressed();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof MenuFragment);
        assertEquals(Consumer.TYPE_GOOGLE, Consumer.GetConsumer().realmGet$type());
    }
}
