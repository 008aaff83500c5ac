/*
 * Keeps a lazily created shared object that makes sure the default Realm holds tabs and tracks
 * which one is current. Its constructor seeds two tabs when none exist, so getTabs().get(0) and
 * getAllTab's get(1) have entries. The default Realm configuration must be set before the first
 * getInstance call.
 */
package com.lorroto.whapp.managers;

import android.util.Log;

import com.lorroto.whapp.helpers.AppConstants;
import com.lorroto.whapp.models.Tab;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class TabManager {

    private static TabManager _instance;
    public Tab currentTab;

    private TabManager(){

        Realm realm = Realm.getDefaultInstance();
        final RealmResults<Tab> tabs = realm.where(Tab.class).findAll();
        Log.d("TabManager", "On load count: " + tabs.size());

        // Only on a first run with an empty table, creates both tabs with primary keys 0 and 1
        // inside one transaction.
        if(tabs.size() == 0){
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                  Tab events =  realm.createObject(Tab.class, 0);
                  events.realmSet$name(AppConstants.eventsString);

                  Tab saved =  realm.createObject(Tab.class, 1);
                  saved.realmSet$name("Gemte");
                  saved.realmSet$isFavorit(true);
                }
            });
        }

        // tabs is a live result, so after the transaction this count includes the seeded rows.
        Log.d("TabManager", "After create load count: " + tabs.size());

        realm.close();

        // getTabs opens its own instance, since the one above is already closed.
        currentTab = getTabs().get(0);

    }

    public ArrayList<Tab> getTabs(){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Tab> fetchedTabs = realm.where(Tab.class).findAll();
        ArrayList<Tab> tabs = new ArrayList<>();
        for(Tab t : fetchedTabs){
            tabs.add(t);
        }
        return tabs;
    }

    public static TabManager getInstance(){
        if(_instance == null){
            _instance = new TabManager();
        }
        return _instance;
    }

    public Tab getAllTab(){
        return getTabs().get(1);
    }

    public boolean CurrentIsAllTab(){
        // Compares index fields, so two tabs count as the same when their indexes match.
        return getAllTab().realmGet$index() == currentTab.realmGet$index();
    }
}
