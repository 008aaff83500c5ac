/*
 * Keeps a place's favorite flag in the local database and on the server, through one lazily
 * created instance.
 */
package com.lorroto.whapp.managers;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Place;

import io.realm.Realm;

import java.util.HashMap;

public class PlaceManager {

    private static PlaceManager _instance;
    private static final String logTag = "PlaceManager";

    public static PlaceManager getInstance() {
        if (_instance == null) {
            _instance = new PlaceManager();
        }
        return _instance;
    }

    private PlaceManager() {

    }

    /**
     * Writes the flag locally first, inside a transaction, and then starts the server request. The
     * request callbacks are empty, so a failed request leaves the local flag as set.
     */
    public void toggleFavorit(final Place place, final boolean selected) {
        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                place.realmSet$isFavorit(selected);
                // copyToRealmOrUpdate inserts the place or overwrites the stored row with the same
                // primary key. This works whether or not the passed place is already stored.
                realm.copyToRealmOrUpdate(place);
            }
        });

        realm.close();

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
        map.put("class", "Place");
        map.put("function", "TogglePlaceFavorite");
        map.put("consumer_id", Consumer.GetConsumerId() + "");
        map.put("place_id", place.realmGet$id());
        // new_state is 1 when selected and 0 otherwise.
        map.put("new_state", selected ? 1 : 0);
        backendTask.execute(map);
    }
}
