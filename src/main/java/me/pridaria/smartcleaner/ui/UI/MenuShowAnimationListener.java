/*
 * When the menu panel's show animation ends, enables the MenuView's three items and makes the
 * panel VISIBLE; MenuHideAnimationListener disables them again on hide.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;
import android.view.animation.Animation;

// 显示设置关于界面
class MenuShowAnimationListener
  implements Animation.AnimationListener {
    final MenuView menuView;
	private final View panel;

    public MenuShowAnimationListener(MenuView paramMenuView, View paramView) {
        this.menuView = paramMenuView;
        this.panel = paramView;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        this.menuView.settingItem.setEnabled(true);
        this.menuView.upgradeItem.setEnabled(true);
        this.menuView.aboutItem.setEnabled(true);
        if (this.menuView.dockingView != null) {
            // Pushes the panel down by dockingView's current height so it sits below that view;
            // the hide listener sets the offset back to 0.
            this.panel.setTranslationY(this.menuView.dockingView.getHeight());
        }
        this.panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
    }
}
