/*
 * Keeps locally stored events in a single lazily created instance and mirrors favorite changes to
 * the server. Creating the instance purges, in one write transaction, every event that is not a
 * favorite and whose start and end times both lie before now. getEvents reads all stored events
 * into a list. toggleFavorit sets the flag on the given event and on matching copies shown in the
 * event and search fragments, then sends the new state to the backend.
 */
package com.lorroto.whapp.managers;

import android.util.Log;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.SearchResult;
import com.lorroto.whapp.navigation.fragments.EventFragment;
import com.lorroto.whapp.navigation.fragments.SearchFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

public class EventManager {

    private static EventManager _instance;

    public static EventManager getInstance() {
        if (_instance == null) {
            _instance = new EventManager();
        }
        return _instance;
    }

    private EventManager() {
        Log.d("EventManager", "On load count: " + getEvents().size());

        // Event times are compared in whole seconds since the epoch, so the millisecond clock is
        // divided by 1000: 1,234,567 ms becomes 1,234 s.
        long now = System.currentTimeMillis() / 1000L;

        // Delete all past events that aren't favorited
        Realm realm = Realm.getDefaultInstance();
        // An event is removed only if both of its times are earlier than now and it is not a
        // favorite. With now = 1,000, an event starting at 900 and ending at 1,100 is kept as
        // still running. One ending at 999 is deleted unless favorited.
        final RealmResults<Event> toDelete = realm.where(Event.class).equalTo("is_favorit", false).lessThan("start_time", now).lessThan("end_time", now).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Log.d("EventManager", "To delete count: " + toDelete.size());
                toDelete.deleteAllFromRealm();
            }
        });
        realm.close();

        Log.d("EventManager", "AFter delete count: " + getEvents().size());
    }

    // Getters
    public ArrayList<Event> getEvents() {
        // Opens its own Realm instance and closes it before returning. The list holds the objects
        // the query found.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Event> realmEvents = realm.where(Event.class).findAll();
        ArrayList<Event> eventFeedArray = new ArrayList<>();
        for (Event event : realmEvents) {
            eventFeedArray.add(event);
        }
        realm.close();

        return eventFeedArray;
    }

    /**
     * isSet is the new favorite state. The same value is written to the passed event and to any
     * shown event or search result with the same id, and it is sent as new_state.
     */
    public void toggleFavorit(Event event, boolean isSet) {
        event.realmSet$is_favorit(isSet);

        // Update other shown arrays
        for(Event e : EventFragment.getInstance().shownEvents) {
            if (event.realmGet$id() == e.realmGet$id()) {
                e.realmSet$is_favorit(isSet);
            }
        }

        for (SearchResult r : SearchFragment.getInstance().shownSearchResult) {
            if (r.event.realmGet$id() == event.realmGet$id()) {
                r.event.realmSet$is_favorit(isSet);
            }
        }

        // All three callbacks are empty, so the local change stays even if the server call fails
        // or is cancelled.
        BackendTask backendTask = new BackendTask(false, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
            }

            @Override
            public void onFailed(APIResult result) {
            }

            @Override
            public void onCancelled() {
            }
        });
        HashMap<String, Object> map = new HashMap<>();
        map.put("class", "Consumer");
        map.put("function", "ToggleFavorite");
        map.put("consumer_id", Consumer.GetConsumerId() + "");
        map.put("active_event_id", event.realmGet$id());
        // The server receives 1 for favorited and 0 for not.
        map.put("new_state", isSet ? 1 : 0);
        backendTask.execute(map);
    }

}
