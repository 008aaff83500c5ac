/*
 * Writes a JSON array of events into the default Realm on a background thread, then refreshes the
 * event screen if it is on top. DataManager.isWritingEvents is raised in onPreExecute and lowered
 * at the end of onPostExecute, marking the write as in progress. Items are stored in transactions
 * of up to 1000, and each stored event keeps the favourite flag of its existing record.
 */
package com.lorroto.whapp.async_tasks;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.managers.TabManager;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.navigation.fragments.EventFragment;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventParserTask extends AsyncTask<JSONArray, Void, Void> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        DataManager.getInstance().isWritingEvents = true;
    }

    @Override
    protected Void doInBackground(JSONArray... params) {
        JSONArray jsonArray = params[0];

        Log.d("EventParser", "JSON array size: " + jsonArray.length());

        DataManager dataManager = DataManager.getInstance();
        Realm realm = Realm.getDefaultInstance();
        boolean isFinished = true;

        for (int i = 0; i < jsonArray.length(); i++) {
            // A transaction begins at indices 0, 1000, 2000 and commits at 999, 1999 and so on.
            // With 2500 items, the last batch 2000–2499 is committed after the loop because
            // isFinished is still false there.
            int indexInBatch = i % 1000;

            if (indexInBatch == 0) {
                realm.beginTransaction();
                isFinished = false;
            }

            try {
                JSONObject object = (JSONObject) jsonArray.get(i);

                Event event = new Event(object);

                // The stored favourite flag is looked up before copyToRealmOrUpdate replaces the
                // record, and is carried onto the new object so a refresh keeps it.
                int count = realm.where(Event.class).equalTo("id", event.realmGet$id()).equalTo("is_favorit", true).findAll().size();

                if (count == 1) {
                    event.realmSet$is_favorit(true);
                }

                realm.copyToRealmOrUpdate(event);

                // Counts only items that parsed. A JSONException skips the item, but batch
                // boundaries still follow the index i.
                dataManager.writeCounter++;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (indexInBatch == 999) {
                realm.commitTransaction();
                isFinished = true;
            }
        }

        if (!isFinished) {
            realm.commitTransaction();
        }

        realm.close();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A fresh instance is opened because the background instance was closed, and Realm
        // instances are bound to the thread that opened them.
        Realm realm = Realm.getDefaultInstance();

        Log.d("EventParser", "FINISHED! Count events: " + realm.where(Event.class).findAll().size());

        realm.close();

        Fragment topFragment = SettingsManager.getInstance().mainActivity.fragments.peek();

        // Only an EventFragment at the top of mainActivity's fragment stack is updated, with the
        // index of TabManager's current tab.
        if (topFragment instanceof EventFragment) {
            Log.d("EventParser", "top frag is event frag");
            ((EventFragment)topFragment).setSelectedTab(TabManager.getInstance().currentTab.realmGet$index());
        }

        // Cleared only after the count and the fragment update have run.
        DataManager.getInstance().isWritingEvents = false;
    }
}
