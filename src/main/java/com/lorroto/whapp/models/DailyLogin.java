/*
 * Stores a primary key id paired with a long date value as a Realm object; unlike the other models
 * it has no JSON constructor, so both fields are set through realmSet$id and realmSet$date.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_DailyLoginRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DailyLogin extends RealmObject implements com_lorroto_whapp_models_DailyLoginRealmProxyInterface {

    @PrimaryKey
    public int id;
    public long date;

    public DailyLogin(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }
}
