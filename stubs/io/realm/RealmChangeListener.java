// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

/**
 * Called after each commit of the store that the watched results belong to.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
