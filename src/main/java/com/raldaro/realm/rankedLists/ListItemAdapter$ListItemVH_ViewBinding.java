/*
 * Binds the six view fields of a ListItemAdapter.ListItemVH row holder to child views found by id
 * in the row, and sets them back to null on unbind.
 */
package com.raldaro.realm.rankedLists;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListItemAdapter$ListItemVH_ViewBinding implements Unbinder {
  private ListItemAdapter.ListItemVH target;

  /**
   * Each lookup searches source by id and, through ButterKnife's Utils, fails with an exception
   * naming the field when the view is absent or of another type; the target's fields are assigned
   * directly.
   */
  public ListItemAdapter$ListItemVH_ViewBinding(ListItemAdapter.ListItemVH target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content_itemcard, "field 'content'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.circle_rank = Utils.findRequiredViewAsType(source, R.id.circle_rank, "field 'circle_rank'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.noteIcon = Utils.findRequiredViewAsType(source, R.id.card_noteIcon, "field 'noteIcon'", ImageView.class);
    target.card_imageIcon = Utils.findRequiredViewAsType(source, R.id.card_imageIcon, "field 'card_imageIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListItemAdapter.ListItemVH target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.checkbox = null;
    target.circle_rank = null;
    target.name = null;
    target.noteIcon = null;
    target.card_imageIcon = null;
  }
}
