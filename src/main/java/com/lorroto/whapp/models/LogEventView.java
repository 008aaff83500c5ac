/*
 * Stores one event-view log row as a Realm object. Event.isViewed fills it with a random string
 * id, the event id, the current session id, the current date and a type. It adds the row only when
 * no stored row has that eventId and type.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogEventViewRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogEventView extends RealmObject implements com_lorroto_whapp_models_LogEventViewRealmProxyInterface {

    /**
     * Values meant for type. Unlike LogEventDetailView there is no place-detail value here, and
     * isViewed stores whatever int it is given.
     */
    public static final int VIEW_FROM_LIST = 1;
    public static final int VIEW_FROM_OVERLAY = 2;
    public static final int VIEW_FROM_SEARCH = 3;

    @PrimaryKey
    public String id;
    public int type;
    public int eventId;
    /**
     * Session id taken from SessionManager when the row is created.
     */
    public int sessionId;
    public Date viewDate;

    public LogEventView() {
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
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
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
    public int realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public void realmSet$sessionId(int sessionId) {
        this.sessionId = sessionId;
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
