/*
 * Stores one device location sample as a Realm object: a string primary key, the session number it
 * belongs to, when the location was taken, its accuracy, and its latitude and longitude. The class
 * has no logic of its own beyond the field accessors.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogConsumerLocationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogConsumerLocation extends RealmObject
        implements com_lorroto_whapp_models_LogConsumerLocationRealmProxyInterface {

    /**
     * String primary key. It must be unique among stored rows, so whoever creates a row has to
     * supply a distinct value.
     */
    @PrimaryKey
    public String id;
    public int sessionId;
    public Date locationDate;
    public double accuracy;
    public double latitude;
    public double longitude;

    /**
     * Injects the Realm object context only when the instance is a proxy subclass created by
     * Realm; a plain new call skips it.
     */
    public LogConsumerLocation() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public int realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public void realmSet$sessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public Date realmGet$locationDate() {
        return locationDate;
    }

    @Override
    public void realmSet$locationDate(Date locationDate) {
        this.locationDate = locationDate;
    }

    @Override
    public double realmGet$accuracy() {
        return accuracy;
    }

    @Override
    public void realmSet$accuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }
}
