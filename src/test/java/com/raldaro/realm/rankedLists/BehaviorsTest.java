/*
 * Robolectric tests of CoordinatorLayout behaviours, driven the way the app triggers them. A
 * nested scroll on the home RecyclerView should hide the FAB and then show it again. A Snackbar on
 * a list screen should lift the add-entry row by the snackbar's height and then let it back down.
 * settle advances the paused main looper so that posted work and animations finish before each
 * assertion.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.raldaro.realm.RealmRecyclerView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The behaviours the layouts attach, driven through their CoordinatorLayout as the app drives them. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorsTest {
    /** Runs the posted work and lets the show/hide animations finish. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** One nested scroll of the home list's RecyclerView, which reaches the CoordinatorLayout. */
    private static void scroll(RecyclerView list, int dy) {
        // Start, scroll and stop form one complete nested-scroll sequence; a positive dy scrolls
        // down and a negative dy scrolls up.
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        list.dispatchNestedScroll(0, dy, 0, 0, null, ViewCompat.TYPE_TOUCH);
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        settle();
    }

    @Test
    public void fabHidesOnScrollDownAndShowsOnScrollUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fab = main.findViewById(R.id.fab);
        RecyclerView list = ((RealmRecyclerView) main.findViewById(R.id.recycler)).getRecyclerView();
        settle();

        scroll(list, 40);
        // Hidden may mean INVISIBLE or GONE, so the check is only that the FAB is no longer
        // VISIBLE.
        assertTrue(fab.getVisibility() != View.VISIBLE);
        scroll(list, -40);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void addRowRisesAboveASnackbarAndComesBack() {
        long id;
        try (Realm realm = Realm.getDefaultInstance()) {
            Item books = new Item("Books");
            id = books.getUniqueId();
            // The id is read from the unmanaged Item, which got it in its constructor, before
            // copyToRealm stores it.
            realm.executeTransaction(r -> r.copyToRealm(books));
        }
        ListItemActivity activity = Robolectric.buildActivity(ListItemActivity.class, new Intent()
                .putExtra("fromClick", "fromListClick").putExtra("homeList_id", id)).setup().get();
        View row = activity.findViewById(R.id.frameLayout_addListItem);

        // LENGTH_INDEFINITE keeps the snackbar up until dismiss, so the time that passes in settle
        // cannot hide it.
        Snackbar snackbar = Snackbar.make(row, "Deleted Dune", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        settle();
        assertTrue(snackbar.getView().getHeight() > 0);
        // The row's translation must equal minus the snackbar's height; a 150 px snackbar lifts
        // the row to -150.
        assertEquals(-snackbar.getView().getHeight(), row.getTranslationY(), 0.01);

        snackbar.dismiss();
        settle();
        assertEquals(0, row.getTranslationY(), 0.01);
    }
}
