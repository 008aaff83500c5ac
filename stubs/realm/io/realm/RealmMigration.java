// Stand-in for Realm's RealmMigration, in-memory: written from the app's callers. The in-memory store
// never runs a migration.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
