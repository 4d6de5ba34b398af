/*
 * Holds RealmResults for a RecyclerView and takes its row count from their size. The drag, swipe,
 * selection, clear and draw hooks that RealmRecyclerView calls default to doing nothing, so a
 * subclass overrides only the ones it uses.
 */
package com.raldaro.realm;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Adapter over Realm results, with the drag and swipe hooks that RealmRecyclerView calls.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected RealmResults<T> realmResults;
    protected LayoutInflater inflater;

    public RealmRecyclerViewAdapter(Context context, RealmResults<T> realmResults) {
        this.realmResults = realmResults;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The count is read from realmResults at each call, so it follows the results' current
        // size.
        return realmResults.size();
    }

    public boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // false reports that no move happened, so a subclass that supports dragging must override
        // this.
        return false;
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Returns true when it drew the row itself, so the default drawing is skipped.
     */
    public boolean onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
        return false;
    }

    /**
     * Stops listening to the results; the activities call this in onDestroy.
     */
    public void close() {
        // Removes every change listener on these results, not only listeners this class added.
        realmResults.removeAllChangeListeners();
    }
}
