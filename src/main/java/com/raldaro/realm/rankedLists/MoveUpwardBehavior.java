/*
 * CoordinatorLayout behaviour that shifts its view up while a Snackbar is showing and animates it
 * back to rest when the Snackbar is removed.
 */
package com.raldaro.realm.rankedLists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

  public MoveUpwardBehavior() {}

  public MoveUpwardBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof Snackbar.SnackbarLayout;
  }

  @Override public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
      View dependency) {
    // The offset is the Snackbar's visible height as a negative value, e.g. height 120 and
    // translation 0 give -120; min with 0 keeps the view from moving below its rest position.
    float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
    child.setTranslationY(translationY);
    return true;
  }

  @Override
  public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
    ViewCompat.animate(child).translationY(0).start();
  }
}
