// Stand-in for Realm's RealmList, in-memory: written from the app's callers. A plain list of model
// instances, kept in a model's field.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
