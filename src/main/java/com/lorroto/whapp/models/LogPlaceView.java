/*
 * Realm row logging that a place was shown, with the session id, place id, a source code in type
 * and the view time. It matches LogPlaceDetailView field for field, but the two are stored in
 * separate tables. The accessors satisfy the proxy interface and work on the public fields of an
 * unmanaged object, and the constructor gives a proxy its object context.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogPlaceViewRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogPlaceView extends RealmObject implements com_lorroto_whapp_models_LogPlaceViewRealmProxyInterface {

    /**
     * Source codes for type. Codes 2 and 3 are the same values LogPlaceDetailView uses, and no
     * code 1 is defined here.
     */
    public static final int VIEW_FROM_OVERLAY = 2;
    public static final int VIEW_FROM_SEARCH = 3;

    @PrimaryKey
    public String id;
    public int sessionId;
    public int placeId;
    public int type;
    public Date viewDate;


    public LogPlaceView() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$placeId() {
        return placeId;
    }

    @Override
    public int realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public Date realmGet$viewDate() {
        return viewDate;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$placeId(int placeId) {
        this.placeId = placeId;
    }

    @Override
    public void realmSet$sessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$viewDate(Date viewDate) {
        this.viewDate = viewDate;
    }
}
