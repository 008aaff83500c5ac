// Stand-in for Realm's RealmObjectSchema, in-memory: written from the app's callers. Records field
// name -> type; indexes and attributes change nothing in memory.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    final Map<String, Class<?>> fields = new LinkedHashMap<>();

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        fields.put(name, type);
        return this;
    }

    public RealmObjectSchema removeField(String name) {
        fields.remove(name);
        return this;
    }

    public RealmObjectSchema addIndex(String name) {
        return this;
    }
}
