/*
 * Models the app user as a Realm object with id, email, sign-in type, sex, birthday and a created
 * date, built from JSON. Static helpers treat the first stored Consumer as the current user. Each
 * helper calls GetConsumer, which opens the default Realm, copies that row out and closes the
 * Realm, then answers from the copy, so callers never hold a managed object. DeleteConsumer
 * removes that same first row inside a write transaction.
 */
package com.lorroto.whapp.models;

import com.lorroto.whapp.helpers.Logger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_ConsumerRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class Consumer extends RealmObject implements com_lorroto_whapp_models_ConsumerRealmProxyInterface {
    @PrimaryKey
    public int id;
    public String email;
    public int type;
    public String sex;
    public String birthday;
    public int createdDate;

    /**
     * Values for type; only TYPE_ANON is compared against here, so any other value counts as
     * registered.
     */
    static public int TYPE_ANON = 0;
    static public int TYPE_FACEBOOK = 1;
    static public int TYPE_GOOGLE = 2;
    static public int TYPE_EMAIL = 3;

    public Consumer(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Consumer(JSONObject obj)
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Reads id, email, type, sex, birthday, created_date in that order. On a JSONException the
        // whole JSON text is logged under the tag "Consumer" and the trace is printed, and the
        // fields after the bad key keep their defaults.
        try {
            realmSet$id(obj.getInt("id"));
            realmSet$email(obj.getString("email"));
            realmSet$type(obj.getInt("type"));
            realmSet$sex(obj.getString("sex"));
            realmSet$birthday(obj.getString("birthday"));
            realmSet$createdDate(obj.getInt("created_date"));
        } catch (JSONException e) {
            Logger.Log("Consumer", "JSON obj: " + obj.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of the first Consumer in the default Realm, or null when there is none. The
     * helpers below treat that row as the single current consumer.
     */
    static public Consumer GetConsumer(){
        Realm realm = Realm.getDefaultInstance();
        Consumer consumer = realm.where(Consumer.class).findFirst();
        if (consumer != null)
            consumer = realm.copyFromRealm(consumer);
        realm.close();
        return consumer;
    }

    /**
     * True as soon as any Consumer row exists, anonymous or not.
     */
    static public boolean IsLoggedIn()
    {
        return Consumer.GetConsumer() != null;
    }

    /**
     * With no stored consumer, IsAnon and IsRegistered both return false; with one, exactly one of
     * them is true, e.g. type 2 gives IsAnon false and IsRegistered true.
     */
    static public boolean IsAnon(){
        Consumer cons = GetConsumer();
        if (cons != null)
        {
            return cons.realmGet$type() == TYPE_ANON;
        }
        return false;
    }

    static public boolean IsRegistered(){
        Consumer cons = GetConsumer();
        if (cons != null)
        {
            return cons.realmGet$type() != TYPE_ANON;
        }
        return false;
    }

    /**
     * Returns 0 when nobody is stored, which callers cannot tell apart from a consumer whose id is
     * 0.
     */
    static public int GetConsumerId(){
        Consumer consumer = GetConsumer();
        if (consumer != null)
            return consumer.realmGet$id();
        return 0;
    }

    /**
     * With an empty table GetConsumer returns null and nothing happens; otherwise the transaction
     * looks up the first Consumer row again and deletes it.
     */
    public static void DeleteConsumer() {

        final Consumer cons = GetConsumer();
        if (cons != null)
        {
            // Obtain the Realm instance
            Realm realm = Realm.getDefaultInstance();

            // All writes must be wrapped in a transaction to facilitate safe multi threading
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(Consumer.class).findFirst().deleteFromRealm();
                }
            });

            // Close the Realm instance.
            realm.close();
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
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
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
    public String realmGet$sex() {
        return sex;
    }

    @Override
    public void realmSet$sex(String sex) {
        this.sex = sex;
    }

    @Override
    public String realmGet$birthday() {
        return birthday;
    }

    @Override
    public void realmSet$birthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public int realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public void realmSet$createdDate(int createdDate) {
        this.createdDate = createdDate;
    }
}
