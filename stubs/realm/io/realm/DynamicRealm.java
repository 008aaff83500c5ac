// Stand-in for Realm's DynamicRealm, in-memory: written from the app's callers. It only hands out a
// schema that records what a migration creates or changes.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
