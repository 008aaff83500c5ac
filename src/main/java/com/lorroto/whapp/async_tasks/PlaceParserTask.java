/*
 * Stores a JSON array of places in the default Realm off the UI thread. It then deletes
 * non-favourite places that this run did not deliver, and refreshes the place list if it is on
 * screen. DataManager.isWritingPlaces is set in onPreExecute and cleared in onPostExecute around
 * the whole job. Every place written in one run gets the same timestamp, and the cleanup query
 * compares against that timestamp.
 */
package com.lorroto.whapp.async_tasks;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.models.Place;
import com.lorroto.whapp.navigation.fragments.PlaceFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceParserTask extends AsyncTask<JSONArray, Void, Void> {

    public String logTag = "PlaceParserTask";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        DataManager.getInstance().isWritingPlaces = true;
    }

    @Override
    protected Void doInBackground(JSONArray... params) {
        JSONArray jsonArray = params[0];

        Log.d(logTag, "JSON array size: " + jsonArray.length());

        DataManager dataManager = DataManager.getInstance();
        Realm realm = Realm.getDefaultInstance();
        boolean isFinished = true;
        // One Date is shared by the whole run, so any place with an earlier lastUpdate, or with
        // none, was not in this array.
        Date date = new Date();

        for (int i = 0; i < jsonArray.length(); i++) {
            // Uses the same batching as the event parser: a transaction begins at each multiple of
            // 1000, commits at index 999 of each batch, and any remainder is committed after the
            // loop.
            int indexInBatch = i % 1000;

            if (indexInBatch == 0) {
                realm.beginTransaction();
                isFinished = false;
            }

            try {
                JSONObject object = (JSONObject) jsonArray.get(i);

                Place place = new Place(object);
                place.realmSet$lastUpdate(date);

                // Keeps the existing record's favourite flag, since copyToRealmOrUpdate replaces
                // the stored object's fields.
                int count = realm.where(Place.class).equalTo("id", place.realmGet$id()).equalTo("isFavorit", true).findAll().size();

                if (count == 1) {
                    place.realmSet$isFavorit(true);
                }

                realm.copyToRealmOrUpdate(place);

                dataManager.writePlaceCounter++;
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

        // Matches (lastUpdate < date OR lastUpdate is null) AND isFavorit == false. The group
        // stops the OR from binding to the favourite test. With an empty array, every
        // non-favourite place is deleted.
        final RealmResults<Place> toDelete = realm.where(Place.class).beginGroup().lessThan("lastUpdate", date).or().isNull("lastUpdate").endGroup().equalTo("isFavorit", false).findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Log.d(logTag, "To delete count: " + toDelete.size());
                // deleteAllFromRealm has to run inside a transaction, hence executeTransaction.
                toDelete.deleteAllFromRealm();
            }
        });

        realm.close();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Realm realm = Realm.getDefaultInstance();

        Log.d(logTag, "FINISHED! Count places: " + realm.where(Place.class).findAll().size());

        realm.close();

        Fragment topFragment = SettingsManager.getInstance().mainActivity.fragments.peek();

        // Only a PlaceFragment at the top of mainActivity's fragment stack is told to refresh its
        // places.
        if (topFragment instanceof PlaceFragment) {
            Log.d(logTag, "top frag is place frag");
            ((PlaceFragment) topFragment).refreshPlaces();
        }

        DataManager.getInstance().isWritingPlaces = false;
    }
}
