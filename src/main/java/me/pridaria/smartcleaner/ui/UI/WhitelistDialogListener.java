/*
 * Callback that WhitelistAddClickListener fires after the dialog has toggled an item's whitelist
 * state.
 */
package me.pridaria.smartcleaner.ui.UI;

public abstract interface WhitelistDialogListener
{
  public abstract void onWhitelistChanged();
}
