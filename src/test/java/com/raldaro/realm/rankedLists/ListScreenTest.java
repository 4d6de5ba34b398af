/*
 * Tests the list screen end to end. open stores "Films" with a new list's defaults and the given
 * entries, then builds ListItemActivity with the extras a list tap sends. Each test drives the
 * screen through toolbar menu actions, clicks and adapter callbacks. Two readers check the result:
 * entries reads the store sorted by position, and rows reads the bound view holders, so most
 * assertions confirm that store and screen agree. The main looper is idled after each action so
 * posted work and rebinding finish before views are read.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raldaro.realm.RealmRecyclerView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;

/** The list screen, opened as a row tap on the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    /**
     * item holds the managed list from open, so assertions on its fields see what the screen
     * committed. a is the screen under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Item item;
    private ListItemActivity a;

    /** Stores the list "Films" with a new list's defaults and the entries, and opens it. */
    private void open(boolean checkBoxes, String... names) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                item = r.copyToRealm(new Item("Films"));
                item.setShowRankingNums(true);
                item.setShowCheckBoxes(checkBoxes);
                item.setShowNoteIcon(true);
                item.setShowImageIcon(true);
                for (String name : names) {
                    ListItem entry = new ListItem(name);
                    entry.setUniqueId_ParentItem(item.getUniqueId());
                    item.getItemList().add(entry);
                }
            });
        }
        // Taps brought the user here, so the screen starts in touch mode as on a device.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // "fromListClick" with homeList_id opens an existing list. The last test uses
        // "fromFabClick" with no id for a new one.
        a = Robolectric.buildActivity(ListItemActivity.class, new Intent(app, ListItemActivity.class)
                .putExtra("fromClick", "fromListClick").putExtra("homeList_id", item.getUniqueId())).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        ((Toolbar) a.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private RecyclerView recycler() {
        return ((RealmRecyclerView) a.findViewById(R.id.recycler_itemList)).getRecyclerView();
    }

    private RecyclerView.ViewHolder holder(int position) {
        return recycler().findViewHolderForAdapterPosition(position);
    }

    private View row(int position, int id) {
        return holder(position).itemView.findViewById(id);
    }

    /** The stored entries in rank order, a checked one marked with "*". */
    private String entries() {
        StringBuilder s = new StringBuilder();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Entries are read through this list's own item list, so entries of other lists never
            // appear.
            for (ListItem e : realm.where(Item.class).equalTo("uniqueId", item.getUniqueId()).findFirst().getItemList().where().sort("position").findAll()) {
                s.append(e.getName()).append(e.isChecked() ? "* " : " ");
            }
        }
        return s.toString().trim();
    }

    /** The rows shown, top to bottom, a ticked one marked with "*". */
    private String rows() {
        idle();
        StringBuilder s = new StringBuilder();
        // The adapter holds one row more than there are entries, the footer, which is skipped
        // here. With no entries the count is 0 and the loop does not run.
        for (int i = 0; i < recycler().getAdapter().getItemCount() - 1; i++) {
            s.append(((TextView) row(i, R.id.name)).getText()).append(((CheckBox) row(i, R.id.checkbox)).isChecked() ? "* " : " ");
        }
        return s.toString().trim();
    }

    @Test
    public void addEntryWithButtonOrDone() {
        open(false, "Alien");
        a.findViewById(R.id.fab_itemList).performClick();
        idle();
        // The FAB opens the add row.
        assertEquals(View.VISIBLE, a.findViewById(R.id.frameLayout_addListItem).getVisibility());
        EditText field = a.findViewById(R.id.addListItemEditText);
        View add = a.findViewById(R.id.addListItemButton);
        // Blank text disables the add button. Done is still reachable and must show the blank-name
        // error instead of adding.
        field.setText("  ");
        assertFalse(add.isEnabled());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Item name cannot be blank", field.getError().toString());
        field.setText("Brazil");
        // Both the button and Done add an entry, as the final entries show.
        add.performClick();
        field.setText("Casablanca");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        field.setText("Alien");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Item name already exists", field.getError().toString());
        // The error is cleared first, so the next assertion proves the button path sets the
        // duplicate error itself.
        field.setError(null);
        add.performClick();
        assertEquals("Item name already exists", field.getError().toString());
        // New entries are appended at the end in the order added, and a duplicate name is never
        // stored.
        assertEquals("Alien Brazil Casablanca", entries());
        assertEquals("Alien Brazil Casablanca", rows());
    }

    @Test
    public void renameListFromMenu() {
        open(false, "Alien");
        try (Realm realm = Realm.getDefaultInstance()) {
            // A second list named "Books" makes that name taken.
            realm.executeTransaction(r -> r.copyToRealm(new Item("Books")));
        }
        menu(R.id.menu_edit_list_name);
        EditText title = a.findViewById(R.id.titleTextView_itemList);
        assertTrue(title.hasFocus());
        title.setText("Books");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Name is already taken.", title.getError().toString());
        title.setText(" ");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Neither a taken nor a blank name may change the stored name.
        assertEquals("Name cannot be blank", title.getError().toString());
        assertEquals("Films", item.getName());
        // The trailing space must be trimmed before the name is saved.
        title.setText("Movies ");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Movies", item.getName());
    }

    /** Which of rank, checkbox, note icon and image icon the row shows, as 1 or 0 each. */
    private String parts(int position) {
        String s = "";
        for (int id : new int[]{R.id.circle_rank, R.id.checkbox, R.id.card_noteIcon, R.id.card_imageIcon}) {
            s += row(position, id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return s;
    }

    @Test
    public void showAndHideRowParts() {
        open(false, "Alien");
        // A new list's defaults: rank, note icon and image icon shown, and no checkbox, since open
        // passed false.
        assertEquals("1011", parts(0));
        menu(R.id.menu_show_numbers);
        menu(R.id.menu_show_checkbox);
        menu(R.id.menu_show_note_icon);
        menu(R.id.menu_show_image_icon);
        // Each menu action flips exactly one flag, on screen and in the stored list.
        assertEquals("0100", parts(0));
        assertFalse(item.isShowRankingNums());
        assertTrue(item.isShowCheckBoxes());
        assertFalse(item.isShowNoteIcon());
        assertFalse(item.isShowImageIcon());
    }

    /** Opens the sort popup from its toolbar button and taps the item with this id. */
    private void sortBy(int id) {
        menu(R.id.menu_sort_filter);
        // The sort popup's content is a ListView whose adapter items are the MenuItems. The
        // matching row is clicked as a user would.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            }
        }
        idle();
    }

    @Test
    public void sortPopupAlphabeticallyOrByRank() {
        // Stored in this rank order, so alphabetical and ranked views differ.
        open(false, "Casablanca", "Alien", "Brazil");
        TextView sortedBy = a.findViewById(R.id.item_list_sorted_by_filter_text);
        sortBy(R.id.list_item_sort_alpha);
        assertEquals("Alien Brazil Casablanca", rows());
        assertEquals("alphabetically A-Z", sortedBy.getText().toString());
        assertEquals(1, item.getSortOption());
        sortBy(R.id.list_item_sort_ranked);
        // Ranked order comes back unchanged after the alphabetical sort, so that sort must not
        // rewrite positions. The choice is stored as sortOption, 1 for alphabetical and 0 for
        // ranked.
        assertEquals("Casablanca Alien Brazil", rows());
        assertEquals("by ranking", sortedBy.getText().toString());
        assertEquals(0, item.getSortOption());
    }

    @Test
    public void tickEntriesCheckAllUncheckAll() {
        open(true, "Alien", "Brazil", "Casablanca");
        // Ticking a row's checkbox writes the entry's checked flag to the store.
        row(1, R.id.checkbox).performClick();
        assertEquals("Alien Brazil* Casablanca", entries());
        menu(R.id.menu_check_all);
        assertEquals("Alien* Brazil* Casablanca*", entries());
        assertEquals("Alien* Brazil* Casablanca*", rows());
        menu(R.id.menu_uncheck_all);
        assertEquals("Alien Brazil Casablanca", entries());
        assertEquals("Alien Brazil Casablanca", rows());
    }

    /** Picks the menu item, sees its confirm dialog delete nothing yet, then taps its positive button. */
    private void confirm(int id) {
        String before = entries();
        menu(id);
        // The confirm dialog must be open with nothing yet deleted. Only its positive button
        // deletes.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(before, entries());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void deleteCheckedUncheckedAndAllAfterConfirm() {
        // Trace: tick Alien and Casablanca, then delete checked to leave Brazil Dune. Tick Brazil
        // and delete unchecked to leave Brazil*. Finally delete all, which leaves nothing stored
        // and no rows, not even the footer.
        open(true, "Alien", "Brazil", "Casablanca", "Dune");
        row(0, R.id.checkbox).performClick();
        row(2, R.id.checkbox).performClick();
        confirm(R.id.menu_delete_all_checked);
        assertEquals("Brazil Dune", entries());
        assertEquals("Brazil Dune", rows());
        row(0, R.id.checkbox).performClick();
        confirm(R.id.menu_delete_all_unchecked);
        assertEquals("Brazil*", rows());
        confirm(R.id.menu_delete_all_items);
        assertEquals("", entries());
        assertEquals(0, recycler().getAdapter().getItemCount());
    }

    @Test
    public void swipeAwayWithUndoAndDragToNewRank() {
        open(false, "Alien", "Brazil", "Casablanca");
        ListItemAdapter adapter = (ListItemAdapter) recycler().getAdapter();
        // The adapter's swipe callback is called directly. A left swipe deletes the entry at once
        // from both store and screen.
        adapter.onSwiped(holder(0), ItemTouchHelper.LEFT);
        assertEquals("Brazil Casablanca", entries());
        assertEquals("Brazil Casablanca", rows());
        // The snackbar's undo must restore Alien at its old rank.
        a.findViewById(R.id.snackbar_action).performClick();
        assertEquals("Alien Brazil Casablanca", entries());
        assertEquals("Alien Brazil Casablanca", rows());
        // Dragging Casablanca from the bottom to the top is checked on the rows only. The next
        // drag, from position 0 to 1, leaves Alien first, and then store and rows must agree.
        adapter.onMove(holder(2), holder(0));
        assertEquals("Casablanca Alien Brazil", rows());
        adapter.onMove(holder(0), holder(1));
        assertEquals("Alien Casablanca Brazil", entries());
        assertEquals("Alien Casablanca Brazil", rows());
        // The fast-scroll bubble over the footer row shows the last entry's letter.
        assertEquals("B", adapter.getFastScrollBubbleText(3));
    }

    /** Robolectric keeps no input connection: here the keyboard takes text while it is shown. */
    @Implements(InputMethodManager.class)
    public static class KeyboardShadow extends ShadowInputMethodManager {
        @Implementation
        protected boolean isAcceptingText() {
            // Makes the activity see text being taken exactly while the soft keyboard is shown.
            return isSoftInputVisible();
        }
    }

    @Test
    @Config(shadows = KeyboardShadow.class)
    public void backHidesKeyboardFirstThenLeavesAndClearsUnsavedTitle() {
        open(false, "Alien");
        menu(R.id.menu_edit_list_name);
        EditText title = a.findViewById(R.id.titleTextView_itemList);
        title.setText("Typed");
        // The keyboard is up on the title (Robolectric tracks no current focus of its own).
        shadowOf(a).setCurrentFocus(title);
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        imm.showSoftInput(title, 0);
        // With the keyboard up, back only hides it. The screen stays open, and the unsaved title
        // reverts to the stored "Films".
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals("Films", title.getText().toString());
        // Up, with no keyboard: the screen finishes.
        ArrayList<View> up = new ArrayList<>();
        // The toolbar's up button is found by its content description.
        a.findViewById(R.id.my_toolbar).findViewsWithText(up, "up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue(a.isFinishing());

        // Opens the screen as the FAB does, for a new list with no stored id.
        ListItemActivity created = Robolectric.buildActivity(ListItemActivity.class,
                new Intent(app, ListItemActivity.class).putExtra("fromClick", "fromFabClick")).setup().get();
        idle();
        EditText newTitle = created.findViewById(R.id.titleTextView_itemList);
        newTitle.setText("Draft");
        // The user closed the keyboard; the title keeps focus.
        shadowOf(created).setCurrentFocus(newTitle);
        imm.hideSoftInputFromWindow(newTitle.getWindowToken(), 0);
        // With the keyboard already hidden, back leaves the screen and clears the unsaved draft
        // title.
        created.onBackPressed();
        assertEquals("", newTitle.getText().toString());
        assertTrue(created.isFinishing());
    }

    @Test
    public void backKeyInAddRowClosesItAndShowsFab() {
        open(false);
        View fab = a.findViewById(R.id.fab_itemList);
        fab.performClick();
        idle();
        CustomEditText field = a.findViewById(R.id.addListItemEditText);
        View addRow = a.findViewById(R.id.relativeLayout_addListItem);
        field.setText("Dr");
        // A back key down alone keeps the add row open. The row reacts on key up.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, addRow.getVisibility());
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Closing the row also clears its text and brings the FAB back visible and enabled.
        assertEquals(View.GONE, addRow.getVisibility());
        assertEquals("", field.getText().toString());
        assertTrue(fab.isEnabled());
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void topThreeRanksHaveTheirOwnBackgrounds() {
        // Five entries, so two rows fall past the top three.
        open(false, "A", "B", "C", "D", "E");
        int[] backgrounds = new int[5];
        for (int i = 0; i < 5; i++) {
            // The shadow records which drawable resource each rank badge's background was created
            // from.
            backgrounds[i] = shadowOf(row(i, R.id.circle_rank).getBackground()).getCreatedFromResId();
        }
        assertArrayEquals(new int[]{R.drawable.rounded_textview_first, R.drawable.rounded_textview_second,
                R.drawable.rounded_textview_third, R.drawable.rounded_textview_rest, R.drawable.rounded_textview_rest}, backgrounds);
    }
}
