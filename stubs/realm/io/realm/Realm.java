// Stand-in for Realm's Realm, in-memory: written from the app's callers. One process-wide store holds
// the model instances themselves, one per (class, primary key), in insertion order. Persisted fields
// are the declared non-static fields without @Ignore. One writer at a time; writes outside a
// transaction are plain field writes and are accepted.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    /** Model class -> (primary key, or the instance itself when the class has none) -> stored instance. */
    static final Map<Class<?>, Map<Object, RealmObject>> STORE = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final ReentrantLock WRITER = new ReentrantLock();
    private static final Realm INSTANCE = new Realm();
    static RealmConfiguration defaultConfiguration;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /** Objects and results stay usable after close. */
    public void close() {
    }

    public void beginTransaction() {
        WRITER.lock();
    }

    public void commitTransaction() {
        WRITER.unlock();
    }

    /** Runs the transaction on the calling thread and commits before returning. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKeyValue) {
        E object = newInstance(type);
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                set(field, object, primaryKeyValue);
            } else if (field.getType() == RealmList.class && get(field, object) == null) {
                set(field, object, new RealmList<>());
            }
        }
        synchronized (STORE) {
            table(type).put(key(object), object);
        }
        return object;
    }

    /** Throws when an object with the same primary key is stored. */
    public <E extends RealmObject> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    /** A detached copy: changes reach the store only through copyToRealm(OrUpdate). */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        E copy = newInstance((Class<E>) object.getClass());
        synchronized (STORE) {
            copy(object, copy, false);
        }
        return copy;
    }

    /** Copies every persisted field into the stored instance, or stores a new filled instance. */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E store(E object, boolean update) {
        synchronized (STORE) {
            Map<Object, RealmObject> table = table(object.getClass());
            E stored = (E) table.get(key(object));
            if (stored == object) {
                return object;
            }
            if (stored != null && !update) {
                throw new IllegalArgumentException("Primary key already stored: " + key(object));
            }
            if (stored == null) {
                stored = newInstance((Class<E>) object.getClass());
                copy(object, stored, true);
                table.put(key(stored), stored);
            } else {
                copy(object, stored, true);
            }
            return stored;
        }
    }

    /** Copies the persisted fields; list fields get new lists, with linked models stored if toRealm. */
    private static void copy(Object from, Object to, boolean toRealm) {
        for (Field field : fields(from.getClass())) {
            Object value = get(field, from);
            if (field.getType() == RealmList.class) {
                RealmList<Object> list = new RealmList<>();
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        list.add(toRealm && element instanceof RealmObject ? store((RealmObject) element, true) : element);
                    }
                }
                value = list;
            }
            set(field, to, value);
        }
    }

    static void delete(RealmObject object) {
        synchronized (STORE) {
            table(object.getClass()).remove(key(object), object);
        }
    }

    /** A snapshot of the stored instances of a class, in insertion order. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> all(Class<E> type) {
        synchronized (STORE) {
            return (List<E>) (List<?>) new ArrayList<>(table(type).values());
        }
    }

    private static Map<Object, RealmObject> table(Class<?> type) {
        return STORE.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    private static Object key(RealmObject object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return get(field, object);
            }
        }
        return object;
    }

    static Object value(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("No persisted field " + fieldName + " in " + object.getClass().getName());
    }

    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Field field : t.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    private static <E> E newInstance(Class<E> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
