/*
 * One-time data migrations, each guarded by its own SharedPreferences flag so it runs at most once
 * per install. Each one deletes all areas, categories and events from Realm, and the build-14 and
 * build-23 steps also delete places. A flag is written only after that step's Realm work returns,
 * so an exception midway leaves the step to run again. ConvertToBuild9 also rewrites tabs, and
 * ConvertToBuild23 copies the consumer id and type from preferences into Realm.
 */
package com.lorroto.whapp.helpers;

import android.util.Log;

import com.lorroto.whapp.models.Area;
import com.lorroto.whapp.models.Category;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.Place;
import com.lorroto.whapp.models.Tab;

import io.realm.Realm;
import io.realm.RealmResults;

public class Converter {

    private static String logTag = "Converter";

    public static void ConvertToBuild9() {
        if (Helper.GetSharedPreferences().getBoolean("kBuild9", false)) {
            Log.d(logTag, "Already converted to build 9");
            return;
        }

        Log.d(logTag, "NOW converted to build 9");

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Area.class).findAll().deleteAllFromRealm();
                realm.where(Category.class).findAll().deleteAllFromRealm();
                realm.where(Event.class).findAll().deleteAllFromRealm();

            }
        });

        // Tabs are rewritten only when there are exactly three: index 0 becomes the events tab,
        // index 1 becomes the favourites tab named "Gemte", and index 2 is deleted. Any other
        // count leaves the tabs untouched.
        RealmResults<Tab> results = realm.where(Tab.class).findAll();

        if (results.size() == 3) {
            for (final Tab t : results) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (t.realmGet$index() == 0) {
                            t.realmSet$name(AppConstants.eventsString);
                        } else if (t.realmGet$index() == 1) {
                            t.realmSet$name("Gemte");
                            t.realmSet$isFavorit(true);
                        } else if (t.realmGet$index() == 2) {
                            t.deleteFromRealm();
                        }
                    }
                });
            }
        }

        realm.close();

        // commit() writes synchronously, so the flag is stored before the method returns.
        Helper.GetSharedPreferences().edit().putBoolean("kBuild9", true).commit();
    }

    public static void ConvertToBuild14() {
        if (Helper.GetSharedPreferences().getBoolean("kBuild14", false)) {
            Logger.Log(logTag, "Already converted to build 14");
            return;
        }

        Logger.Log(logTag, "NOW converted to build 14");

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Area.class).findAll().deleteAllFromRealm();
                realm.where(Category.class).findAll().deleteAllFromRealm();
                realm.where(Event.class).findAll().deleteAllFromRealm();
                realm.where(Place.class).findAll().deleteAllFromRealm();
            }
        });

        realm.close();

        Helper.GetSharedPreferences().edit().putBoolean("kBuild14", true).commit();
    }

    public static void ConvertToBuild23() {
        if (Helper.GetSharedPreferences().getBoolean("kBuild23", false)) {
            Logger.Log(logTag, "Already converted to build 23");
            return;
        }

        Logger.Log(logTag, "NOW converted to build 23");

        // Read from preferences before the wipe. An id of 0 is the default for a missing key, and
        // in that case no Consumer is written.
        int consumerId = Helper.GetConsumerId();
        int consumerType = Helper.GetConsumerType();

        if (consumerId != 0) {
            // Built outside the transaction and copied in; copyToRealmOrUpdate replaces a stored
            // consumer that has the same id.
            final Consumer consumer = new Consumer();
            consumer.realmSet$id(consumerId);
            consumer.realmSet$type(consumerType);

            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(consumer);
                }
            });
            realm.close();
        }

        // Runs whether or not a consumer was copied.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Area.class).findAll().deleteAllFromRealm();
                realm.where(Category.class).findAll().deleteAllFromRealm();
                realm.where(Event.class).findAll().deleteAllFromRealm();
                realm.where(Place.class).findAll().deleteAllFromRealm();

            }
        });

        realm.close();

        Helper.GetSharedPreferences().edit().putBoolean("kBuild23", true).commit();
    }
}
