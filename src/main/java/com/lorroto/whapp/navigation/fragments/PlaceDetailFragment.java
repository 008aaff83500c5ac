/*
 * Shows one place read from the local Realm by its "place_id" argument: images, name, address,
 * contact fields, homepage, Facebook, back and favourite buttons, and the events it hosts.
 * onCreateView takes a detached copy of the place and fills the views from it. onResume then
 * rebuilds the event rows and, while the place is not marked fully loaded, asks the backend for
 * its details. The reply updates the copy, the text views and the stored record in one
 * transaction. hpButton, descText, emailText and phoneText are fields so that the asynchronous
 * callback can still reach them after onCreateView returns.
 */
package com.lorroto.whapp.navigation.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.PlaceManager;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.LogEventDetailView;
import com.lorroto.whapp.models.Place;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailFragment extends BaseFragment {

    /**
     * A detached copy rather than a managed Realm object, so it stays usable after the Realm is
     * closed; its changes reach the database only through copyToRealmOrUpdate in onResume.
     */
    public Place place;

    Button hpButton;
    TextView descText;
    TextView emailText;
    TextView phoneText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_place_detail, container, false);

        // The place must already be stored locally under the given id; a missing argument reads as
        // id 0.
        Realm realm = Realm.getDefaultInstance();
        int place_id = getArguments().getInt("place_id", 0);
        // copyFromRealm detaches the object, so closing the Realm on the next line does not
        // invalidate place.
        place = realm.copyFromRealm(realm.where(Place.class).equalTo("id", place_id).findFirst());
        realm.close();

        int viewType = getArguments().getInt("view_type", 0);
        // A missing view_type reads as 0 and logs no detail view; any positive value is passed on
        // to isDetailViewed.
        if (viewType > 0) {
            place.isDetailViewed(viewType);
        }

        ImageView coverImage = v.findViewById(R.id.place_detail_cover);
        // An image is requested only when its source is non-empty; otherwise the ImageView keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(place.realmGet$coverSource())) {
            Picasso.get()
                    .load(place.realmGet$coverSource())
                    .resize(Helper.GetDimen(R.dimen.dp374), Helper.GetDimen(R.dimen.dp210))
                    .centerCrop()
                    .into(coverImage);
        }
        ImageView profileImage = v.findViewById(R.id.place_detail_profile);
        if (!TextUtils.isEmpty(place.realmGet$pictureSource())) {
            Picasso.get()
                    .load(place.realmGet$pictureSource())
                    .resize(Helper.GetDimen(R.dimen.dp40), Helper.GetDimen(R.dimen.dp40))
                    .centerCrop()
                    .into(profileImage);
        }
        TextView tv = v.findViewById(R.id.place_detail_name);
        tv.setText(place.realmGet$name());
        tv = v.findViewById(R.id.place_detail_address);
        tv.setText(place.getAddrText(false));

        phoneText = v.findViewById(R.id.place_detail_phone);
        phoneText.setText(place.realmGet$phone());
        emailText = v.findViewById(R.id.place_detail_email);
        emailText.setText(place.realmGet$emails());
        descText = v.findViewById(R.id.place_detail_desc);
        descText.setText(place.realmGet$desc());

        hpButton = v.findViewById(R.id.place_detail_hp_button);
        // Sets the initial visibility from the cached homepage; onResume sets it again once full
        // details arrive.
        if (place.realmGet$homepage() != null && place.realmGet$homepage().length() > 0) {
            hpButton.setVisibility(View.VISIBLE);
        } else {
            hpButton.setVisibility(View.INVISIBLE);
        }
        hpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (place.realmGet$homepage().length() > 0) {
                    // The tap is logged first, then getWebsite() is opened in a browser through an
                    // ACTION_VIEW intent.
                    place.logHomepageLink();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(place.getWebsite()));
                    startActivity(browserIntent);
                }
            }
        });

        Button b = v.findViewById(R.id.place_detail_fb_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A facebookId above 0 means a page is linked; the numeric id is appended to the
                // Facebook base address.
                if (place.realmGet$facebookId() > 0) {
                    place.logFacebookLink();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://facebook.com/" + place.realmGet$facebookId()));
                    startActivity(browserIntent);
                }
            }
        });

        b = v.findViewById(R.id.place_detail_prev_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisActivity.popFragment();
            }
        });

        b = v.findViewById(R.id.place_detail_fav_button);
        // The initial selected state mirrors the stored favourite flag.
        if (place.realmGet$isFavorit()) b.setSelected(true);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is flipped first, and the new state is what is passed to
                // PlaceManager, so the button and the saved favourite stay in step.
                view.setSelected(!view.isSelected());
                PlaceManager.getInstance().toggleFavorit(place, view.isSelected());
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, after onCreateView, because addEvents needs getView().
        addEvents();

        BackendTask task = new BackendTask(true, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
                // The GetPlace response is cast straight to a JSONObject.
                final JSONObject json = (JSONObject) result.data;

                Realm realm = Realm.getDefaultInstance();
                // executeTransaction runs synchronously, so the view updates inside it happen
                // before realm.close below.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        try {
                            // getString throws when a key is absent; the remaining fields are then
                            // skipped, copyToRealmOrUpdate is not reached, and the stored record
                            // is not marked fullyLoaded, so a later resume that reads it again
                            // asks again.
                            place.realmSet$desc(json.getString("description"));
                            place.realmSet$phone(json.getString("phone"));
                            place.realmSet$emails(json.getString("email"));
                            place.realmSet$homepage(json.getString("homepage"));
                            place.realmSet$fullyLoaded(true);

                            // Homepage visibility is recomputed from the value just received.
                            if (place.realmGet$homepage().length() > 0) {
                                hpButton.setVisibility(View.VISIBLE);
                            } else {
                                hpButton.setVisibility(View.INVISIBLE);
                            }
                            descText.setText(place.realmGet$desc());
                            phoneText.setText(place.realmGet$phone());
                            emailText.setText(place.realmGet$emails());
                            // Writes the updated detached copy back to the database, inserting or
                            // replacing the record by its primary key.
                            realm.copyToRealmOrUpdate(place);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                realm.close();
            }

            // A failure leaves fullyLoaded false, so the next resume requests the details again.
            @Override
            public void onFailed(APIResult result) {

            }

            @Override
            public void onCancelled() {

            }
        });

        HashMap<String, Object> map = new HashMap<>();
        map.put("class", "Place");
        map.put("function", "GetPlace");
        // Both ids are sent as strings.
        map.put("place_id", "" + place.realmGet$id());
        map.put("consumer_id", "" + Consumer.GetConsumerId());

        // Details are only fetched once per place
        if (!place.realmGet$fullyLoaded()) task.execute(map);
    }

    public void addEvents() {
        Realm realm = Realm.getDefaultInstance();
        // Events are matched by fb_owner equal to the place's facebookId and sorted by start_time,
        // ascending.
        final RealmResults<Event> events = realm.where(Event.class).equalTo("fb_owner", place.realmGet$facebookId()).findAll().sort("start_time");
        LinearLayout wrapper = getView().findViewById(R.id.place_detail_event_wrapper);
        // Every resume adds the rows anew, so the previous ones go first.
        wrapper.removeAllViews();
        for (int i = 0; i < events.size(); i++) {
            // A detached copy, since a row is tapped after the Realm is closed below.
            final Event e = realm.copyFromRealm(events.get(i));
            // Each row is a fresh RelativeLayout with row_event inflated into it as a child.
            RelativeLayout row = new RelativeLayout(thisActivity);
            thisActivity.getLayoutInflater().inflate(R.layout.row_event, row);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("event_id", e.realmGet$id());
                    // The event detail is told it was reached from a place.
                    bundle.putInt("view_type", LogEventDetailView.VIEW_FROM_PLACE_DETAIL);
                    EventDetailFragment fragment = new EventDetailFragment();
                    fragment.event = e;
                    fragment.setArguments(bundle);
                    thisActivity.pushFragment(fragment);
                }
            });

            TextView tv = row.findViewById(R.id.name);
            tv.setText(e.realmGet$name());
            tv = row.findViewById(R.id.trimmed_description);
            tv.setText(e.realmGet$trimmed_description());
            tv = row.findViewById(R.id.date);
            tv.setText(e.getDateText());
            tv = row.findViewById(R.id.address);
            tv.setText(e.getAddrText());

            ImageView im = row.findViewById(R.id.cover_image);
            if (!TextUtils.isEmpty(e.realmGet$cover_source())) {
                Picasso.get()
                        .load(e.realmGet$cover_source())
                        .resize(Helper.GetDimen(R.dimen.dp224), Helper.GetDimen(R.dimen.dp126))
                        .centerCrop()
                        .into(im);
            }

            // The expired overlay is brought to the front so it draws above the cover image.
            im = row.findViewById(R.id.event_row_expired);
            if (e.isExpired()) {
                im.setVisibility(View.VISIBLE);
                im.bringToFront();
            } else {
                im.setVisibility(View.INVISIBLE);
            }

            // Place rows do not offer a favourite toggle, so the button is hidden.
            ImageButton b = row.findViewById(R.id.fav_button);
            b.setVisibility(View.INVISIBLE);

            // Every row gets full width and wrapped height; with three events only the row at i =
            // 2 gets the dp70 bottom margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Extra bottom margin on the last row
            if (i + 1 == events.size()) {
                params.setMargins(0, 0, 0, Helper.GetDimen(R.dimen.dp70));
            }
            row.setLayoutParams(params);
            wrapper.addView(row);
        }
        // Closing here is only possible because each row's click handler holds a detached copy of
        // its event rather than the managed result.
        realm.close();
    }
}
