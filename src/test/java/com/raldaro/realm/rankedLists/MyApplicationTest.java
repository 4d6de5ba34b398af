/*
 * Checks that the application's onCreate rebuilds the static id and position counters of Item and
 * ListItem from the largest values already stored. It also checks that Util.addXItems adds the
 * count asked for while skipping a name already in use. Rows are committed and the instance closed
 * before onCreate runs, so onCreate reads them as stored.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertEquals;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The counters MyApplication restores from stored data, and Util.addXItems. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Builds an unmanaged list with a fixed position and id, so the counters are rebuilt from
     * numbers the test chose.
     */
    private static Item list(String name, long position, long id) {
        Item item = new Item(name);
        item.setPosition(position);
        item.setUniqueId(id);
        return item;
    }

    private static ListItem entry(String name, long position, long id) {
        ListItem entry = new ListItem(name);
        entry.setPosition(position);
        entry.setUniqueId(id);
        return entry;
    }

    @Test
    public void startRestoresCountersFromStoredData() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The largest list position, 7000, is on a list with no entries. The largest
                    // entry position, 900, is on the first entry added. So the counters must come
                    // from the maxima, not from the last row or only from lists that hold entries.
                    Item empty = realm.copyToRealm(list("Empty", 7000, 40));
                    Item full = realm.copyToRealm(list("Full", 3000, 90));
                    full.getItemList().add(realm.copyToRealm(entry("x", 900, 12)));
                    full.getItemList().add(realm.copyToRealm(entry("y", 200, 31)));
                }
            });
        }
        // Robolectric already ran onCreate on the empty store before the test body; calling it
        // again makes it read the rows just committed.
        RuntimeEnvironment.getApplication().onCreate();

        // Ids come out one past the largest stored (90 → 91, 31 → 32), and positions land above
        // the largest (7000 → 8000, 900 → 1000).
        assertEquals(8000, Item.nextPos);
        assertEquals(91, Item.nextUniqueId.get());
        assertEquals(1000, ListItem.nextPos);
        assertEquals(32, ListItem.nextUniqueId.get());
    }

    @Test
    public void addXItemsSkipsNamesAlreadyTaken() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealm(new Item("0 Item 1"));
                    // Runs inside the caller's transaction. With "0 Item 1" already present,
                    // asking for 2 must give 3 lists in all, with that name still appearing once.
                    Util.addXItems(realm, 2);
                }
            });
            assertEquals(3, realm.where(Item.class).findAll().size());
            assertEquals(1, realm.where(Item.class).equalTo("name", "0 Item 1").findAll().size());
            assertEquals(1, realm.where(Item.class).equalTo("name", "0 Item 2").findAll().size());
        }
    }
}
