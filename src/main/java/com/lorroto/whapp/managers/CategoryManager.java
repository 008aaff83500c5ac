/*
 * Lazily creates one shared instance that reads categories from the default Realm; building the
 * instance runs one query and logs the count.
 */
package com.lorroto.whapp.managers;

import android.util.Log;

import com.lorroto.whapp.models.Category;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class CategoryManager {

    private static CategoryManager _instance;

    private CategoryManager() {
        //Load it all!
        Log.d("CategoryManager", "On load count: " + this.getCategories().size());
    }

    /**
     * Returns the categories whose deleted field is 0, sorted by id and copied into a new
     * ArrayList. The items are still managed objects tied to the Realm instance opened here.
     */
    public ArrayList<Category> getCategories() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Category> realmResults = realm.where(Category.class)
            .equalTo("deleted", 0)
            .findAll().sort("id");
        ArrayList<Category> result = new ArrayList<>();

        for (Category realmResult : realmResults) {
            result.add(realmResult);
        }
        return result;
    }

    public static CategoryManager getInstance() {
        // return the instance
        if (_instance == null) {
            _instance = new CategoryManager();
        }
        return _instance;
    }
}
