/*
 * Realm row logging a visit to a place's homepage link, with the session id, place id, url and
 * time. It has the same fields as LogPlaceFacebook but is stored in its own table, so the two
 * kinds of link are counted apart. The realmGet$/realmSet$ pair for each field is what the proxy
 * interface requires, and these read and write the public fields when the object is not managed.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogPlaceHomepageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogPlaceHomepage extends RealmObject
        implements com_lorroto_whapp_models_LogPlaceHomepageRealmProxyInterface {

    /**
     * Primary key, which must be unique per row before copyToRealm.
     */
    @PrimaryKey
    public String id;
    public int sessionId;
    public int placeId;
    public String url;
    public Date viewDate;

    public LogPlaceHomepage() {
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
    public String realmGet$url() {
        return url;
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
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$viewDate(Date viewDate) {
        this.viewDate = viewDate;
    }
}
