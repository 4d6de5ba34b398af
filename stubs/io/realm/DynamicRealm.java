// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

/**
 * The store as a migration sees it.
 */
public class DynamicRealm {
    private final Store store;

    DynamicRealm(Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
