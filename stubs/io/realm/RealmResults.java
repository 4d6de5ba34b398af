// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The read-only, live results of a query: whenever the store has changed since they were last
 * read, the query runs again. An iterator walks the matches of the moment it was made.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final Store store;
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows = Collections.emptyList();
    private long seenVersion = -1;

    RealmResults(Store store, RealmQuery<E> query) {
        this.store = store;
        this.query = query;
    }

    private List<E> rows() {
        if (seenVersion != store.version) {
            rows = Collections.unmodifiableList(query.run());
            seenVersion = store.version;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    /** The first match; throws IndexOutOfBoundsException when there is none. */
    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, null, this);
    }

    /** The listener is called after each commit of the store, before commitTransaction returns. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is accepted here and fails only when a commit calls it, where Realm
        // throws IllegalArgumentException at once and delivers changes later through the thread's
        // Looper, not inside the commit.
        if (listeners.isEmpty()) {
            store.watched.add(this);
        }
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        store.watched.removeIf(results -> results == this);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    /** Deletes every match; false, with no transaction needed, when there is none. */
    public boolean deleteAllFromRealm() {
        List<E> matches = rows();
        if (matches.isEmpty()) {
            return false;
        }
        store.checkWrite();
        store.delete(matches);
        return true;
    }
}
