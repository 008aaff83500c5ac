/*
 * Realm row recording that a message was seen, holding the message id, session id, a type code and
 * the view time under a string primary key. Message.isViewed creates these rows. The
 * realmGet$/realmSet$ methods are the accessors the proxy interface requires, and on an unmanaged
 * instance they only read and write the public fields. The constructor gives a proxy instance its
 * object context before any field is touched.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogMessageViewRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogMessageView extends RealmObject implements com_lorroto_whapp_models_LogMessageViewRealmProxyInterface {

    /**
     * Type code 1. Message.isViewed looks up rows by messageId and type together, so each code is
     * recorded at most once per message.
     */
    public static final int VIEW_FROM_LIST = 1;

    @PrimaryKey
    public String id;
    public int messageId;
    public int sessionId;
    public int type;
    public Date viewDate;

    public LogMessageView() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$messageId() {
        return messageId;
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
    public void realmSet$messageId(int messageId) {
        this.messageId = messageId;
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
