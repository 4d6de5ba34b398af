/*
 * Reorders Item records by their position value, which is kept sparse so an item can move by
 * taking a single new position between its new neighbours. moveItemToBefore and moveItemToAfter
 * look up both items by uniqueId and find the neighbour on the far side of the target.
 * moveItemToBetween then takes the midpoint from findMiddlePos. When no free midpoint exists,
 * resetPositions spaces every item 1000 apart and the midpoint is computed once more.
 */
package com.raldaro.realm.rankedLists;

import androidx.annotation.NonNull;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ItemDragHelper {

    public static void moveItemToBefore(long fromUniqueId, long toUniqueId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Item from = realm.where(Item.class).equalTo("uniqueId", fromUniqueId).findFirst();
            Item to = realm.where(Item.class).equalTo("uniqueId", toUniqueId).findFirst();
            if (from == null || to == null) throw new IllegalArgumentException("Neither item may be null.");
            if (from.getUniqueId() == to.getUniqueId()) return;
            // The nearest item below the target, or null when the target is first; with positions
            // 0, 1000 and 2000, moving the 2000 item before the 1000 one yields neighbour 0 and
            // new position 500.
            RealmResults<Item> lessThan = realm.where(Item.class).lessThan("position", to.getPosition()).sort("position", Sort.DESCENDING).findAll();
            moveItemToBetween(realm, from, lessThan.isEmpty() ? null : lessThan.first(), to);
        }
    }

    public static void moveItemToAfter(long fromUniqueId, long toUniqueId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Item from = realm.where(Item.class).equalTo("uniqueId", fromUniqueId).findFirst();
            Item to = realm.where(Item.class).equalTo("uniqueId", toUniqueId).findFirst();
            if (from == null || to == null) throw new IllegalArgumentException("Neither item may be null.");
            if (from.getUniqueId() == to.getUniqueId()) return;
            // Mirror case: the nearest item above the target, or null when the target is last.
            RealmResults<Item> greaterThan = realm.where(Item.class).greaterThan("position", to.getPosition()).sort("position").findAll();
            moveItemToBetween(realm, from, to, greaterThan.isEmpty() ? null : greaterThan.first());
        }
    }

    public static void moveItemToBetween(Realm realm, final Item itemToMove, Item item1, Item item2) {
        if (itemToMove == null || (item1 == null && item2 == null)) throw new IllegalArgumentException("itemToMove, or both of item1 and item2 are null.");
        // Moving an item next to itself changes nothing.
        if ((item1 != null && itemToMove.equals(item1)) || (item2 != null && itemToMove.equals(item2))) return;
        Long newPos = findMiddlePos(realm, item1, item2);
        if (newPos == null) {
            resetPositions();
            // The retry reads the positions of item1 and item2 again.
            newPos = findMiddlePos(realm, item1, item2);
            if (newPos == null) throw new IllegalArgumentException("Couldn't find space between item1 and item2 after re-spacing");
        }
        final Long finalNewPos = newPos;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                itemToMove.setPosition(finalNewPos);
            }
        });
    }

    public static Long findMiddlePos(Realm realm, final Item item1, final Item item2) {
        if (item1 == null && item2 == null) throw new IllegalArgumentException("Both items are null.");
        // Open ends step 1000 past the only neighbour: before a first item at 0, the new position
        // is -1000.
        if (item1 == null) return (item2.getPosition() - 1000);
        if (item2 == null) return (item1.getPosition() + 1000);
        Long pos1 = item1.getPosition();
        Long pos2 = item2.getPosition();
        if (pos2 <= pos1) {throw new IllegalArgumentException("item2 was before or at the same position as item1.");}
        // Adjacent positions leave no room: 1000 and 1001 give 1000, which item1 holds, so null is
        // returned; null also comes back when any other item already sits at the midpoint.
        Long newPos = (pos1 + pos2) / 2;
        return realm.where(Item.class).equalTo("position", newPos).findFirst() == null ? newPos : null;
    }

    public static void resetPositions() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The ascending order is copied into a list before any position is rewritten.
            final ArrayList<Item> orderedItems = new ArrayList<>(realm.where(Item.class).sort("position", Sort.ASCENDING).findAll());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // Three items become 0, 1000 and 2000, leaving Item.nextPos at 3000.
                    Item.nextPos = 0;
                    for (Item item : orderedItems) {
                        item.setPosition(Item.nextPos);
                        Item.nextPos += 1000L;
                    }
                }
            });
        }
    }

}
