/*
 * Each case writes a list with a ticked entry, sort option 1 and check boxes on at an old schema
 * version, then reopens the same file at version 2 with MyMigration. It reads the result back as a
 * detached copy. The asserts show what the migration resets and what it keeps for each starting
 * version.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Realm stored at schema 0 or 1 is upgraded by MyMigration when opened at schema 2. */
@RunWith(RobolectricTestRunner.class)
public class MyMigrationTest {

    /** Stores a list with one ticked entry and non-default settings at oldVersion, then reopens at 2. */
    private static Item storeThenUpgrade(long oldVersion) {
        // Each version gets its own file, so the schema-1 run does not open the store the schema-0
        // run already took to 2; that store would need no migration.
        String name = "old" + oldVersion + ".realm";
        // The try block closes this instance before the reopen, because the upgrade runs only when
        // the file is opened again at a higher version.
        try (Realm old = Realm.getInstance(new RealmConfiguration.Builder().name(name).schemaVersion(oldVersion).build())) {
            old.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Item item = realm.copyToRealm(new Item("Old list"));
                    item.setSortOption(1);
                    item.setShowCheckBoxes(true);
                    ListItem entry = realm.copyToRealm(new ListItem("Old entry"));
                    entry.setChecked(true);
                    item.getItemList().add(entry);
                }
            });
        }
        // Opening at 2 a store saved at 0 or 1 runs MyMigration.migrate with the old and new
        // versions before the instance is returned.
        RealmConfiguration current = new RealmConfiguration.Builder().name(name)
                .schemaVersion(2).migration(new MyMigration()).build();
        try (Realm realm = Realm.getInstance(current)) {
            // Detached, so the copy and its entry list can still be read after the try block
            // closes the instance.
            return realm.copyFromRealm(realm.where(Item.class).findFirst());
        }
    }

    @Test
    public void upgradesFromSchemaZeroAndFromSchemaOne() {
        // From 0, the ticked entry and sort option 1 come back as false and 0. The three icon
        // flags come back true and showCheckBoxes false, although the test stored true.
        Item fromZero = storeThenUpgrade(0);
        assertFalse(fromZero.getItemList().get(0).isChecked());
        assertEquals(0, fromZero.getSortOption());
        assertTrue(fromZero.isShowRankingNums() && fromZero.isShowNoteIcon() && fromZero.isShowImageIcon());
        assertFalse(fromZero.isShowCheckBoxes());

        // A file at 1 already has isChecked and sortOption: they are kept, only the flags are set.
        Item fromOne = storeThenUpgrade(1);
        assertTrue(fromOne.getItemList().get(0).isChecked());
        assertEquals(1, fromOne.getSortOption());
        assertTrue(fromOne.isShowRankingNums() && fromOne.isShowNoteIcon() && fromOne.isShowImageIcon());
        assertFalse(fromOne.isShowCheckBoxes());
    }
}
