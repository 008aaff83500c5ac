/*
 * A BackendTask listener that completes an event's record for an EventDetailFragment, doing the
 * same steps as the callback built in that fragment's onStart. It reads and updates the fragment's
 * event, descText and ticketButton, so the fragment's view must already exist when the result
 * arrives. Failure and cancellation are ignored.
 */
package com.lorroto.whapp.navigation.fragments;

import android.view.View;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

class EventDetailTaskListener implements BackendTask.TaskListener {
    final EventDetailFragment fragment;
    EventDetailTaskListener(EventDetailFragment fr) {
        fragment = fr;
    }

    @Override
    public void onFinished(APIResult result) {
        // A missing key among des, tick_uri, lat, lon and fb_id stops the block at that point.
        // Earlier fields keep their new values, fully_loaded stays false and the Realm copy is
        // skipped.
        final JSONObject json = (JSONObject) result.data;
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                try {
                    fragment.event.realmSet$event_description(json.getString("des"));
                    fragment.event.realmSet$ticket_uri(json.getString("tick_uri"));
                    fragment.event.realmSet$latitude(json.getDouble("lat"));
                    fragment.event.realmSet$longitude(json.getDouble("lon"));
                    fragment.event.realmSet$facebook_id(json.getLong("fb_id"));
                    fragment.event.realmSet$fully_loaded(true);

                    fragment.descText.setText(fragment.event.realmGet$event_description());

                    if (fragment.event.realmGet$ticket_uri().length() > 0) {
                        fragment.ticketButton.setVisibility(View.VISIBLE);
                    } else {
                        fragment.ticketButton.setVisibility(View.INVISIBLE);
                    }

                    // Inserts the event or updates the stored record with the same primary key.
                    bgRealm.copyToRealmOrUpdate(fragment.event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Safe to close here because executeTransaction has already run the block.
        realm.close();
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFailed(APIResult result) {

    }
}
