/*
 * Shows one event's details from the public event field, which the caller must set before the view
 * is created, as FavoritesFragment does. onCreateView fills the views from whatever the event
 * holds. If the event is not fully loaded yet, onStart asks the backend for the full record
 * (GetEvent). Its callback writes the extra fields into Realm, marks the event fully loaded and
 * refreshes descText and ticketButton. Sharing goes to ShareButtonListener. A ticket tap reports
 * the press to the backend and opens the ticket URI.
 */
package com.lorroto.whapp.navigation.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.EventManager;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailFragment extends BaseFragment {

    /**
     * Must be non-null before onCreateView, which reads it directly without checking.
     */
    public Event event;
    /**
     * Kept as fields rather than locals so the onStart callback can update them once the full
     * record arrives.
     */
    public TextView descText;
    public ImageButton ticketButton;

    public EventDetailFragment() {
        titleResource = R.drawable.navbaricon_events_140x44;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);

        // getArguments() is null when setArguments was never called, and the next line would then
        // throw, so callers must always pass a Bundle.
        Bundle args = getArguments();
        // A missing view_type or 0 skips the report; only positive values such as
        // LogEventDetailView.VIEW_FROM_LIST (1) reach isDetailViewed.
        int viewType = args.getInt("view_type", 0);
        if (viewType > 0) {
            event.isDetailViewed(viewType);
        }

        ImageView coverImageView = (ImageView) rootView.findViewById(R.id.event_detail_cover);
        // An empty or missing cover_source leaves the layout's default image. Otherwise the image
        // is cropped to fill the dp374 x dp210 box.
        if (!TextUtils.isEmpty(event.realmGet$cover_source())) {
            Picasso.get().load(event.realmGet$cover_source()).resize(Helper.GetDimen(R.dimen.dp374), Helper.GetDimen(R.dimen.dp210)).centerCrop().into(coverImageView);
        }

        TextView nameText = (TextView) rootView.findViewById(R.id.name_text);
        nameText.setText(event.realmGet$name());

        TextView categoryText = (TextView) rootView.findViewById(R.id.category_text);
        categoryText.setText(event.realmGet$category());

        TextView dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(event.getDateText());

        TextView addrText = (TextView) rootView.findViewById(R.id.addr_text);
        // Two lines, for example "Main 1, 12345 Town" on the second when street is "Main 1", zip
        // "12345" and city "Town"; a null field is printed as the text "null" by string
        // concatenation.
        addrText.setText(event.getCityAndLocation() + "\n" + event.realmGet$street() + ", " + event.realmGet$zip() + " " + event.realmGet$city());

        descText = (TextView) rootView.findViewById(R.id.description_text);
        // The full text exists only after the backend load; until then the trimmed text is shown,
        // and onStart's callback replaces it.
        if (event.realmGet$fully_loaded()) {
            descText.setText(event.realmGet$event_description());
        } else {
            descText.setText(event.realmGet$trimmed_description());
        }

        ImageButton favButton = (ImageButton) rootView.findViewById(R.id.fav_button);
        if (event.realmGet$is_favorit()) {
            favButton.setSelected(true);
        }
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is flipped first, so EventManager receives the state after the tap,
                // not before.
                v.setSelected(!v.isSelected());
                EventManager.getInstance().toggleFavorit(event, v.isSelected());
            }
        });

        rootView.findViewById(R.id.share_button).setOnClickListener(new ShareButtonListener(this));

        ticketButton = (ImageButton) rootView.findViewById(R.id.ticket_button);
        ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three callbacks are empty, so the report is fire-and-forget and the browser
                // opens without waiting for it.
                BackendTask task = new BackendTask(false, new BackendTask.TaskListener() {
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
                HashMap params = new HashMap<>();
                params.put("class", "Event");
                params.put("function", "TicketButtonPressed");
                // consumer_id is sent as a String while event_id is put in its raw form.
                params.put("consumer_id", Consumer.GetConsumerId() + "");
                params.put("event_id", event.realmGet$id());
                params.put("ticket_uri", event.realmGet$ticket_uri());
                params.put("platform", "Android");
                task.execute(params);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(event.realmGet$ticket_uri()));
                startActivity(intent);
            }
        });

        // Visible only when the event is fully loaded and has a non-empty ticket URI; an unloaded
        // event hides it even if a URI is set. INVISIBLE still keeps the button's layout space.
        if (event.realmGet$fully_loaded()) {
            if (event.realmGet$ticket_uri()!= null && event.realmGet$ticket_uri().length() > 0) {
                ticketButton.setVisibility(View.VISIBLE);
            } else {
                ticketButton.setVisibility(View.INVISIBLE);
            }
        } else {
            ticketButton.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The task is built on every start but only executed below when the event is not yet fully
        // loaded, so once a load succeeds, later starts send no request.
        BackendTask task = new BackendTask(true, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
                // Expects the keys des, tick_uri, lat, lon and fb_id. If one is missing, the
                // getter throws and the catch ends the step. Fields set before it keep their new
                // values, but fully_loaded stays false and nothing is copied to Realm. For
                // example, with "lat" missing, description and ticket_uri change but the next
                // start fetches again.
                final JSONObject json = (JSONObject) result.data;
                // executeTransaction runs the block before returning, so the instance can be
                // closed right after it.
                final Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        try {
                            event.realmSet$event_description(json.getString("des"));
                            event.realmSet$ticket_uri(json.getString("tick_uri"));
                            event.realmSet$latitude(json.getDouble("lat"));
                            event.realmSet$longitude(json.getDouble("lon"));
                            event.realmSet$facebook_id(json.getLong("fb_id"));
                            event.realmSet$fully_loaded(true);

                            EventDetailFragment.this.descText.setText(event.realmGet$event_description());

                            // Unlike onCreateView, this check has no null test and relies on
                            // tick_uri having been read as a string above.
                            if (event.realmGet$ticket_uri().length() > 0) {
                                EventDetailFragment.this.ticketButton.setVisibility(View.VISIBLE);
                            } else {
                                EventDetailFragment.this.ticketButton.setVisibility(View.INVISIBLE);
                            }

                            // Writes the event into Realm, updating a stored record with the same
                            // primary key or inserting a new one.
                            bgRealm.copyToRealmOrUpdate(event);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                realm.close();
            }

            @Override
            public void onFailed(APIResult result) {

            }

            @Override
            public void onCancelled() {

            }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("class", "Event");
        params.put("function", "GetEvent");
        // Here event_id is sent as a String, unlike the ticket report.
        params.put("event_id", event.realmGet$id() + "");
        params.put("consumer_id", Consumer.GetConsumerId() + "");
        if (!event.realmGet$fully_loaded()) {
            task.execute(params);
        }

        // Sets the shared SettingsManager flag on every start of this screen.
        SettingsManager.getInstance().fromDetailView = true;
    }


}
