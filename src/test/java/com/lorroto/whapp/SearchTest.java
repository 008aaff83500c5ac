/*
 * Exercises the search screen: typed text is sent as a Search request only after a 700 ms pause,
 * the results fill event_list, and the no-results view shows when nothing matches. Scrolling to
 * the end of the list fetches the next page, and a result opens its event detail. Before every
 * test, openSearch opens search from the menu with the intro already marked as seen. type()
 * records the request count before typing and returns only the Search requests sent after that
 * point, so each call checks only its own traffic.
 */
package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.LogSearchString;
import com.lorroto.whapp.models.SearchResult;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.EventDetailFragment;
import com.lorroto.whapp.navigation.fragments.SearchFragment;

import io.realm.Realm;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void openSearch() {
        Helper.SetHasSeenIntro();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        activity.findViewById(R.id.search_button).performClick();
        Loopers.settle();
        list = activity.findViewById(R.id.event_list);
    }

    /** Types the text and lets the 700 ms pause pass; returns the Search requests it made. */
    private List<Map<String, String>> type(String text) {
        int mark = TestMyApplication.backend.requests.size();
        ((EditText) activity.findViewById(R.id.search_text)).setText(text);
        // Moves the main looper's clock forward 700 ms so that the delayed search runs, then
        // settles the loopers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Loopers.settle();
        return searches(mark);
    }

    /**
     * Filters the tail of the shared request list while holding the list's monitor.
     */
    private static List<Map<String, String>> searches(int mark) {
        List<Map<String, String>> all = TestMyApplication.backend.requests;
        synchronized (all) {
            return all.subList(mark, all.size()).stream().filter(p -> "Search".equals(p.get("function")))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Builds a fresh row from the adapter, so rows that are not on screen can be read too.
     */
    private String rowText(int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheMatchesAndLogsTheString() {
        List<Map<String, String>> sent = type("jazz");
        assertEquals(1, sent.size());
        assertEquals("jazz", sent.get(0).get("search_string"));
        // The first page: offset 0, page size 20 and latitude 0.0.
        assertEquals("0", sent.get(0).get("offset"));
        assertEquals("20", sent.get(0).get("limit"));
        assertEquals("0.0", sent.get(0).get("user_lat"));
        assertEquals(4, list.getCount());
        assertEquals("Sommerjazz på havnen", rowText(0, R.id.name));
        assertEquals("Musik: Jazz", rowText(0, R.id.category));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());

        // The string is logged only after a further pause; once 3000 ms have passed, exactly one
        // LogSearchString holds "jazz".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Realm realm = Realm.getDefaultInstance();
        List<LogSearchString> logged = realm.where(LogSearchString.class).findAll();
        assertEquals(1, logged.size());
        assertEquals("jazz", logged.get(0).realmGet$string());
        realm.close();

        // A search with no matches empties the list and shows the no-results view.
        type("qqq");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());
    }

    @Test
    public void reloadingShowsTheResultsAgain() {
        type("jazz");
        ((SearchFragment) activity.fragments.peek()).reloadResults();
        // Reloading shows the same four jazz results again.
        assertEquals(4, list.getCount());
    }

    @Test
    public void oneCharacterClearsWithoutARequest() {
        type("jazz");
        assertEquals(4, list.getCount());
        // A one-character text clears the list without sending any Search request.
        assertTrue(type("j").isEmpty());
        assertEquals(0, list.getCount());
    }

    @Test
    public void pagingAppends() {
        // "er" matches more than one page, so the first 20 rows arrive first.
        type("er");
        assertEquals(20, list.getCount());
        int mark = TestMyApplication.backend.requests.size();
        // Selecting the last row, 19, fetches the next page from offset 20, which adds five rows
        // for 25 in all.
        list.setSelection(19);
        Loopers.settle();
        assertEquals("20", searches(mark).get(0).get("offset"));
        assertEquals(25, list.getCount());
    }

    @Test
    public void aResultOpensTheDetail() {
        type("jazz");
        // The clicked row's SearchResult event must be the very object that the detail shows.
        SearchResult first = (SearchResult) list.getItemAtPosition(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Loopers.settle();
        EventDetailFragment detail = (EventDetailFragment) activity.fragments.peek();
        assertSame(first.event, detail.event);
        assertEquals("Sommerjazz på havnen", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
    }
}
