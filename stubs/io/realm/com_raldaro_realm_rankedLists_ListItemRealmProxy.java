// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import com.raldaro.realm.rankedLists.ListItem;

import io.realm.internal.RealmObjectProxy;

/**
 * The managed form of ListItem, written by hand. Its data lives in ListItem's own fields.
 */
public class com_raldaro_realm_rankedLists_ListItemRealmProxy extends ListItem implements RealmObjectProxy {
    /**
     * Empty here, unlike Realm's generated proxy, which binds the object to its realm's state.
     */
    @Override
    public void realm$injectObjectContext() {
    }
}
