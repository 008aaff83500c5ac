// Stand-in for Realm's FieldAttribute, in-memory: written from the app's callers.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
