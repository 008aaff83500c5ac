/*
 * Keeps map camera positions and the last data fetch time in a single Realm row, served through a
 * detached copy cached for the whole process. current() loads the row the first time it is called.
 * If the table is empty, it creates the row with primary key 1 and zeroed values. Later calls
 * return the same cached object without touching Realm, so changes go to that copy and reach
 * storage only when save() writes it back. The camera helpers turn the stored latitude, longitude
 * and zoom into CameraUpdate values.
 */
package com.lorroto.whapp.models;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Settings extends RealmObject {

    @PrimaryKey
    public int id;

    @Ignore
    public static final float defaultZoomUserLocation = 11;
    @Ignore
    public static final double defaultLat = 56.081621;
    @Ignore
    public static final double defaultLng = 10.698147;
    @Ignore
    public static final float defaultZoom = 7;

    /**
     * Saved camera positions for the event map and the place map. A new settings row starts all
     * six at zero.
     */
    public double eventMapLat;
    public double eventMapLng;
    public double eventMapZoom;
    public double placeMapLat;
    public double placeMapLng;
    public double placeMapZoom;

    public Date lastDataFetch;
    @Ignore
    public Location lastLocation = null;

    /**
     * Shared by every caller. Once set, nothing in this class clears it, so the row is read from
     * Realm at most once per process.
     */
    private static Settings currentSettings;

    public Settings(){

    }

    public static Settings current(){
        if(currentSettings == null){
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Settings> pos = realm.where(Settings.class).findAll();
            // An empty table gets a single row with primary key 1.
            if(pos.size() == 0){
                // Create empty object
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Settings currentEmptySettings = realm.createObject(Settings.class, 1);
                        // The epoch date is used, so any real fetch time compares as later.
                        currentEmptySettings.lastDataFetch = new Date(0);
                        currentEmptySettings.eventMapLat = 0;
                        currentEmptySettings.eventMapLng = 0;
                        currentEmptySettings.eventMapZoom = 0;
                        currentEmptySettings.placeMapLat = 0;
                        currentEmptySettings.placeMapLng = 0;
                        currentEmptySettings.placeMapZoom = 0;
                        // The copy is taken inside the transaction so the cache survives the
                        // realm.close() below.
                        currentSettings = realm.copyFromRealm(currentEmptySettings);
                    }
                });
            } else {
                // If several rows exist, the first one returned by the query is used.
                currentSettings = realm.copyFromRealm(pos.first());
            }
            realm.close();
        }
        return currentSettings;
    }

    public void save(){
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // This writes the cached current() object, not this one, so saving any other
                // instance stores the cache. It replaces the row with the same id.
                realm.copyToRealmOrUpdate(Settings.current());
            }
        });
        realm.close();
    }

    public CameraUpdate getLastEventMapCameraPosition(){
        // The zoom is stored as a double and cast to float. Fresh settings give a camera at
        // latitude 0, longitude 0 and zoom 0.
        return CameraUpdateFactory.newLatLngZoom(new LatLng(eventMapLat, eventMapLng), (float)eventMapZoom);
    }

    public CameraUpdate getLastPlaceMapCameraPosition(){
        return CameraUpdateFactory.newLatLngZoom(new LatLng(placeMapLat, placeMapLng), (float)placeMapZoom);
    }

    /**
     * These setters and the getter assign and return the fields directly.
     */
    public void realmSet$eventMapLat(double eventMapLat) {
        this.eventMapLat = eventMapLat;
    }

    public void realmSet$eventMapLng(double eventMapLng) {
        this.eventMapLng = eventMapLng;
    }

    public void realmSet$eventMapZoom(double eventMapZoom) {
        this.eventMapZoom = eventMapZoom;
    }

    public void realmSet$placeMapLat(double placeMapLat) {
        this.placeMapLat = placeMapLat;
    }

    public void realmSet$placeMapLng(double placeMapLng) {
        this.placeMapLng = placeMapLng;
    }

    public void realmSet$placeMapZoom(double placeMapZoom) {
        this.placeMapZoom = placeMapZoom;
    }

    public Date realmGet$lastDataFetch() {
        return lastDataFetch;
    }

    public void realmSet$lastDataFetch(Date lastDataFetch) {
        this.lastDataFetch = lastDataFetch;
    }
}
