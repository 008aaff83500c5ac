// Stand-in for Realm's RealmObjectProxy, in-memory: written from the app's callers. No model implements it
// here; the models' constructors only name it behind an instanceof check.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
