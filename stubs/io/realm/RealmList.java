// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * A list of model objects. Unmanaged (made with the constructor) it is a plain list. As the list
 * field of a managed object, add copies an unmanaged element into the store, updating by primary
 * key when there is one, and needs a transaction.
 */
public class RealmList<E> extends ArrayList<E> {
    /** The store of the object holding this list, or null when unmanaged. */
    transient Store store;

    public RealmList() {
    }

    /**
     * Only this add checks for a transaction: set, remove and indexed add change a managed list
     * freely, where Realm throws IllegalStateException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean add(E element) {
        if (store != null) {
            store.checkWrite();
            element = (E) store.copyIn((RealmObject) element, true, new IdentityHashMap<>());
            store.version++;
        }
        return super.add(element);
    }

    /** Adds an element that is already managed, without the checks of add. */
    void addManaged(E element) {
        super.add(element);
    }

    /** A query over the current elements of this managed list. */
    public RealmQuery<E> where() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available for managed lists.");
        }
        return new RealmQuery<>(store, null, this);
    }
}
