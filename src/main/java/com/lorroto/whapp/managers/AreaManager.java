/*
 * Lazily creates one shared instance that reads areas from the default Realm; building the
 * instance runs one query and logs the count.
 */
package com.lorroto.whapp.managers;

import android.util.Log;

import com.lorroto.whapp.models.Area;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class AreaManager {

    private static AreaManager _instance;

    private AreaManager() {
        //Load it all!
        Log.d("AreaManager", "On load count: " + this.getAreas().size());
    }

    /**
     * Returns the areas whose deleted field is 0, sorted by name and copied into a new ArrayList.
     * The items are still managed objects tied to the Realm instance opened here.
     */
    public ArrayList<Area> getAreas() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Area> realmResults = realm.where(Area.class)
                .equalTo("deleted", 0)
                .findAll().sort("name");
        ArrayList<Area> result = new ArrayList<>();

        for (Area realmResult : realmResults) {
            result.add(realmResult);
        }

        return result;
    }

    public static AreaManager getInstance() {
        // return the instance
        if (_instance == null) {
            _instance = new AreaManager();
        }
        return _instance;
    }
}
