/*
 * Builds the upgrade page of the settings on first init, underlining the purchase text and giving
 * it a SettingUpgradeBuyListener. While attached, the view is registered with UiDispatcher;
 * refresh does nothing.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.LinearLayoutContentView;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;

public class SettingUpgradeView extends LinearLayoutContentView implements ViewAnimationController {

    public SettingUpgradeView(Context context) {
        this(context, null);
    }

    public SettingUpgradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Inflation and wiring happen only while the inherited ready flag is false, with
        // super.init() last.
        if (!ready) {
            inflate(getContext(), R.layout.setting_upgrade_view, this);

            TextView purchaseText = (TextView) findViewById(R.id.setting_item_upgrade_purchase);
            // OR-ing in UNDERLINE_TEXT_FLAG underlines the text and keeps the paint's other flags.
            purchaseText.getPaint().setFlags(purchaseText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            purchaseText.setOnClickListener(new SettingUpgradeBuyListener(this));

            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.SETTING_UPGRADE_VIEW;
    }

    @Override
    public void refresh() {
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiDispatcher.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering comes before the superclass detach, mirroring onAttachedToWindow, which
        // registers after it.
        UiDispatcher.getInstance().unregisterView(this);
        super.onDetachedFromWindow();
    }
}
