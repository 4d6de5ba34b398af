/*
 * Hides the floating action button while vertical scrolling consumes downward movement and shows
 * it again when scrolling moves back up. Vertical nested scrolls are accepted so that these scroll
 * callbacks arrive.
 */
package com.raldaro.realm.rankedLists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * This is the Context and AttributeSet constructor signature used when a behaviour is declared
     * in a layout; neither argument is used.
     */
    public ScrollAwareFABBehavior(Context c, AttributeSet attrs) {
    }

    /**
     * Returning true for vertical scrolls is what makes onNestedScroll get called for them.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target,
                                       int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive dyConsumed means downward scrolling; hiding only a visible button avoids
        // restarting the hide.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // hide() leaves the FAB GONE, and CoordinatorLayout sends no nested scroll to a GONE
            // child, so it is made INVISIBLE instead and the scroll up still reaches it.
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // Upward scrolling brings back a button that is hidden or invisible.
            child.show();
        }
    }
}
