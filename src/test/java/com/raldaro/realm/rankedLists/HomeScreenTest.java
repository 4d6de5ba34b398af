/*
 * Robolectric tests that fill the default Realm, launch MainActivity and check both what the user
 * sees and what gets stored. They cover ordering by position, creating a list, opening one,
 * swiping one away and undoing it, dragging, and the toolbar menu. rows lays the recycler out at a
 * fixed size and reads each row's name view, so every assertion about order reads the rendered
 * rows rather than the query results.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raldaro.realm.RealmRecyclerView;
import com.raldaro.realm.rankedLists.Settings.SettingsActivity;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start and the home screen, as the user drives it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Stores lists "0 Item 0", "0 Item 1", ... through the app's own Util.addXItems. */
    private static void addLists(final int x) {
        // try-with-resources closes the Realm after the transaction commits, so the data is stored
        // before any activity opens its own instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Util.addXItems(realm, x);
                }
            });
        }
    }

    /**
     * findFirst returns null when no list has that name, which is how the swipe test checks a
     * deletion.
     */
    private static Item find(Realm realm, String name) {
        return realm.where(Item.class).equalTo("name", name).findFirst();
    }

    private static MainActivity home() {
        // setup takes the activity through create, start and resume; the idle afterwards runs work
        // it posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The names the recycler shows, in adapter order; a row without a name is "footer". */
    private static List<String> rows(Activity activity, int recyclerId) {
        // Idling first runs work posted by earlier actions before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = ((RealmRecyclerView) activity.findViewById(recyclerId)).getRecyclerView();
        // Measuring with 0 specs and laying out at 1080 x 1920 creates a view holder for each
        // position that fits. A position that is never laid out would make
        // findViewHolderForAdapterPosition return null, so the lists used here stay short.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            TextView name = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name);
            // The footer row has no R.id.name view, so it is reported as "footer".
            names.add(name == null ? "footer" : name.getText().toString());
        }
        return names;
    }

    private static RecyclerView.ViewHolder holder(Activity activity, int position) {
        // rows is called only for its layout side effect, so that a holder exists at the position.
        rows(activity, R.id.recycler);
        return ((RealmRecyclerView) activity.findViewById(R.id.recycler)).getRecyclerView()
                .findViewHolderForAdapterPosition(position);
    }

    @Test
    public void startShowsStoredListsByPosition() {
        addLists(3);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            // Item.nextPos is above the positions given to the three lists, so this moves "0 Item
            // 0" last, and the expected order becomes 1, 2, 0, then the footer.
            find(realm, "0 Item 0").setPosition(Item.nextPos);
            realm.commitTransaction();
        }
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent must resolve to MainActivity, which confirms the app's entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(Arrays.asList("0 Item 1", "0 Item 2", "0 Item 0", "footer"), rows(activity, R.id.recycler));
    }

    @Test
    public void fabCreatesListWithDefaultsAndRejectsBlankOrTakenNames() {
        addLists(1);
        MainActivity home = home();
        home.findViewById(R.id.fab).performClick();
        // The FAB starts ListItemActivity with fromClick set to fromFabClick, and the test builds
        // that activity from the same intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("fromFabClick", started.getStringExtra("fromClick"));
        Activity list = Robolectric.buildActivity(ListItemActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText title = list.findViewById(R.id.titleTextView_itemList);

        // A name made only of spaces is rejected like an empty one.
        title.setText("  ");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("List name cannot be blank", title.getError().toString());
        title.setText("0 Item 0");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("List name already exists", title.getError().toString());
        try (Realm realm = Realm.getDefaultInstance()) {
            // Neither rejected name was stored, so only the one list from addLists(1) exists.
            assertEquals(1, realm.where(Item.class).findAll().size());
        }

        title.setText("Books");
        // A device is in touch mode once the user taps the soft keyboard; Robolectric's window isn't.
        ReflectionHelpers.callInstanceMethod(title.getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        try (Realm realm = Realm.getDefaultInstance()) {
            Item books = find(realm, "Books");
            // A new list starts with sort option 0, ranking numbers and the note and image icons
            // on, and checkboxes off.
            assertEquals(0, books.getSortOption());
            assertTrue(books.isShowRankingNums() && books.isShowNoteIcon() && books.isShowImageIcon());
            assertFalse(books.isShowCheckBoxes());
        }
        // After the save, the add-entry row is open, ready for the first entry.
        assertEquals("add-entry row open", View.VISIBLE, list.findViewById(R.id.frameLayout_addListItem).getVisibility());
        assertEquals("add-entry row open", View.VISIBLE, list.findViewById(R.id.relativeLayout_addListItem).getVisibility());
    }

    @Test
    public void tappingRowOpensListWithEntriesByPosition() {
        long id;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            Item films = realm.copyToRealm(new Item("Films"));
            String[] names = {"Bravo", "Charlie", "Alpha"};
            long[] positions = {300, 100, 200};
            for (int i = 0; i < names.length; i++) {
                ListItem entry = new ListItem(names[i]);
                // Positions 300, 100 and 200 give the display order Charlie, Alpha, Bravo, which
                // is neither insertion order nor alphabetical order.
                entry.position = positions[i];
                films.getItemList().add(realm.copyToRealm(entry));
            }
            realm.commitTransaction();
            id = films.getUniqueId();
        }
        MainActivity home = home();
        // Position 0 is Films, the only stored list.
        holder(home, 0).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("fromListClick", started.getStringExtra("fromClick"));
        assertEquals(id, started.getLongExtra("homeList_id", -1));

        Activity list = Robolectric.buildActivity(ListItemActivity.class, started).setup().get();
        assertEquals("Films", ((EditText) list.findViewById(R.id.titleTextView_itemList)).getText().toString());
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo", "footer"), rows(list, R.id.recycler_itemList));
    }

    @Test
    public void swipeDeletesListAndUndoBringsItBackWithEntries() {
        addLists(3);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            find(realm, "0 Item 0").getItemList().add(realm.copyToRealm(new ListItem("Entry")));
            find(realm, "0 Item 2").getItemList().add(realm.copyToRealm(new ListItem("Kept")));
            realm.commitTransaction();
        }
        MainActivity home = home();
        ItemAdapter adapter = (ItemAdapter) ((RealmRecyclerView) home.findViewById(R.id.recycler)).getRecyclerView().getAdapter();
        // A list swiped away earlier, its Undo let pass.
        adapter.onSwiped(holder(home, 2), ItemTouchHelper.LEFT);
        // Five seconds of looper time let the first snackbar lapse, so the Undo clicked later
        // belongs to the second swipe only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        adapter.onSwiped(holder(home, 0), ItemTouchHelper.LEFT);
        // Both swiped lists are gone from the screen; only "0 Item 1" and the footer remain.
        assertEquals(Arrays.asList("0 Item 1", "footer"), rows(home, R.id.recycler));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(find(realm, "0 Item 0"));
        }

        // snackbar_action is the Material Snackbar's action button, here Undo.
        home.findViewById(R.id.snackbar_action).performClick();
        // The restored list comes back to its original first place.
        assertEquals(Arrays.asList("0 Item 0", "0 Item 1", "footer"), rows(home, R.id.recycler));
        try (Realm realm = Realm.getDefaultInstance()) {
            // The restored list still holds its entry. Entry and Kept are the only entries ever
            // created, so the count of 2 below means both are still stored.
            assertEquals("Entry", find(realm, "0 Item 0").getItemList().get(0).getName());
            // Undo writes the lists back and erases no other stored rows.
            assertEquals(2, realm.where(ListItem.class).findAll().size());
        }
    }

    @Test
    public void dragRewritesPositionsDownAndUp() {
        addLists(3);
        MainActivity home = home();
        ItemAdapter adapter = (ItemAdapter) ((RealmRecyclerView) home.findViewById(R.id.recycler)).getRecyclerView().getAdapter();

        // Dragging row 0 onto row 2 moves "0 Item 0" to the end. The recycler lists by stored
        // position, so the new order shows the positions were rewritten.
        adapter.onMove(holder(home, 0), holder(home, 2));
        assertEquals(Arrays.asList("0 Item 1", "0 Item 2", "0 Item 0", "footer"), rows(home, R.id.recycler));
        // Dragging row 2 onto row 1 lifts it one place, giving 1, 0, 2.
        adapter.onMove(holder(home, 2), holder(home, 1));
        assertEquals(Arrays.asList("0 Item 1", "0 Item 0", "0 Item 2", "footer"), rows(home, R.id.recycler));
        // The fast-scroll bubble over the footer row shows the last list's letter.
        assertEquals("0", adapter.getFastScrollBubbleText(3));
    }

    @Test
    public void menuDeletesAllListsAfterConfirmAndOpensSettings() {
        // With nothing stored, the delete-all item is disabled.
        Menu empty = ((Toolbar) home().findViewById(R.id.toolbar_main)).getMenu();
        assertFalse(empty.findItem(R.id.action_delete_all_lists).isEnabled());

        addLists(2);
        // A second home screen is built after adding the lists, so its menu reflects two stored
        // lists.
        MainActivity home = home();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar_main)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.action_delete_all_lists, 0));
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes every list; the adapter then reports no rows at all, not even the
        // footer.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, rows(home, R.id.recycler).size());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(Item.class).findAll().isEmpty());
        }

        menu.performIdentifierAction(R.id.action_settings, 0);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
