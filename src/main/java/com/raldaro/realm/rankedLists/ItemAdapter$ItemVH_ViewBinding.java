/*
 * Fills the content, name and size fields of an ItemAdapter row holder from its item view, and
 * clears them again on unbind. Each lookup throws if the view id is missing or has the wrong type,
 * and the message names the field.
 */
package com.raldaro.realm.rankedLists;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ItemAdapter$ItemVH_ViewBinding implements Unbinder {
  private ItemAdapter.ItemVH target;

  public ItemAdapter$ItemVH_ViewBinding(ItemAdapter.ItemVH target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content_item, "field 'content'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemAdapter.ItemVH target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.name = null;
    target.size = null;
  }
}
