/*
 * Realm row recording one search: the text entered, the session id and the time, under a string
 * primary key. Its time field is searchDate, where the other log rows use viewDate. The accessors
 * satisfy the proxy interface and act on the public fields of an unmanaged object, and the
 * constructor gives a proxy its object context first.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_LogSearchStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class LogSearchString extends RealmObject
        implements com_lorroto_whapp_models_LogSearchStringRealmProxyInterface {

    @PrimaryKey
    public String id;
    public int sessionId;
    /**
     * The search text as given; no trimming or case change happens here.
     */
    public String string;
    public Date searchDate;

    public LogSearchString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$searchDate() {
        return searchDate;
    }

    @Override
    public int realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public String realmGet$string() {
        return string;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$searchDate(Date searchDate) {
        this.searchDate = searchDate;
    }

    @Override
    public void realmSet$sessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void realmSet$string(String string) {
        this.string = string;
    }
}
