package io.realm;

/**
 * Sort order for RealmQuery.sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
