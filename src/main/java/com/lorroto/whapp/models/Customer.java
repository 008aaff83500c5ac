/*
 * Models a customer as a Realm object with a primary key id, a name and a postal address split
 * into address, zip and city. It is built either empty or from a JSON object through the realmSet$
 * accessors.
 */
package com.lorroto.whapp.models;

import com.lorroto.whapp.helpers.Logger;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_CustomerRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class Customer extends RealmObject implements com_lorroto_whapp_models_CustomerRealmProxyInterface {
    @PrimaryKey
    public int id;
    public String name;
    public String address;
    public String zip;
    public String city;

    public Customer(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Customer(JSONObject obj)
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Keys are read as id, name, city, address, zip, which differs from the field order. A
        // JSONException stops at the first missing or mistyped key, logs the full JSON text under
        // the tag "Customer", prints the trace and leaves later fields null. For example, a
        // missing "address" still sets id, name and city but leaves address and zip null.
        try {
            realmSet$id(obj.getInt("id"));
            realmSet$name(obj.getString("name"));
            realmSet$city(obj.getString("city"));
            realmSet$address(obj.getString("address"));
            realmSet$zip(obj.getString("zip"));

        } catch (JSONException e) {
            Logger.Log("Customer", "JSON obj: "+obj.toString());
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
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public String realmGet$zip() {
        return zip;
    }

    @Override
    public void realmSet$zip(String zip) {
        this.zip = zip;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }
}
