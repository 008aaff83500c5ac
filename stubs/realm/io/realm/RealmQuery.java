// Stand-in for Realm's RealmQuery, in-memory: written from the app's callers. Conditions name the
// models' Java fields and are ANDed unless or() is used; every builder method changes this query and
// returns it.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> type;
    /** A group is a list of alternatives (split by or()), each a list of ANDed conditions. */
    private final List<List<Predicate<Object>>> root = newGroup();
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private String sortField;

    RealmQuery(Class<E> type) {
        this.type = type;
        groups.push(root);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return test(field, v -> v != null && compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return test(field, v -> v != null && compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return test(field, value::equals);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return test(field, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThan(String field, Date value) {
        return test(field, v -> v != null && compare(v, value) < 0);
    }

    /** Both ends included. */
    public RealmQuery<E> between(String field, double from, double to) {
        return test(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> isNull(String field) {
        return test(field, v -> v == null);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    /** Only ascending order is used. */
    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        return this;
    }

    /** A snapshot in insertion order, or sorted when sort() was called. */
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        synchronized (Realm.STORE) {
            for (E row : Realm.all(type)) {
                if (matches(root, row)) {
                    rows.add(row);
                }
            }
        }
        RealmResults<E> results = new RealmResults<>(rows);
        return sortField == null ? results : results.sort(sortField);
    }

    /** Null when nothing matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> test(String field, Predicate<Object> condition) {
        return add(row -> condition.test(Realm.value(row, field)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object row) {
        for (List<Predicate<Object>> conditions : group) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                return true;
            }
        }
        return false;
    }

    /** Whole numbers compare as long, other numbers as double, anything else by compareTo. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
