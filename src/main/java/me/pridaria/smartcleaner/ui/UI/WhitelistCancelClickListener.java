/*
 * Closes the whitelist dialog through cancel when tapped and leaves the item's whitelist state
 * untouched.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

class WhitelistCancelClickListener
  implements View.OnClickListener {
    final WhitelistDialog dialog;

    WhitelistCancelClickListener(WhitelistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
