/*
 * When the menu panel's hide animation ends, this listener sets the MenuView's three items to the
 * unselected color, disables them and sets the panel to GONE. MenuShowAnimationListener reverses
 * this at the end of the show animation.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.view.View;
import android.view.animation.Animation;

class MenuHideAnimationListener
  implements Animation.AnimationListener {
    final MenuView menuView;
	private final View panel;

    public MenuHideAnimationListener(MenuView menuView, View paramView) {
        this.menuView = menuView;
        this.panel = paramView;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        this.menuView.settingItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.upgradeItem.setBackgroundColor(this.menuView.unselectedColor);
        this.menuView.aboutItem.setBackgroundColor(this.menuView.unselectedColor);
        // Disabled items ignore taps while the panel is hidden.
        this.menuView.settingItem.setEnabled(false);
        this.menuView.upgradeItem.setEnabled(false);
        this.menuView.aboutItem.setEnabled(false);
        // Clears the downward offset that the show listener applied when dockingView exists.
        if (this.menuView.dockingView != null) {
            this.panel.setTranslationY(0.0F);
        }
        this.panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
    }
}
