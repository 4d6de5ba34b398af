// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import java.util.Collections;

/**
 * Base class of the models. An object is managed when store is set: it is then a proxy
 * instance held in that store.
 */
public abstract class RealmObject {
    /** Transient, so Gson neither writes nor reads it. */
    transient Store store;

    /** Deletes this object; it also leaves every list that held it. Needs a transaction. */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, or already deleted, so it cannot be removed.");
        }
        store.checkWrite();
        store.delete(Collections.singletonList(this));
    }
}
