// Stand-in for Realm's RealmResults, in-memory: written from the app's callers. A snapshot of stored
// instances: it stays usable after close(), and deleting rows while iterating neither skips nor throws.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        return rows.get(0);
    }

    /** A new result sorted ascending by the field, nulls first; ties keep their order. */
    public RealmResults<E> sort(String field) {
        List<E> sorted = new ArrayList<>(rows);
        synchronized (Realm.STORE) {
            sorted.sort(Comparator.comparing(row -> Realm.value(row, field), Comparator.nullsFirst(RealmQuery::compare)));
        }
        return new RealmResults<>(sorted);
    }

    public boolean deleteAllFromRealm() {
        for (E row : rows) {
            row.deleteFromRealm();
        }
        return !rows.isEmpty();
    }
}
