/*
 * Stores Item rows at chosen positions, moves them with ItemDragHelper by unique id, and reads the
 * order back sorted by position. store and order each open and close their own default Realm, so
 * every check sees what the helper committed. The second test expects the helper to make room when
 * two neighbours sit one apart.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertEquals;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of ItemDragHelper that dragging a list to a new rank rests on. */
@RunWith(RobolectricTestRunner.class)
public class ItemDragHelperTest {

    /** Stores one list per name, at the given positions; returns their ids. */
    private static long[] store(final String[] names, final long[] positions) {
        // Filled inside the transaction and returned after it. It is final so the anonymous
        // Transaction can write into it.
        final long[] ids = new long[names.length];
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = 0; i < names.length; i++) {
                        Item item = new Item(names[i]);
                        item.setPosition(positions[i]);
                        // The id is read from the managed copy that copyToRealm returns, the
                        // object actually stored.
                        ids[i] = realm.copyToRealm(item).getUniqueId();
                    }
                }
            });
        }
        return ids;
    }

    private static List<String> order() {
        List<String> names = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Reads every Item in the default Realm, so each test relies on starting with no other
            // lists stored.
            for (Item item : realm.where(Item.class).sort("position").findAll()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    @Test
    public void movesBetweenTwoListsAndToEitherEnd() {
        // Positions 0, 1000, 2000, 3000 leave wide gaps. Moving D before B must place it between A
        // at 0 and B at 1000, giving A D B C.
        long[] id = store(new String[]{"A", "B", "C", "D"}, new long[]{0, 1000, 2000, 3000});

        ItemDragHelper.moveItemToBefore(id[3], id[1]);
        assertEquals(Arrays.asList("A", "D", "B", "C"), order());
        // C goes before the first list, so the helper must handle a target with no list above it.
        ItemDragHelper.moveItemToBefore(id[2], id[0]);
        assertEquals(Arrays.asList("C", "A", "D", "B"), order());
        // A goes after B, now the last list, which covers the other end.
        ItemDragHelper.moveItemToAfter(id[0], id[1]);
        assertEquals(Arrays.asList("C", "D", "B", "A"), order());
    }

    @Test
    public void respacesWhenNoRoomIsLeftBetweenNeighbours() {
        long[] id = store(new String[]{"A", "B", "C"}, new long[]{1000, 1001, 5000});

        // A at 1000 and B at 1001 leave no whole position between them. Placing C after A can only
        // succeed by respacing, and afterwards B must sit exactly 1000 above A.
        ItemDragHelper.moveItemToAfter(id[2], id[0]);
        assertEquals(Arrays.asList("A", "C", "B"), order());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(1000, realm.where(Item.class).equalTo("name", "B").findFirst().getPosition()
                    - realm.where(Item.class).equalTo("name", "A").findFirst().getPosition());
        }
    }
}
