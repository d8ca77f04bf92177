/*
 * On a tap, flips the item's whitelist state, tells the dialog's listener and then closes the
 * dialog; setListener must have run first.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

class WhitelistAddClickListener
  implements View.OnClickListener {
    final WhitelistDialog dialog;

    WhitelistAddClickListener(WhitelistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.toggleWhitelist();
        dialog.listener.onWhitelistChanged();
        dialog.cancel();
    }
}
