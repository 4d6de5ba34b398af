/*
 * Drives SettingsActivity through its rows the way a user would: backup and restore through the
 * system document picker, backup and restore of a file in a folder, rejection of an invalid file,
 * reset behind a confirm dialog, and the About screen. Each picker result is fed back with
 * receiveResult. The content resolver shadow then hands the activity an in-memory stream for that
 * URI. The main looper is idled so the posted work and its snackbar have run before the asserts.
 */
package com.raldaro.realm.rankedLists.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raldaro.realm.rankedLists.AboutActivity;
import com.raldaro.realm.rankedLists.Item;
import com.raldaro.realm.rankedLists.ListItem;
import com.raldaro.realm.rankedLists.ListItemActivity;
import com.raldaro.realm.rankedLists.R;

import io.realm.Realm;
import io.realm.RealmList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own SettingsActivity,
     * built before any data is seeded.
     */
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /** Two lists; the first holds a checked entry with a note and an unchecked one. */
    private void seed() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Item groceries = new Item("Groceries");
                groceries.setSortOption(1);
                groceries.setShowCheckBoxes(true);
                groceries.setItemList(new RealmList<>());
                ListItem milk = new ListItem("Milk");
                milk.setDescription("2 litres");
                milk.setChecked(true);
                milk.setDate(new Date(1700000000000L));
                milk.setImageUriString("content://media/7");
                groceries.getItemList().add(milk);
                groceries.getItemList().add(new ListItem("Bread"));
                // copyToRealm copies the whole unmanaged tree, so this stores one list and its two
                // entries.
                r.copyToRealm(groceries);
                r.copyToRealm(new Item("Films"));
            });
        }
    }

    /**
     * Clicks a settings row and takes the intent it started, which must be a picker for JSON
     * documents; the caller feeds a result back through it.
     */
    private Intent tapRow(int rowId, String action) {
        settings.findViewById(rowId).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(action, picker.getAction());
        assertEquals("application/json", picker.getType());
        return picker;
    }

    /** Backs up through the picker into a document the test can read back. */
    private String backup() {
        Uri uri = Uri.parse("content://documents/backup.json");
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        // Writes the activity makes to this URI through the content resolver land in document,
        // which backup() reads back.
        shadowOf(settings.getContentResolver()).registerOutputStream(uri, document);
        Intent picker = tapRow(R.id.settings_backup_relative, Intent.ACTION_CREATE_DOCUMENT);
        // The suggested file name must be "rankedlists_", then only digits, dashes and
        // underscores, then ".json".
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).matches("rankedlists_[-_0-9]+\\.json"));
        // Answers the picker as if the user had chosen uri.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs what the result handler posted to the main thread, including the snackbar, before
        // the bytes are read.
        shadowOf(Looper.getMainLooper()).idle();
        return new String(document.toByteArray(), StandardCharsets.UTF_8);
    }

    private void restore(String text) {
        Uri uri = Uri.parse("content://documents/picked.json");
        // The activity reads text from this URI once the picker answers with it.
        shadowOf(settings.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        Intent picker = tapRow(R.id.settings_restore_relative, Intent.ACTION_OPEN_DOCUMENT);
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String snackbar() {
        // The snackbar's message view is looked up in the activity's own view tree by Material's
        // id.
        return ((TextView) settings.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void backupWritesEveryListAndEntry() throws Exception {
        seed();
        String document = backup();

        assertEquals("Backup created.", snackbar());
        JSONArray lists = new JSONObject(document).getJSONArray("Item");
        assertEquals(2, lists.length());
        // The order of lists in the JSON is not fixed, so Groceries is picked by name.
        JSONObject groceries = lists.getJSONObject(0).getString("name").equals("Groceries") ? lists.getJSONObject(0) : lists.getJSONObject(1);
        JSONArray entries = groceries.getJSONArray("itemList");
        JSONObject milk = entries.getJSONObject(0);
        // Ids and positions are handed out at runtime, so the JSON is compared with the stored
        // rows rather than with constants.
        try (Realm realm = Realm.getDefaultInstance()) {
            Item stored = realm.where(Item.class).equalTo("name", "Groceries").findFirst();
            assertEquals(stored.getUniqueId(), groceries.getLong("uniqueId"));
            assertEquals(stored.getPosition(), groceries.getLong("position"));
            assertEquals(stored.getItemList().get(0).getUniqueId(), milk.getLong("uniqueId"));
            assertEquals(stored.getItemList().get(0).getPosition(), milk.getLong("position"));
        }
        assertEquals(1, groceries.getInt("sortOption"));
        assertTrue(groceries.getBoolean("showCheckBoxes"));
        assertEquals(2, entries.length());
        assertEquals("Milk", milk.getString("name"));
        assertEquals("2 litres", milk.getString("description"));
        assertEquals("content://media/7", milk.getString("imageUriString"));
        // The JSON key is "isChecked", and entries keep their list order: Milk first, then Bread.
        assertTrue(milk.getBoolean("isChecked"));
        assertEquals("Bread", entries.getJSONObject(1).getString("name"));
        assertFalse(entries.getJSONObject(1).getBoolean("isChecked"));
    }

    @Test
    public void restoreBringsBackTheBackedUpData() throws Exception {
        // The ids and positions a fresh install hands out next; the backed-up rows take them.
        long nextListId = Item.nextUniqueId.get(), nextEntryId = ListItem.nextUniqueId.get();
        long nextListPos = Item.nextPos, nextEntryPos = ListItem.nextPos;
        seed();
        String document = backup();
        // Recorded before everything is deleted, to prove the restore brings back the backed-up
        // ids and positions instead of issuing new ones.
        long id, position, milkId, milkPosition;
        try (Realm realm = Realm.getDefaultInstance()) {
            Item before = realm.where(Item.class).equalTo("name", "Groceries").findFirst();
            id = before.getUniqueId();
            position = before.getPosition();
            milkId = before.getItemList().get(0).getUniqueId();
            milkPosition = before.getItemList().get(0).getPosition();
            // deleteAll empties both tables, so every row counted afterwards comes from the
            // restore.
            realm.executeTransaction(r -> r.deleteAll());
        }
        // As on a fresh install: the counters stand where they stood before the backed-up data.
        Item.nextUniqueId.set(nextListId);
        ListItem.nextUniqueId.set(nextEntryId);
        Item.nextPos = nextListPos;
        ListItem.nextPos = nextEntryPos;

        restore(document);

        assertEquals("Backup restored", snackbar());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(2, realm.where(Item.class).findAll().size());
            // Looked up by the old uniqueId, so this finds a row only if the id survived the round
            // trip.
            Item groceries = realm.where(Item.class).equalTo("uniqueId", id).findFirst();
            assertEquals("Groceries", groceries.getName());
            assertEquals(position, groceries.getPosition());
            assertEquals(1, groceries.getSortOption());
            assertTrue(groceries.isShowCheckBoxes());
            assertEquals(2, realm.where(ListItem.class).findAll().size());
            ListItem milk = groceries.getItemList().get(0);
            assertEquals("Milk", milk.getName());
            assertEquals(milkId, milk.getUniqueId());
            assertEquals(milkPosition, milk.getPosition());
            assertEquals("2 litres", milk.getDescription());
            assertTrue(milk.isChecked());
            assertEquals("content://media/7", milk.getImageUriString());
            // The date comes back equal to the millisecond value stored in seed.
            assertEquals(new Date(1700000000000L), milk.getDate());
            assertEquals("Bread", groceries.getItemList().get(1).getName());
            assertFalse(groceries.getItemList().get(1).isChecked());
        }

        // Then a new list, and an entry in it, made through the list screen as the home FAB opens it.
        Activity list = Robolectric.buildActivity(ListItemActivity.class, new Intent(settings, ListItemActivity.class)
                .putExtra("fromClick", "fromFabClick")).setup().get();
        EditText title = list.findViewById(R.id.titleTextView_itemList);
        title.setText("Trips");
        // A device is in touch mode once the user taps the soft keyboard; Robolectric's window isn't.
        ReflectionHelpers.callInstanceMethod(title.getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Confirming the title reveals the field for adding entries.
        assertEquals(View.VISIBLE, list.findViewById(R.id.frameLayout_addListItem).getVisibility());
        EditText entry = list.findViewById(R.id.addListItemEditText);
        entry.setText("Passport");
        entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets the save posted by the entry's done action run before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(3, realm.where(Item.class).findAll().size());
            Item trips = realm.where(Item.class).equalTo("name", "Trips").findFirst();
            assertEquals(1, trips.getItemList().size());
            // The counters were put back to their pre-seed values, so the new list lands above
            // Groceries only if the restore moved Item.nextPos past the restored rows.
            assertTrue(trips.getPosition() > position);
            assertEquals(3, realm.where(ListItem.class).findAll().size());
            // Adding Passport must leave the restored Milk and Bread in place with their content.
            Item groceries = realm.where(Item.class).equalTo("uniqueId", id).findFirst();
            assertEquals("Milk", groceries.getItemList().get(0).getName());
            assertEquals("2 litres", groceries.getItemList().get(0).getDescription());
            assertEquals("Bread", groceries.getItemList().get(1).getName());
        }
    }

    @Test
    public void fileBackupWrittenToAFolderIsRestoredFromIt() throws Exception {
        seed();
        File folder = settings.getFilesDir();
        JsonBackupRestore files = new JsonBackupRestore();
        // The file variant takes a folder path instead of a picker URI and names the file itself.
        files.backup(folder.getPath(), settings);
        shadowOf(Looper.getMainLooper()).idle();
        // Only .json files are taken from the files dir; the backup is expected to be the first of
        // them.
        File written = folder.listFiles((dir, name) -> name.endsWith(".json"))[0];
        // The snackbar message is the file's name, " created at: ", then the folder path.
        assertEquals(written.getName() + " created at: " + folder.getPath(), snackbar());
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.deleteAll());
        }

        // The data was deleted first, so the two lists counted next come back from this file.
        files.restore(written.getPath(), settings);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Backup restored", snackbar());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(2, realm.where(Item.class).findAll().size());
            assertEquals("2 litres", realm.where(ListItem.class).equalTo("name", "Milk").findFirst().getDescription());
        }
    }

    @Test
    public void restoreOfAnInvalidFileChangesNothing() {
        seed();
        // Valid JSON with no "Item" key is rejected.
        restore("{\"Lists\": []}");

        assertEquals("The file is invalid", snackbar());
        // Still 2 lists and 2 entries, so the store was not cleared before the file was checked.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(2, realm.where(Item.class).findAll().size());
            assertEquals(2, realm.where(ListItem.class).findAll().size());
        }
    }

    @Test
    public void resetDeletesEverythingOnlyAfterConfirming() {
        seed();
        // Cancelling the dialog must leave both lists in place; the dialog is found as the latest
        // one shown.
        settings.findViewById(R.id.settings_reset_relative).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(2, realm.where(Item.class).findAll().size());
        }

        // Confirming this time deletes every list and entry and shows reset_success.
        settings.findViewById(R.id.settings_reset_relative).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(settings.getString(R.string.reset_success), snackbar());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(Item.class).findAll().isEmpty());
            assertTrue(realm.where(ListItem.class).findAll().isEmpty());
        }
    }

    /** Taps the toolbar's navigation (up) button. */
    private static void up(Activity activity, int toolbarId) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        // The toolbar adds its navigation icon as an ImageButton child, so the button is found by
        // type rather than by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        // Lets the finish triggered by the click take effect before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsNameAndVersionAndUpGoesBack() {
        // The About row must start AboutActivity; its intent is reused to build that activity.
        settings.findViewById(R.id.settings_about_relative).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        // The About text is the app name followed by the version.
        assertEquals("Ranked Lists 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        up(about, R.id.about_toolbar);
        // Going up finishes only About; settings finishes only on its own up.
        assertTrue(about.isFinishing());
        assertFalse(settings.isFinishing());
        up(settings, R.id.settings_toolbar);
        assertTrue(settings.isFinishing());
    }
}
