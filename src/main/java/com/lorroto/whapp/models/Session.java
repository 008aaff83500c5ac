/*
 * A Realm record holding a session number under an integer primary key, with one accessor pair for
 * sessionId.
 */
package com.lorroto.whapp.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Session extends RealmObject {
    @PrimaryKey
    public int id;
    public int sessionId;

    public Session(){

    }

    public int realmGet$sessionId() {
        return sessionId;
    }

    public void realmSet$sessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
