/*
 * Wraps a vertical RecyclerView in a FrameLayout and attaches an ItemTouchHelper whose callback
 * reads this view's swipe, drag and long-press flags at every gesture. Because the flags are read
 * then, the setters take effect without reattaching anything. Gesture results are forwarded to the
 * adapter given to setAdapter. Until an adapter is set, moves are refused and the other hooks do
 * nothing beyond the helper's own behaviour.
 */
package com.raldaro.realm;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A FrameLayout around one vertical RecyclerView, with swipe and drag and drop handed to its adapter.
 */
public class RealmRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    /**
     * Kept beside the RecyclerView's own adapter so TouchCallback can call the drag and swipe
     * hooks that RecyclerView.Adapter lacks. It is null until setAdapter is called.
     */
    private RealmRecyclerViewAdapter<?, ?> adapter;
    private boolean swipe;
    private boolean dragAndDrop;
    private boolean longClickTriggersDrag;

    // Fast scroll is kept but never drawn; every caller turns it off.
    private boolean fastScroll;
    private boolean autoHideFastScrollHandle;
    private int handleAutoHideDelay;
    private boolean useFastScrollBubble;
    private BubbleTextProvider bubbleTextProvider;
    private FastScrollHandleStateListener fastScrollHandleStateListener;

    public RealmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The helper is attached once, here; because the callback reads the fields at gesture
        // time, later calls to setSwipe or setDragAndDrop still apply.
        new ItemTouchHelper(new TouchCallback()).attachToRecyclerView(recyclerView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RealmRecyclerViewAdapter<?, ?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    public void setDragAndDrop(boolean dragAndDrop) {
        this.dragAndDrop = dragAndDrop;
    }

    /**
     * With false, a long press starts no drag even when dragAndDrop is on.
     */
    public void setLongClickTriggersDrag(boolean longClickTriggersDrag) {
        this.longClickTriggersDrag = longClickTriggersDrag;
    }

    public void setFastScroll(boolean fastScroll) {
        this.fastScroll = fastScroll;
    }

    public void setAutoHideFastScrollHandle(boolean autoHideFastScrollHandle) {
        this.autoHideFastScrollHandle = autoHideFastScrollHandle;
    }

    public void setHandleAutoHideDelay(int handleAutoHideDelay) {
        this.handleAutoHideDelay = handleAutoHideDelay;
    }

    public void setUseFastScrollBubble(boolean useFastScrollBubble) {
        this.useFastScrollBubble = useFastScrollBubble;
    }

    public void setBubbleTextProvider(BubbleTextProvider bubbleTextProvider) {
        this.bubbleTextProvider = bubbleTextProvider;
    }

    public void setFastScrollHandleStateListener(FastScrollHandleStateListener listener) {
        this.fastScrollHandleStateListener = listener;
    }

    /**
     * Reads the flags above at each gesture and forwards the moves to the adapter.
     */
    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // For example, dragAndDrop on and swipe off gives up and down drag flags and zero
            // swipe flags, so rows move vertically but cannot be swiped.
            int dragFlags = dragAndDrop ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            int swipeFlags = swipe ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longClickTriggersDrag;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            // A row only drops over a row of its own type, never over the footer (type -1).
            return current.getItemViewType() == target.getItemViewType();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // false tells the helper the move did not happen; the adapter decides whether
            // positions change.
            return adapter != null && adapter.onMove(source, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (adapter != null) {
                adapter.onSwiped(viewHolder, direction);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // super runs first, so the helper finishes its own selection handling before the
            // adapter reacts.
            super.onSelectedChanged(viewHolder, actionState);
            // The helper's idle call passes a null holder.
            if (viewHolder != null && adapter != null) {
                adapter.onSelectedChanged(viewHolder, actionState);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // super restores the row's default view state before the adapter does its own cleanup.
            super.clearView(recyclerView, viewHolder);
            if (adapter != null) {
                adapter.clearView(recyclerView, viewHolder);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // When the adapter draws the row itself and returns true, the default translation by
            // dX and dY is skipped. With no adapter, the default drawing always runs.
            if (adapter == null || !adapter.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive)) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }
}
