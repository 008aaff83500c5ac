/*
 * Stores one opened-link log row as a Realm object. Event.logExternalLink adds a row only when
 * none exists yet for the event id, so through that method each event gets at most one such row.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogExternalLinkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogExternalLink extends RealmObject
        implements com_lorroto_whapp_models_LogExternalLinkRealmProxyInterface {

    @PrimaryKey
    public String id;
    public int eventId;
    /**
     * The recorded link. It is a facebook.com address built from the event's facebook id when that
     * id is above 0, and the event's external link otherwise.
     */
    public String url;
    /**
     * Time at which the row was created.
     */
    public Date viewDate;
    public int sessionId;

    public LogExternalLink() {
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
    public int realmGet$eventId() {
        return eventId;
    }

    @Override
    public void realmSet$eventId(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public Date realmGet$viewDate() {
        return viewDate;
    }

    @Override
    public void realmSet$viewDate(Date viewDate) {
        this.viewDate = viewDate;
    }
}
