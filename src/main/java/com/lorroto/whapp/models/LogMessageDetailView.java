/*
 * Stores one message detail-view log row as a Realm object: a string primary key, a type, the
 * message id, the session id and the view time. Only the constructor and accessor methods are
 * defined.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogMessageDetailViewRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogMessageDetailView extends RealmObject
        implements com_lorroto_whapp_models_LogMessageDetailViewRealmProxyInterface {

    /**
     * The only type value defined here. The type field itself is a plain int and accepts any
     * value.
     */
    public static final int VIEW_FROM_LIST = 1;

    /**
     * Primary key, so each stored row needs a distinct string.
     */
    @PrimaryKey
    public String id;
    public int type;
    public int messageId;
    public int sessionId;
    public Date viewDate;

    /**
     * Injects the Realm object context only for proxy instances created by Realm.
     */
    public LogMessageDetailView() {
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
    public int realmGet$messageId() {
        return messageId;
    }

    @Override
    public void realmSet$messageId(int messageId) {
        this.messageId = messageId;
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
