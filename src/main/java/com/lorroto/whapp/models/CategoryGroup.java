/*
 * Models a group of categories as a Realm object with a primary key id and a name.
 * Category.getImageResource finds a group by id and picks icons by comparing this name with fixed
 * strings, so renaming a group changes its icon.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_CategoryGroupRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGroup extends RealmObject implements com_lorroto_whapp_models_CategoryGroupRealmProxyInterface {

    @PrimaryKey
    public int id;
    public String name;

    public CategoryGroup(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    public CategoryGroup (JSONObject obj)
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Reads name before id; if a key fails, the JSONException is printed and the fields not
        // yet set stay null or 0.
        try {
            realmSet$name(obj.getString("name"));
            realmSet$id(obj.getInt("id"));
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
}
