// Stand-in for Realm's RealmObject, in-memory: written from the app's callers. Stored objects are the
// model instances themselves; their state lives in the models' own fields.
package io.realm;

public abstract class RealmObject {
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
