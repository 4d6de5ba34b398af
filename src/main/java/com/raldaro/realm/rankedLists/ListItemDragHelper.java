/*
 * Reorders ListItem rows in the default Realm by giving the moved row a new long position between
 * two neighbours, so no other row has to change. moveItemToBefore and moveItemToAfter look up both
 * rows by uniqueId, query the neighbouring row on the other side by sorted position, and pass the
 * pair to moveItemToBetween. That method asks findMiddlePos for a free value. When there is none,
 * resetPositions re-spaces every row using ListItem.nextPos as a shared counter, and the search is
 * tried once more before the position is written in a transaction.
 */
package com.raldaro.realm.rankedLists;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ListItemDragHelper {

    public static void moveItemToBefore(long idOfItemToMove, long idOfItemToBeBefore) {
        try (Realm realm = Realm.getDefaultInstance()) {
            ListItem itemToMove = realm.where(ListItem.class).equalTo("uniqueId", idOfItemToMove).findFirst();
            ListItem itemToBeBefore = realm.where(ListItem.class).equalTo("uniqueId", idOfItemToBeBefore).findFirst();

            if (itemToMove == null || itemToBeBefore == null)
                throw new IllegalArgumentException("Neither item may be null.");
            // Moving an item before itself changes nothing, so the call returns before any further
            // query.
            if (itemToMove.realmGet$uniqueId() == itemToBeBefore.realmGet$uniqueId())
                return;

            // Sorting the rows below the target in descending order makes the first result the row
            // just ahead of it; an empty result means the target is first, and the null neighbour
            // then places the item at the top.
            RealmResults<ListItem> itemsLessThan = realm.where(ListItem.class).lessThan("position", itemToBeBefore.realmGet$position()).sort("position", Sort.DESCENDING).findAll();
            ListItem precedingItem;
            precedingItem = itemsLessThan.isEmpty() ? null : itemsLessThan.first();
            moveItemToBetween(realm, itemToMove, precedingItem, itemToBeBefore);

        }
    }

    public static void moveItemToAfter(long idOfItemToMove, long idOfItemToBeAfter) {
        try (Realm realm = Realm.getDefaultInstance()) {
            ListItem itemToMove = realm.where(ListItem.class).equalTo("uniqueId", idOfItemToMove).findFirst();
            ListItem itemToBeAfter = realm.where(ListItem.class).equalTo("uniqueId", idOfItemToBeAfter).findFirst();

            if (itemToMove == null || itemToBeAfter == null)
                throw new IllegalArgumentException("Neither item may be null.");
            if (itemToMove.realmGet$uniqueId() == itemToBeAfter.realmGet$uniqueId())
                return;

            // Ascending order makes the first result the row directly after the target; no result
            // means the target is last.
            RealmResults<ListItem> itemsGreaterThan = realm.where(ListItem.class).greaterThan("position", itemToBeAfter.realmGet$position()).sort("position").findAll();
            ListItem afterItem;
            afterItem = itemsGreaterThan.isEmpty() ? null : itemsGreaterThan.first();

            moveItemToBetween(realm, itemToMove, itemToBeAfter, afterItem);

        }
    }

    /*
     * Gives itemToMove a position between precedingItem and afterItem.
     * Either neighbour may be null when the item goes to an end of the list.
     */
    public static void moveItemToBetween(Realm realm, final ListItem itemToMove, final ListItem precedingItem, final ListItem afterItem) {


        // With both neighbours null there is no reference position to place the item against.
        if (itemToMove == null || (precedingItem == null && afterItem == null)) {
            throw new IllegalArgumentException("LIST ITEM DRAG HELPER itemToMove, or both of item1 and item2 are null.");
        }

        if ((precedingItem != null && itemToMove.equals(precedingItem)) || (afterItem != null && itemToMove.equals(afterItem)))
            return;

        final Long finalNewPos;
        Long findMiddlePos = findMiddlePos(realm, precedingItem, afterItem);
        // A null result means the midpoint is taken, e.g. neighbours at 10 and 11 give 10, the
        // first neighbour's own spot; re-spacing opens gaps between all rows, and a second null
        // means even that left no room.
        if (findMiddlePos == null) {
            resetPositions();
            findMiddlePos = findMiddlePos(realm, precedingItem, afterItem);
            if (findMiddlePos == null)
                throw new IllegalArgumentException("LIST ITEM DRAG HELPER Couldn't find space between item1 and item2 after re-spacing");
        }
        finalNewPos = findMiddlePos;

        // finalNewPos exists because the anonymous transaction can only capture an effectively
        // final local.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                itemToMove.realmSet$position(finalNewPos);
            }
        });

    }


    /**
     * Going to the top gives 1000 below the first row, going to the bottom gives 1000 above the
     * last, and otherwise the integer midpoint is used, e.g. 2000 and 3000 give 2500. Only the
     * midpoint is checked against existing rows.
     */
    public static Long findMiddlePos(Realm realm, final ListItem precedingItem, final ListItem afterItem) {
        if (precedingItem == null && afterItem == null)
            throw new IllegalArgumentException("LIST ITEM DRAG HELPER Both items are null.");

        if (precedingItem == null) {
            return (afterItem.realmGet$position() - 1000);
        }

        if (afterItem == null) {
            return (precedingItem.realmGet$position() + 1000);
        } else {
            // both items are not null. Take the position halfway between them
            Long prevPos = precedingItem.realmGet$position();
            Long afterPos = afterItem.realmGet$position();

            // Neighbours out of order would put the midpoint outside the gap between them.
            if (afterPos <= prevPos) {
                throw new IllegalArgumentException("LIST ITEM DRAG HELPER item2 was before or at the same position as item1.");
            }

            Long middlePos = (precedingItem.realmGet$position() + afterItem.realmGet$position()) / 2;
            if (realm.where(ListItem.class).equalTo("position", middlePos).findFirst() == null) {
                return middlePos;

            } else {
                // if there's already an item at the middle position, return null so the calling function can reset all positions and try again.
                return null;
            }

        }
    }

    /*
     * Re-spaces the positions of all list items, in their current order, 100 apart.
     */
    public static void resetPositions() {

        try (Realm realm = Realm.getDefaultInstance()) {
            // Rows are copied in ascending position order before the transaction, so the loop
            // keeps their order while rewriting positions; nextPos restarts at 0 and ends one GAP
            // past the last row, so a new item lands at the end.
            final ArrayList<ListItem> orderedItems = new ArrayList<>(realm.where(ListItem.class)
                    .sort("position").findAll());

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    ListItem.nextPos = 0L;
                    for (ListItem item : orderedItems) {
                        item.realmSet$position(ListItem.nextPos);
                        ListItem.nextPos += ListItem.GAP;
                    }
                }
            });
        }
    }

}
