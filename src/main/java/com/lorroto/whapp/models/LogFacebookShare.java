/*
 * Stores one share-attempt log row as a Realm object. Event.logFacebookShare adds a row only when
 * none exists for the same event id and completed value, so one event can hold one row per
 * distinct completed value.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogFacebookShareRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogFacebookShare extends RealmObject
        implements com_lorroto_whapp_models_LogFacebookShareRealmProxyInterface {
    /**
     * Values for completed, 0 and 1. The field is a plain int and accepts any value the caller
     * passes.
     */
    public static final int NOT_COMPLETED = 0;
    public static final int COMPLETED = 1;

    /**
     * Random string set by the creator; it is the primary key.
     */
    @PrimaryKey
    public String id;
    public int eventId;
    public int sessionId;
    /**
     * Time of the call that created the row.
     */
    public Date viewDate;
    public int completed;

    public LogFacebookShare() {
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
    public Date realmGet$viewDate() {
        return viewDate;
    }

    @Override
    public void realmSet$viewDate(Date viewDate) {
        this.viewDate = viewDate;
    }

    @Override
    public int realmGet$completed() {
        return completed;
    }

    @Override
    public void realmSet$completed(int completed) {
        this.completed = completed;
    }
}
