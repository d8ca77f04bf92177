/*
 * On a tap, highlights the setting item with MenuView's selected color and resets the upgrade and
 * about items. It then calls the menu's updateDocking and sends HOME_VIEW_SETTING_SETTING_EVENT
 * for the menu's dispatchView through the shared UiDispatcher.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.view.EventType;

//点击设置按钮,展示设置布局,还原关于布局
class MenuSettingClickListener
  implements View.OnClickListener {
    final MenuView menuView;

    MenuSettingClickListener(MenuView paramMenuView) {
        this.menuView = paramMenuView;
    }

    @Override
    public void onClick(View paramView) {
        this.menuView.settingItem.setBackgroundColor(this.menuView.selectedColor);
        this.menuView.upgradeItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.aboutItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.updateDocking();
        UiDispatcher.getInstance().onViewEvent(this.menuView.dispatchView, EventType.HOME_VIEW_SETTING_SETTING_EVENT);
    }
}
