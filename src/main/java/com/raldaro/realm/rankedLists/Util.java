/*
 * Helpers for use inside a caller's write transaction, one deleting every Item and one adding x
 * Items with generated names.
 */
package com.raldaro.realm.rankedLists;

import io.realm.Realm;

public class Util {

    public static void removeAllItems(Realm realm) {
        realm.delete(Item.class);
    }

    public static void addXItems(Realm realm, int x) {
        if (x < 1) {
            return;
        }
        for (int i = 0; i < x; i++) {
            String name = String.valueOf(i / 10) + " Item " + String.valueOf(i);
            if (realm.where(Item.class).equalTo("name", name).findFirst() != null) {
                // Raising x gives the loop an extra pass, e.g. if "0 Item 0" exists, x=2 creates
                // "0 Item 1" and "0 Item 2".
                x++;
            } else {
                Item item = new Item(name);
                realm.copyToRealm(item);
            }
        }
    }
}
