// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import com.raldaro.realm.rankedLists.RealmString;

import io.realm.internal.RealmObjectProxy;

/**
 * The managed form of RealmString, written by hand. Its data lives in RealmString's own field.
 */
public class com_raldaro_realm_rankedLists_RealmStringRealmProxy extends RealmString implements RealmObjectProxy {
    /**
     * Empty here, unlike Realm's generated proxy, which binds the object to its realm's state.
     */
    @Override
    public void realm$injectObjectContext() {
    }
}
