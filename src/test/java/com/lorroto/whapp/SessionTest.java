/*
 * Checks that logged views and search strings are uploaded and removed from Realm when the
 * activity pauses, and kept when the upload cannot reach the backend. It also checks that each
 * resume starts a new session id, and that a backend reply with result 0 shows an alert and
 * reaches onFailed. The first test swaps AppConstants.backendAPIUrl for an unreachable address for
 * a single pause, then restores it before the next pause. The second test runs BackendTask
 * directly with a function the backend refuses.
 */
package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.AppConstants;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.SessionManager;
import com.lorroto.whapp.models.LogEventView;
import com.lorroto.whapp.models.LogSearchString;
import com.lorroto.whapp.navigation.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.realm.Realm;

/** Session statistics, kept when their upload fails; and a backend reply with result 0. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void pauseUploadsAndClearsTheLoggedViewsAndResumeStartsANewSession() {
        Helper.SetHasSeenIntro();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Loopers.settle();
        // The session id at the start; each of the two resumes below starts a new session, giving
        // session + 2 at the end.
        int session = SessionManager.getInstance().getSessionId();

        // A search logs its string after a pause in typing, and the results shown as event views.
        activity.findViewById(R.id.search_button).performClick();
        Loopers.settle();
        ((EditText) activity.findViewById(R.id.search_text)).setText("rock");
        // Four seconds let the typing pause pass, so the string is logged along with event views
        // for the results shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Loopers.settle();
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(LogSearchString.class).findAll().size());
        assertTrue(realm.where(LogEventView.class).findAll().size() > 0);

        // An upload that fails (the backend can't be reached) keeps the rows for the next one.
        String url = AppConstants.backendAPIUrl;
        AppConstants.backendAPIUrl = "https://localhost:1/api.php";
        controller.pause();
        Loopers.settle();
        // Restored right after the failed pause, so the next pause reaches the backend again.
        AppConstants.backendAPIUrl = url;
        // The failed upload left the logged search row in place.
        assertEquals(1, realm.where(LogSearchString.class).findAll().size());
        controller.resume();
        Loopers.settle();

        // The backend's search_data rows so far; mark is the index of the first row the next pause
        // adds.
        List<JSONObject> searches = TestMyApplication.backend.views.computeIfAbsent("search_data", k -> new ArrayList<>());
        int mark = searches.size();
        controller.pause();
        Loopers.settle();
        // The uploaded row carries the string and the current session id, and afterward both log
        // tables are empty.
        JSONObject row = searches.get(mark);
        assertEquals("rock", row.optString("string"));
        assertEquals(session, row.optInt("session_id"));
        assertEquals(0, realm.where(LogSearchString.class).findAll().size());
        assertEquals(0, realm.where(LogEventView.class).findAll().size());

        controller.resume();
        Loopers.settle();
        // Each resume advanced the id by one.
        assertEquals(session + 2, SessionManager.getInstance().getSessionId());
    }

    @Test
    public void aRefusedCallShowsItsHeaderAndErrorAndCallsOnFailed() {
        Helper.SetHasSeenIntro();
        Robolectric.buildActivity(MainActivity.class).setup();
        Loopers.settle();
        // A one-element array, so that the anonymous listener can hand the result back; the test
        // waits until it is set.
        final APIResult[] failed = {null};
        HashMap<String, Object> params = new HashMap<>();
        params.put("class", "Event");
        params.put("function", "Unknown");
        new BackendTask(false, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailed(APIResult result) {
                failed[0] = result;
            }
        }).execute(params);
        // Waits up to 10000 ms for onFailed to be called with the result of the unknown function.
        assertTrue(Loopers.runMainLooperUntil(() -> failed[0] != null, 10000));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The alert shows the result's header as its title and the result's error as its message,
        // and the result code is 0.
        assertEquals(failed[0].header, shadowOf(alert).getTitle().toString());
        assertEquals(failed[0].error, shadowOf(alert).getMessage().toString());
        assertEquals(0, failed[0].result);
    }
}
