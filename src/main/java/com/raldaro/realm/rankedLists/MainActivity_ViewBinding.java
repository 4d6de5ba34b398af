/*
 * Wires MainActivity's recycler and fab fields to views found under a given root view and routes
 * fab clicks to onFabClick through a listener that debounces repeated taps. unbind reverses all of
 * this once.
 */
package com.raldaro.realm.rankedLists;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaro.realm.RealmRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View fabClickView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view serves as the root searched for both views.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RealmRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fab = null;

    fabClickView.setOnClickListener(null);
    fabClickView = null;
  }
}
