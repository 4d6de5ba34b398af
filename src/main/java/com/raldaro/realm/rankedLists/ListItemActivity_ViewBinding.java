/*
 * Connects a ListItemActivity to its views: the item RecyclerView, the floating action button and
 * two title texts. It also routes button clicks to onFabClick. unbind clears those fields and
 * detaches the click listener.
 */
package com.raldaro.realm.rankedLists;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldaro.realm.RealmRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ListItemActivity_ViewBinding implements Unbinder {
  private ListItemActivity target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View fabView;

  @UiThread
  public ListItemActivity_ViewBinding(ListItemActivity target) {
    // Searches the whole window, starting at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListItemActivity_ViewBinding(final ListItemActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_itemList, "field 'recyclerView'", RealmRecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.fab_itemList, "field 'fab' and method 'onFabClick'");
    target.fab = Utils.castView(view, R.id.fab_itemList, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener ignores clicks that arrive in quick succession after one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
    target.item_list_sorted_title_text = Utils.findRequiredViewAsType(source, R.id.item_list_sorted_title_text, "field 'item_list_sorted_title_text'", TextView.class);
    target.item_list_sorted_by_filter_text = Utils.findRequiredViewAsType(source, R.id.item_list_sorted_by_filter_text, "field 'item_list_sorted_by_filter_text'", TextView.class);
  }

  @Override
  public void unbind() {
    ListItemActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fab = null;
    target.item_list_sorted_title_text = null;
    target.item_list_sorted_by_filter_text = null;

    // Drops the listener, which holds a reference to the activity.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
