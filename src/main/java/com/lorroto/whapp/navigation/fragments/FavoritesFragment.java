/*
 * Lists the current consumer's favorite events. onCreateView builds a ListView whose EventAdapter
 * wraps shownEvents. onResume then calls getFavoriteEvents, which empties the list and requests
 * GetFavoriteEventsV2. When the answer arrives, each JSON object becomes an Event marked as a
 * favorite and the adapter is refreshed. Tapping a row pushes an EventDetailFragment for that
 * event. getFavoriteEvents uses the adapter and list, so it needs onCreateView to have run first,
 * which the fragment lifecycle ensures before onResume.
 */
package com.lorroto.whapp.navigation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.adapters.EventAdapter;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.LogEventDetailView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends BaseFragment {

    TextView noResultsView;
    private ListView listView;
    private EventAdapter adapter;
    /**
     * The adapter holds this same list object, so changes made here show once notifyDataSetChanged
     * is called.
     */
    private ArrayList<Event> shownEvents;

    public FavoritesFragment() {
        titleResource = R.drawable.navbaricon_events_140x44;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        noResultsView = (TextView) rootView.findViewById(R.id.no_results_view);

        listView = (ListView) rootView.findViewById(R.id.event_list);

        shownEvents = new ArrayList<>();
        // thisActivity is already set because BaseFragment.onCreate runs before onCreateView.
        adapter = new EventAdapter(thisActivity, 0, shownEvents);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions map straight onto shownEvents because the adapter was built on
                // that list.
                Event e = FavoritesFragment.this.shownEvents.get(position);

                Bundle args = new Bundle();
                args.putInt("event_id", e.realmGet$id());
                args.putInt("view_type", LogEventDetailView.VIEW_FROM_LIST);

                EventDetailFragment eventFragment = new EventDetailFragment();
                // The event object is handed over directly because EventDetailFragment reads
                // everything from this field; event_id in the Bundle is not what it displays.
                eventFragment.event = e;
                eventFragment.setArguments(args);

                thisActivity.pushFragment(eventFragment);
            }

        });

        return rootView;
    }

    public void getFavoriteEvents() {
        // Cleared before the request, so a reload never appends to the previous results. The
        // adapter is told at once, so the list shows no rows that are gone while it waits.
        shownEvents.clear();
        adapter.notifyDataSetChanged();

        BackendTask task = new BackendTask(true, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult apiResult) {
                JSONArray events = (JSONArray) apiResult.data;

                // Cleared again here, so two reloads that overlap show the last answer once.
                shownEvents.clear();
                try {
                    for (int i = 0; i < events.length(); i++) {
                        // A JSONException ends the loop; events added before it stay listed and
                        // the rest are dropped.
                        JSONObject o = (JSONObject) events.get(i);

                        Event e = new Event(o);
                        // Every returned event is a favorite, so this makes the detail screen's
                        // favorite button start selected.
                        e.realmSet$is_favorit(true);
                        shownEvents.add(e);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Logs the count received, which can exceed the rows shown if parsing stopped
                // early.
                Logger.Log("Favorite events: " + events.length());

                if (shownEvents.size() > 0) {
                    noResultsView.setVisibility(View.INVISIBLE);
                } else {
                    noResultsView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailed(APIResult apiResult) {
            }
        });

        HashMap<String, Object> params = new HashMap<>();
        params.put("class", "Event");
        params.put("function", "GetFavoriteEventsV2");
        params.put("consumer_id", Consumer.GetConsumerId() + "");
        task.execute(params);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the fragment returns to the
        // foreground, such as coming back from a detail screen.
        getFavoriteEvents();
    }
}
