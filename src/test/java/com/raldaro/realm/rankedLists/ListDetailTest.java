/*
 * Drives the path from a list row to its detail screen and back. It stores "Films" with entries
 * Alien and Brazil, opens ListItemActivity as a list tap does, and checks that Brazil's note and
 * image icons start tinted grey300. Clicking the row must start ListDetailActivity with the
 * entry's id. That activity is built from the captured intent and shows rank and name. Typing a
 * note and returning a picked picture must write to the stored entry with no separate save, and
 * the picture must reach the screen. Going back, both icons must turn toolbarBackground.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldaro.realm.RealmRecyclerView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Tapping an entry opens its detail screen, whose note and picture light the row's icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListDetailTest {
    /**
     * Used for intents and for the shadow that records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the filter the row icons are expected to carry: the resolved colour applied with
     * SRC_ATOP. The assertions compare each icon's filter against one built this way.
     */
    private static ColorFilter tint(int color) {
        return new PorterDuffColorFilter(ContextCompat.getColor(RuntimeEnvironment.getApplication(), color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void detailShowsEntryAndSavesNoteAndPicture() throws Exception {
        // One-element arrays let the lambda hand back the managed objects it creates.
        final ListItem[] entry = new ListItem[1];
        final Item[] list = new Item[1];
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                list[0] = r.copyToRealm(new Item("Films"));
                list[0].setShowNoteIcon(true);
                list[0].setShowImageIcon(true);
                for (String name : new String[]{"Alien", "Brazil"}) {
                    ListItem e = new ListItem(name);
                    e.setUniqueId_ParentItem(list[0].getUniqueId());
                    list[0].getItemList().add(e);
                }
                // Brazil, the second entry, appears at adapter position 1.
                entry[0] = list[0].getItemList().get(1);
            });
        }
        // Mirrors a device reached by taps, as the list screen tests do.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Activity listScreen = Robolectric.buildActivity(ListItemActivity.class, new Intent(app, ListItemActivity.class)
                .putExtra("fromClick", "fromListClick").putExtra("homeList_id", list[0].getUniqueId())).setup().get();
        // Lets the recycler lay out its rows before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = ((RealmRecyclerView) listScreen.findViewById(R.id.recycler_itemList)).getRecyclerView();
        ImageView noteIcon = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_noteIcon);
        ImageView imageIcon = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_imageIcon);
        assertEquals(tint(R.color.grey300), noteIcon.getColorFilter());
        assertEquals(tint(R.color.grey300), imageIcon.getColorFilter());

        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the intent instead of launching anything, so the test inspects it
        // and then builds the activity itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ListDetailActivity.class.getName(), started.getComponent().getClassName());
        // At least the new-task flag must be set among the intent's flags.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(entry[0].getUniqueId(), started.getLongExtra("itemList_id", -1));
        ListDetailActivity detail = Robolectric.buildActivity(ListDetailActivity.class, started).setup().get();
        // The rank is shown 1-based: adapter position 1 displays "2".
        assertEquals("2", ((TextView) detail.findViewById(R.id.list_detail_rank)).getText().toString());
        assertEquals("Brazil", ((TextView) detail.findViewById(R.id.list_detail_name)).getText().toString());

        ((EditText) detail.findViewById(R.id.list_detail_note)).setText("Gilliam");
        // entry[0] is a managed object, so this reads the stored description the screen wrote as
        // the text changed.
        assertEquals("Gilliam", entry[0].getDescription());
        detail.findViewById(R.id.list_detail_pick_image).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 40 by 40 red PNG in the cache dir, returned as a file URI the way a document picker
        // would return one.
        File picture = new File(app.getCacheDir(), "poster.png");
        Bitmap poster = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the picker's result to the detail activity for the same request it started.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture's URI string is stored on the entry as soon as the result arrives.
        assertEquals(Uri.fromFile(picture).toString(), entry[0].getImageUriString());
        // Fresco decodes on its own threads; the drawee then fades the picture in over 300 ms of the
        // main looper's clock, from the first draw after it arrives.
        View drawee = detail.findViewById(R.id.list_detail_image);
        // The bitmap matches the drawee's laid-out size. createBitmap rejects a zero width or
        // height, so the drawee must already be measured.
        Bitmap shown = Bitmap.createBitmap(drawee.getWidth(), drawee.getHeight(), Bitmap.Config.ARGB_8888);
        int x = drawee.getWidth() / 2, y = drawee.getHeight() / 2;
        // Up to 50 rounds of about 100 ms of real time each. Every round gives the decoding
        // threads time, runs what they posted, and draws once to start the fade. It then advances
        // the clock past the fade and draws again, stopping as soon as the centre pixel is red.
        for (int i = 0; i < 50 && shown.getPixel(x, y) != Color.RED; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            drawee.draw(new Canvas(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawee.draw(new Canvas(shown));
        }
        assertEquals(Color.RED, shown.getPixel(x, y));

        // The list screen is still alive, so idling lets its recycler rebind the row with the
        // updated entry.
        detail.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        noteIcon = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_noteIcon);
        imageIcon = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_imageIcon);
        // With both a note and a picture set, both icons switch from grey300 to toolbarBackground.
        assertEquals(tint(R.color.toolbarBackground), noteIcon.getColorFilter());
        assertEquals(tint(R.color.toolbarBackground), imageIcon.getColorFilter());
    }
}
