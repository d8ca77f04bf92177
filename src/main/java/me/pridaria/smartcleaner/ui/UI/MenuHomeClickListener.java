/*
 * On a tap, highlights the about item with MenuView's selected color and resets the setting and
 * upgrade items. It then calls the menu's updateDocking and sends HOME_VIEW_SETTING_ABOUT_EVENT
 * for the menu's dispatchView through the shared UiDispatcher.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;

import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.view.EventType;

// 点击点击关于按钮,继续设置关于 布局
class MenuHomeClickListener
  implements View.OnClickListener {

	final MenuView menuView;

    MenuHomeClickListener(MenuView paramMenuView) {
        this.menuView = paramMenuView;
    }

    @Override
    public void onClick(View paramView) {
        this.menuView.settingItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.upgradeItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.aboutItem.setBackgroundColor(this.menuView.selectedColor);
        this.menuView.updateDocking();
        UiDispatcher.getInstance().onViewEvent(this.menuView.dispatchView, EventType.HOME_VIEW_SETTING_ABOUT_EVENT);
    }
}
