package io.realm;

/**
 * Called after each commit of the store that the watched results belong to.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
