/*
 * Fills each view field of SettingsActivity by looking up its id under a root view and checking
 * the view's type, and unbind sets the same fields back to null. ButterKnife.bind in the activity
 * constructs this object, so the fields can be used only between construction and unbind. Lookups
 * run in the order written. The first missing or mistyped view raises an error that stops
 * construction, which leaves every later field unset.
 */
package com.raldaro.realm.rankedLists.Settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldaro.realm.rankedLists.R;
import com.google.android.material.appbar.AppBarLayout;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind knows which activity to clear. It becomes null after unbind, which is how a
   * second unbind detects that the bindings are already cleared.
   */
  private SettingsActivity target;

  /**
   * Uses the window's decor view as the root, so setContentView must already have installed a
   * layout containing every id looked up below.
   */
  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType casts the found view to the given class, so a view of the wrong class
    // raises an error here rather than in the activity.
    target.settingsCoordinator = Utils.findRequiredViewAsType(source, R.id.settings_coordinator, "field 'settingsCoordinator'", CoordinatorLayout.class);
    target.settingsAppbarlayout = Utils.findRequiredViewAsType(source, R.id.settings_appbarlayout, "field 'settingsAppbarlayout'", AppBarLayout.class);
    target.settingsToolbar = Utils.findRequiredViewAsType(source, R.id.settings_toolbar, "field 'settingsToolbar'", Toolbar.class);
    target.settingsScrollview = Utils.findRequiredViewAsType(source, R.id.settings_scrollview, "field 'settingsScrollview'", ScrollView.class);
    target.settingsLinear = Utils.findRequiredViewAsType(source, R.id.settings_linear, "field 'settingsLinear'", LinearLayout.class);
    target.settingsInterfaceRelative = Utils.findRequiredViewAsType(source, R.id.settings_interface_relative, "field 'settingsInterfaceRelative'", RelativeLayout.class);
    target.settingsInterfaceInnerRelative = Utils.findRequiredViewAsType(source, R.id.settings_interface_inner_relative, "field 'settingsInterfaceInnerRelative'", RelativeLayout.class);
    target.settingsInterfaceIcon = Utils.findRequiredViewAsType(source, R.id.settings_interface_icon, "field 'settingsInterfaceIcon'", ImageView.class);
    target.settingsInterfacePrimaryText = Utils.findRequiredViewAsType(source, R.id.settings_interface_primary_text, "field 'settingsInterfacePrimaryText'", TextView.class);
    target.settingsInterfaceSecondaryText = Utils.findRequiredViewAsType(source, R.id.settings_interface_secondary_text, "field 'settingsInterfaceSecondaryText'", TextView.class);
    // Dividers are declared as plain View, so only their presence is checked and no cast is made.
    target.settingsDivider2 = Utils.findRequiredView(source, R.id.settings_divider_2, "field 'settingsDivider2'");
    target.settingsBackupRelative = Utils.findRequiredViewAsType(source, R.id.settings_backup_relative, "field 'settingsBackupRelative'", RelativeLayout.class);
    target.settingsBackupInnerRelative = Utils.findRequiredViewAsType(source, R.id.settings_backup_inner_relative, "field 'settingsBackupInnerRelative'", RelativeLayout.class);
    target.settingsBackupIcon = Utils.findRequiredViewAsType(source, R.id.settings_backup_icon, "field 'settingsBackupIcon'", ImageView.class);
    target.settingsBackupPrimaryText = Utils.findRequiredViewAsType(source, R.id.settings_backup_primary_text, "field 'settingsBackupPrimaryText'", TextView.class);
    target.settingsBackupSecondaryText = Utils.findRequiredViewAsType(source, R.id.settings_backup_secondary_text, "field 'settingsBackupSecondaryText'", TextView.class);
    target.settingsDivider3 = Utils.findRequiredView(source, R.id.settings_divider_3, "field 'settingsDivider3'");
    target.settingsRestoreRelative = Utils.findRequiredViewAsType(source, R.id.settings_restore_relative, "field 'settingsRestoreRelative'", RelativeLayout.class);
    target.settingsRestoreInnerRelative = Utils.findRequiredViewAsType(source, R.id.settings_restore_inner_relative, "field 'settingsRestoreInnerRelative'", RelativeLayout.class);
    target.settingsRestoreIcon = Utils.findRequiredViewAsType(source, R.id.settings_restore_icon, "field 'settingsRestoreIcon'", ImageView.class);
    target.settingsRestorePrimaryText = Utils.findRequiredViewAsType(source, R.id.settings_restore_primary_text, "field 'settingsRestorePrimaryText'", TextView.class);
    target.settingsRestoreSecondaryText = Utils.findRequiredViewAsType(source, R.id.settings_restore_secondary_text, "field 'settingsRestoreSecondaryText'", TextView.class);
    target.settingsDivider4 = Utils.findRequiredView(source, R.id.settings_divider_4, "field 'settingsDivider4'");
    target.settingsResetRelative = Utils.findRequiredViewAsType(source, R.id.settings_reset_relative, "field 'settingsResetRelative'", RelativeLayout.class);
    target.settingsResetInnerRelative = Utils.findRequiredViewAsType(source, R.id.settings_reset_inner_relative, "field 'settingsResetInnerRelative'", RelativeLayout.class);
    target.settingsResetIcon = Utils.findRequiredViewAsType(source, R.id.settings_reset_icon, "field 'settingsResetIcon'", ImageView.class);
    target.settingsResetPrimaryText = Utils.findRequiredViewAsType(source, R.id.settings_reset_primary_text, "field 'settingsResetPrimaryText'", TextView.class);
    target.settingsResetSecondaryText = Utils.findRequiredViewAsType(source, R.id.settings_reset_secondary_text, "field 'settingsResetSecondaryText'", TextView.class);
    target.settingsDivider5 = Utils.findRequiredView(source, R.id.settings_divider_5, "field 'settingsDivider5'");
    target.settingsAboutRelative = Utils.findRequiredViewAsType(source, R.id.settings_about_relative, "field 'settingsAboutRelative'", RelativeLayout.class);
    target.settingsAboutInnerRelative = Utils.findRequiredViewAsType(source, R.id.settings_about_inner_relative, "field 'settingsAboutInnerRelative'", RelativeLayout.class);
    target.settingsAboutIcon = Utils.findRequiredViewAsType(source, R.id.settings_about_icon, "field 'settingsAboutIcon'", ImageView.class);
    target.settingsAboutPrimaryText = Utils.findRequiredViewAsType(source, R.id.settings_about_primary_text, "field 'settingsAboutPrimaryText'", TextView.class);
    target.settingsAboutSecondaryText = Utils.findRequiredViewAsType(source, R.id.settings_about_secondary_text, "field 'settingsAboutSecondaryText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These lines match the constructor's assignments one to one. A field added there needs a
    // matching null assignment here, or it keeps its view after unbind.
    target.settingsCoordinator = null;
    target.settingsAppbarlayout = null;
    target.settingsToolbar = null;
    target.settingsScrollview = null;
    target.settingsLinear = null;
    target.settingsInterfaceRelative = null;
    target.settingsInterfaceInnerRelative = null;
    target.settingsInterfaceIcon = null;
    target.settingsInterfacePrimaryText = null;
    target.settingsInterfaceSecondaryText = null;
    target.settingsDivider2 = null;
    target.settingsBackupRelative = null;
    target.settingsBackupInnerRelative = null;
    target.settingsBackupIcon = null;
    target.settingsBackupPrimaryText = null;
    target.settingsBackupSecondaryText = null;
    target.settingsDivider3 = null;
    target.settingsRestoreRelative = null;
    target.settingsRestoreInnerRelative = null;
    target.settingsRestoreIcon = null;
    target.settingsRestorePrimaryText = null;
    target.settingsRestoreSecondaryText = null;
    target.settingsDivider4 = null;
    target.settingsResetRelative = null;
    target.settingsResetInnerRelative = null;
    target.settingsResetIcon = null;
    target.settingsResetPrimaryText = null;
    target.settingsResetSecondaryText = null;
    target.settingsDivider5 = null;
    target.settingsAboutRelative = null;
    target.settingsAboutInnerRelative = null;
    target.settingsAboutIcon = null;
    target.settingsAboutPrimaryText = null;
    target.settingsAboutSecondaryText = null;
  }
}
