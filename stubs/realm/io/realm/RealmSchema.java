// Stand-in for Realm's RealmSchema, in-memory: written from the app's callers. Records class name ->
// object schema; get() records a class not seen before, as there is no stored schema to read.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.computeIfAbsent(className, name -> new RealmObjectSchema());
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }
}
