/*
 * Models an area as a Realm object with an integer primary key id, a name and an integer deleted
 * field, built either empty or from a JSON object. Every field read and write goes through the
 * realmGet$/realmSet$ accessor pairs.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_AreaRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class Area extends RealmObject implements com_lorroto_whapp_models_AreaRealmProxyInterface {
    @PrimaryKey
    public int id;
    public String name;
    public int deleted;

    public Area (){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Area (JSONObject obj)
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Fields are set in the order name, id, deleted. If a key is missing or has the wrong
        // type, the JSONException is printed and the fields after it keep their defaults, so a
        // missing "id" leaves id and deleted at 0 with name already set.
        try {
            realmSet$name(obj.getString("name"));
            realmSet$id(obj.getInt("id"));
            realmSet$deleted(obj.getInt("deleted"));
        } catch (JSONException e) {
            e.printStackTrace();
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public int realmGet$deleted() {
        return deleted;
    }

    @Override
    public void realmSet$deleted(int deleted) {
        this.deleted = deleted;
    }
}
