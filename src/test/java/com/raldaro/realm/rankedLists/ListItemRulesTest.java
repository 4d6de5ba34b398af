/*
 * Checks the rules under the list screen outside any activity. store puts entries into one new
 * list at chosen positions, ListItemDragHelper moves them by unique id, and order reads every
 * stored ListItem sorted by position as one string of names. The ordinal and whitespace tests are
 * pure calls on static helpers of ListItemAdapter and ListItemActivity.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the list screen: ListItemDragHelper's moves, the whitespace and ordinal rules. */
@RunWith(RobolectricTestRunner.class)
public class ListItemRulesTest {

    /** Stores one list whose entries, named "a", "b", ..., sit at these positions. */
    private static ListItem[] store(long... positions) {
        ListItem[] entries = new ListItem[positions.length];
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Item list = r.copyToRealm(new Item("Films"));
                for (int i = 0; i < positions.length; i++) {
                    // Names are one letter each, counting up from 'a'.
                    ListItem e = new ListItem(String.valueOf((char) ('a' + i)));
                    e.setPosition(positions[i]);
                    list.getItemList().add(e);
                    // The managed entry is kept, so later getPosition calls see the helper's
                    // writes.
                    entries[i] = list.getItemList().get(i);
                }
            });
        }
        return entries;
    }

    /** Entry names in rank order. */
    private static String order() {
        StringBuilder s = new StringBuilder();
        try (Realm realm = Realm.getDefaultInstance()) {
            for (ListItem e : realm.where(ListItem.class).sort("position").findAll()) {
                s.append(e.getName());
            }
        }
        return s.toString();
    }

    @Test
    public void moveBetweenTwoEntriesAndToEitherEnd() {
        // Trace: d before b gives adbc. Then a after c gives dbca, moving the first entry to the
        // end. Then c before d gives cdba, moving an entry to the head.
        ListItem[] e = store(1000, 2000, 3000, 4000);
        ListItemDragHelper.moveItemToBefore(e[3].getUniqueId(), e[1].getUniqueId());
        assertEquals("adbc", order());
        ListItemDragHelper.moveItemToAfter(e[0].getUniqueId(), e[2].getUniqueId());
        assertEquals("dbca", order());
        ListItemDragHelper.moveItemToBefore(e[2].getUniqueId(), e[3].getUniqueId());
        assertEquals("cdba", order());
    }

    @Test
    public void respacesWhenNoPositionIsLeftBetween() {
        // Positions 100 and 101 leave no room between a and b.
        ListItem[] e = store(100, 101, 200);
        ListItemDragHelper.moveItemToAfter(e[2].getUniqueId(), e[0].getUniqueId());
        assertEquals("acb", order());
        // After respacing, b must sit 100 above a.
        assertEquals(100, e[1].getPosition() - e[0].getPosition());
    }

    @Test
    public void ordinalSuffixes() {
        StringBuilder s = new StringBuilder();
        // Covers the teen exceptions 11 to 13 and 111 to 113, which must take "th" despite their
        // last digit. Negative values must also take "th".
        for (int value : new int[]{1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 111, 112, 113, -1, -2, -3}) {
            s.append(ListItemAdapter.getOrdinalFor(value)).append(' ');
        }
        assertEquals("st nd rd th th th th st nd rd th th th th th th", s.toString().trim());
    }

    @Test
    public void whitespaceRules() {
        // Null is not whitespace while the empty string is, and both helpers must agree on every
        // case.
        assertFalse(ListItemAdapter.isWhitespace(null));
        assertTrue(ListItemAdapter.isWhitespace(""));
        assertTrue(ListItemAdapter.isWhitespace(" \t\n"));
        assertFalse(ListItemAdapter.isWhitespace(" a "));
        assertFalse(ListItemActivity.isWhitespace(null));
        assertTrue(ListItemActivity.isWhitespace(""));
        assertTrue(ListItemActivity.isWhitespace(" \t\n"));
        assertFalse(ListItemActivity.isWhitespace(" a "));
    }
}
