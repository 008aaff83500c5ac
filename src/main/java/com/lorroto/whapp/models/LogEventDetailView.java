/*
 * Stores one detail-view log row as a Realm object. Event.isDetailViewed fills it with a random
 * string id, the event id, the current session id, the current date and a type. It inserts the row
 * only when no stored row has the same eventId and type.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogEventDetailViewRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogEventDetailView extends RealmObject
        implements com_lorroto_whapp_models_LogEventDetailViewRealmProxyInterface {

    /**
     * Values meant for type, naming where the detail view was opened. The field accepts any int,
     * since isDetailViewed stores its argument without checking it.
     */
    public static final int VIEW_FROM_LIST = 1;
    public static final int VIEW_FROM_OVERLAY = 2;
    public static final int VIEW_FROM_SEARCH = 3;
    public static final int VIEW_FROM_PLACE_DETAIL = 4;

    /**
     * Random string supplied by the creator; it is the primary key, so it must be unique among
     * stored rows.
     */
    @PrimaryKey
    public String id;
    public int type;
    public int eventId;
    public int sessionId;
    public Date viewDate;

    public LogEventDetailView() {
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
