/*
 * Shows the consumer's messages from the backend in a list, opens a message's detail screen on
 * tap, and marks the rows on screen as viewed while the list scrolls. onCreateView builds the list
 * around shownMessages, wires the click and scroll listeners, and then starts getMessages. The
 * backend callback refills that same list object in place, notifies the adapter and toggles the
 * empty-state view. The request carries the last known location from EventFragment, or zeros when
 * there is none.
 */
package com.lorroto.whapp.navigation.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.adapters.MessageAdapter;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Customer;
import com.lorroto.whapp.models.LogMessageDetailView;
import com.lorroto.whapp.models.LogMessageView;
import com.lorroto.whapp.models.Message;
import com.lorroto.whapp.models.Voucher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment extends BaseFragment {

    /**
     * Shared by the adapter, the click handler and the load callback; getMessages clears and
     * refills it rather than reassigning it, so the instance handed to the adapter stays the one
     * being filled.
     */
    public ArrayList<Message> shownMessages;
    private MessageAdapter adapter;
    private ListView listView;
    TextView noResultsView;

    public MessagesFragment() {
        titleResource = R.drawable.navbaricon_tilbud_140x44;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        listView = view.findViewById(R.id.messages_list);
        shownMessages = new ArrayList<>();
        adapter = new MessageAdapter(thisActivity, 0, shownMessages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes shownMessages directly, which holds because no header
                // rows are added to this list.
                Message m = shownMessages.get(i);
                Bundle bundle = new Bundle();
                // The detail fragment gets the id in its arguments and also the Message object
                // itself through its field.
                bundle.putInt("message_id", m.realmGet$id());
                // view_type tells the detail fragment how it was reached.
                bundle.putInt("view_type", LogMessageDetailView.VIEW_FROM_LIST);
                MessageDetailFragment fragment = new MessageDetailFragment();
                fragment.message = m;
                fragment.setArguments(bundle);
                thisActivity.pushFragment(fragment);
            }
        });

        // Must be assigned before getMessages starts, because the load callback sets this view's
        // visibility.
        noResultsView = view.findViewById(R.id.no_results_view);

        getMessages();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Nothing is marked as viewed while the list is hidden.
                if (listView.getVisibility() != View.VISIBLE) return;

                // Mark every message currently on screen as viewed
                int firstPos = listView.getFirstVisiblePosition();
                int lastPos = listView.getLastVisiblePosition();
                // Both positions are inclusive: with rows 3 to 7 on screen, five messages get
                // isViewed. Since onScroll fires repeatedly, the same message can be passed here
                // many times.
                for (int j = firstPos; j <= lastPos; j++) {
                    Message m = (Message) listView.getItemAtPosition(j);
                    m.isViewed(LogMessageView.VIEW_FROM_LIST);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getMessages() {
        BackendTask task = new BackendTask(true, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
                // The GetMessages response is cast straight to a JSONArray.
                JSONArray array = (JSONArray) result.data;
                // Clearing first makes a reload replace the list instead of appending to it.
                shownMessages.clear();
                // A JSONException stops parsing at the failing element; the messages added before
                // it stay and are shown.
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = (JSONObject) array.get(i);
                        Message message = new Message(json);
                        // voucher and customer are optional nested objects, attached only when
                        // present.
                        if (json.has("voucher"))
                            message.voucher = new Voucher(json.getJSONObject("voucher"));
                        if (json.has("customer"))
                            message.customer = new Customer(json.getJSONObject("customer"));
                        shownMessages.add(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Logs the raw array length, which can exceed the number of parsed messages if
                // parsing stopped early.
                Logger.Log("Messages results: " + array.length());

                // INVISIBLE hides the no-results view but keeps its layout space.
                if (shownMessages.size() > 0) {
                    noResultsView.setVisibility(View.INVISIBLE);
                } else {
                    noResultsView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            }

            // Failure and cancellation leave the current list and the empty view as they were.
            @Override
            public void onFailed(APIResult result) {

            }

            @Override
            public void onCancelled() {

            }
        });

        // Without a known location the request sends 0 for both coordinates.
        double lat = 0, lng = 0;
        Location loc = EventFragment.getInstance().lastLocation;
        if (loc != null) {
            lat = loc.getLatitude();
            lng = loc.getLongitude();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("class", "Message");
        map.put("function", "GetMessages");
        // One request for up to 1000 messages from offset 0; this fragment does no further paging.
        map.put("offset", 0);
        map.put("limit", 1000);
        map.put("user_lat", lat);
        map.put("user_lng", lng);
        map.put("consumer_id", "" + Consumer.GetConsumerId());

        task.execute(map);
    }
}
