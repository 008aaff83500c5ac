// Stand-in for Realm's Sort, in-memory: written from the app's callers (only ascending is used).
package io.realm;

public enum Sort {
    ASCENDING
}
