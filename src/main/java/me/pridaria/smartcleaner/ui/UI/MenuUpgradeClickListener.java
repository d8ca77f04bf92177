/*
 * On a tap, highlights the upgrade item with MenuView's selected color and resets the setting and
 * about items. It then calls the menu's updateDocking and sends HOME_VIEW_SETTING_UPGRADE_EVENT
 * for the menu's dispatchView through the shared UiDispatcher.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.view.EventType;

//点击升级按钮,显示升级界面
class MenuUpgradeClickListener
  implements View.OnClickListener {
    final MenuView menuView;

    MenuUpgradeClickListener(MenuView paramMenuView) {
        this.menuView = paramMenuView;
    }

    @Override
    public void onClick(View paramView) {
        this.menuView.settingItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.upgradeItem.setBackgroundColor(this.menuView.selectedColor);
        this.menuView.aboutItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.updateDocking();
        UiDispatcher.getInstance().onViewEvent(this.menuView.dispatchView, EventType.HOME_VIEW_SETTING_UPGRADE_EVENT);
    }
}
