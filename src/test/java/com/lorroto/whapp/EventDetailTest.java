package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.LogEventDetailView;
import com.lorroto.whapp.models.LogFacebookShare;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.EventDetailFragment;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Event detail, favourites, ticket and share. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts at the menu; a consumer id above 0 is stored first as a registered (Facebook) consumer. */
    private void start(int consumerId) throws Exception {
        if (consumerId > 0) {
            Helper.SaveConsumer(new JSONObject().put("id", consumerId).put("email", "").put("type", Consumer.TYPE_FACEBOOK)
                    .put("sex", "").put("birthday", "").put("created_date", 0));
        }
        Helper.SetHasSeenIntro();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Loopers.settle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Loopers.settle();
    }

    private void tapRow(int position) {
        ListView list = activity.findViewById(R.id.event_list);
        list.performItemClick(list.getChildAt(position), position, 0);
        Loopers.settle();
    }

    /** Searches from the menu and opens the first result. */
    private Event openFromSearch(String text) {
        tap(R.id.search_button);
        ((EditText) activity.findViewById(R.id.search_text)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Loopers.settle();
        tapRow(0);
        return ((EventDetailFragment) activity.fragments.peek()).event;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Map<String, String>> sent(int mark, String function) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (TestMyApplication.backend.requests) {
            for (Map<String, String> p : TestMyApplication.backend.requests.subList(mark, TestMyApplication.backend.requests.size())) {
                if (function.equals(p.get("function"))) out.add(p);
            }
        }
        return out;
    }

    private static int mark() {
        return TestMyApplication.backend.requests.size();
    }

    @Test
    public void detailLoadsGetEventStoresTheEventAndLogsOneView() throws Exception {
        start(0);
        int mark = mark();
        Event event = openFromSearch("Kortfilm");
        assertEquals("Kortfilmaften", text(R.id.name_text));
        assertEquals("Film: Biograf", text(R.id.category_text));
        assertEquals(event.getDateText(), text(R.id.date_text));
        assertTrue(text(R.id.addr_text).startsWith("Rønde | Bio Mols\n"));
        assertEquals("103", sent(mark, "GetEvent").get(0).get("event_id"));
        assertEquals("Seks danske kortfilm og en snak bagefter.", text(R.id.description_text));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ticket_button).getVisibility());

        Realm realm = Realm.getDefaultInstance();
        Event stored = realm.where(Event.class).equalTo("id", 103).findFirst();
        assertTrue(stored.realmGet$fully_loaded());
        assertEquals(text(R.id.description_text), stored.realmGet$event_description());
        assertEquals(500000000000103L, stored.realmGet$facebook_id());
        assertTrue(stored.realmGet$latitude() != 0 && stored.realmGet$longitude() != 0);

        // Back and open again: the loaded event asks no more and its detail view stays one row.
        mark = mark();
        tap(R.id.navigation_back_button);
        tapRow(0);
        assertTrue(sent(mark, "GetEvent").isEmpty());
        assertEquals(1, realm.where(LogEventDetailView.class).equalTo("eventId", 103).equalTo("type", LogEventDetailView.VIEW_FROM_SEARCH).findAll().size());
        realm.close();
    }

    @Test
    public void favouriteShowsInFavouritesAndUnfavouriteRemovesIt() throws Exception {
        start(901);
        int mark = mark();
        openFromSearch("Sommerjazz");
        tap(R.id.fav_button);
        assertEquals("1", sent(mark, "ToggleFavorite").get(0).get("new_state"));
        assertEquals("901", sent(mark, "ToggleFavorite").get(0).get("consumer_id"));

        tap(R.id.navigation_back_button);
        tap(R.id.navigation_back_button);
        tap(R.id.events_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_favorites_button).getVisibility());
        tap(R.id.navigation_favorites_button);
        ListView list = activity.findViewById(R.id.event_list);
        assertEquals(1, list.getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());
        // A resume reloads: the list is told of every change of its rows, the emptying first.
        List<Integer> told = new ArrayList<>();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told.add(list.getAdapter().getCount());
            }
        });
        controller.pause().resume();
        Loopers.settle();
        assertEquals(Arrays.asList(0, 1), told);

        tapRow(0);
        assertEquals("Sommerjazz på havnen", text(R.id.name_text));
        assertTrue(activity.findViewById(R.id.fav_button).isSelected());
        mark = mark();
        tap(R.id.fav_button);
        assertEquals("0", sent(mark, "ToggleFavorite").get(0).get("new_state"));
        tap(R.id.navigation_back_button);
        assertEquals(0, ((ListView) activity.findViewById(R.id.event_list)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());
    }

    @Test
    public void ticketOpensTheBrowser() throws Exception {
        start(0);
        openFromSearch("Sommerjazz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ticket_button).getVisibility());
        int mark = mark();
        tap(R.id.ticket_button);
        Map<String, String> pressed = sent(mark, "TicketButtonPressed").get(0);
        assertEquals("101", pressed.get("event_id"));
        assertEquals("https://billetter.example/101", pressed.get("ticket_uri"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://billetter.example/101", browser.getDataString());
    }

    @Test
    public void shareLogsAndShowsTheDialog() throws Exception {
        start(0);
        openFromSearch("Sommerjazz");
        tap(R.id.share_button);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(LogFacebookShare.class).equalTo("eventId", 101).equalTo("completed", LogFacebookShare.NOT_COMPLETED).findAll().size());
        realm.close();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sommerjazz på havnen", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://facebook.com/500000000000101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEventWithoutItsAddressKeysStillGivesItsAddressTextAndDetail() throws Exception {
        // The first missing key leaves the later fields (the cover's too) null, as the constructor allows.
        Event event = new Event(new JSONObject("{\"n\":\"Koncert\",\"i\":103,\"e\":0,\"s\":0,\"ln\":\"Hallen\"}"));
        assertEquals("Hallen\n", event.getAddrText());
        assertEquals("Hallen", event.getAddrText(false));

        start(0);
        EventDetailFragment detail = new EventDetailFragment();
        detail.event = event;
        detail.setArguments(new Bundle());
        activity.pushFragment(detail);
        Loopers.settle();
        assertEquals("Koncert", text(R.id.name_text));
    }
}
