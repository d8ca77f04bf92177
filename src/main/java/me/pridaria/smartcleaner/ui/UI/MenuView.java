/*
 * Menu panel with setting, upgrade and about entries that fades in and out. The constructor
 * inflates the layout, reads the two menu colors, gives each entry its listener and ends with
 * hide(), so state starts as HIDE. RootLayout supplies dispatchView and dockingView; updateDocking
 * uses the docking view's height to place the menu and then flips it between shown and hidden.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;

public class MenuView extends FrameLayout {

    private static final String TAG = MenuView.class.getSimpleName();
    final View settingItem;
    final View upgradeItem;
    final View aboutItem;
    ViewAnimationController dispatchView;
    View dockingView;
    final int unselectedColor;
    final int selectedColor;
    /**
     * Set only by show and hide, before their fade starts, so isHidden reports the target state
     * even while a fade is still running.
     */
    private VisibilityMode state;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.menu_view, this);

        unselectedColor = ContextCompat.getColor(getContext(), R.color.menu_unselection_color);
        selectedColor = ContextCompat.getColor(getContext(), R.color.menu_selection_color);

        settingItem = findViewById(R.id.menu_item_setting);
        settingItem.setOnClickListener(new MenuSettingClickListener(this));

        upgradeItem = findViewById(R.id.menu_item_upgrade);
        upgradeItem.setOnClickListener(new MenuUpgradeClickListener(this));

        aboutItem = findViewById(R.id.menu_item_about);
        aboutItem.setOnClickListener(new MenuHomeClickListener(this));

        hide();
    }

    public void updateDocking() {
        if (dockingView != null) {
            // Shifts the menu down by the docking view's height, for example 56 px for a 56 px
            // title bar; with no docking view the offset stays as it was.
            this.setTranslationY(dockingView.getHeight());
        }
        if (state == VisibilityMode.HIDE) {
            show();
        } else if (state == VisibilityMode.SHOW) {
            hide();
        }
    }

    public void show() {
        state = VisibilityMode.SHOW;
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setAnimationListener(new MenuShowAnimationListener(this,this));
        startAnimation(animation);
    }

    public void hide() {
        state = VisibilityMode.HIDE;
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setAnimationListener(new MenuHideAnimationListener(this,this));
        startAnimation(animation);
    }

    public boolean isHidden() {
        return state == VisibilityMode.HIDE;
    }

    public void setDispatchView(ViewAnimationController dispatchView) {
        this.dispatchView = dispatchView;
    }

    public void setDockingView(View dockingView) {
        this.dockingView = dockingView;
    }
}
