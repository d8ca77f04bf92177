/*
 * On a tap, logs the upgradeview_buy event through Analytics, then shows a long toast with the
 * setting_title_buytoast string, using the upgrade view's context and resources.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;
import android.widget.Toast;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.utils.Analytics;

class SettingUpgradeBuyListener
  implements View.OnClickListener {
    final SettingUpgradeView upgradeView;

    SettingUpgradeBuyListener(SettingUpgradeView paramSettingUpgradeView) {
        this.upgradeView = paramSettingUpgradeView;
    }

    @Override
    public void onClick(View paramView) {
        Analytics.trackEvent("upgradeview_buy");
        Toast.makeText(this.upgradeView.getContext(), this.upgradeView.getResources().getString(R.string.setting_title_buytoast), Toast.LENGTH_LONG).show();
    }
}
