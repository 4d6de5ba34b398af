// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

/**
 * Sort order for RealmQuery.sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
