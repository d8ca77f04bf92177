/*
 * Inflates the settings layout once, sets each switch from the current StorageInfo settings, then
 * attaches a SettingSwitchListener holding that setting's key, so a toggle is written back under
 * the right key. The view registers with UiDispatcher while attached to a window.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.LinearLayoutContentView;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;

/**
 * Settings page: the two switches StorageInfo's settings read (system apps cleanable, run as
 * root), stored in its SharedPreferences.
 */
public class SettingSettingView extends LinearLayoutContentView implements ViewAnimationController {

    public SettingSettingView(Context context) {
        this(context, null);
    }

    public SettingSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Unlike some other content views, super.init() sits inside this check here, so it runs
        // only on the first init.
        if (!ready) {
            inflate(getContext(), R.layout.setting_setting_view, this);

            StorageInfo.Settings settings = StorageInfo.getInstance().getSettings();

            Switch systemAppCleanable = (Switch) findViewById(R.id.setting_item_system_app_cleanable);
            // The switch is set before its listener is attached, so loading the stored value does
            // not trigger a write back.
            systemAppCleanable.setChecked(settings.isSystemAppCleanable());
            systemAppCleanable.setOnCheckedChangeListener(new SettingSwitchListener(this, StorageInfo.Settings.KEY_SYSTEM_APP_CLEANABLE));

            Switch runAsRoot = (Switch) findViewById(R.id.setting_item_run_as_root);
            runAsRoot.setChecked(settings.isRunAsRoot());
            runAsRoot.setOnCheckedChangeListener(new SettingSwitchListener(this, StorageInfo.Settings.KEY_RUN_AS_ROOT));

            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.SETTING_SETTING_VIEW;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration with UiDispatcher is paired with the unregister on detach, so only attached
        // views stay registered.
        UiDispatcher.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        UiDispatcher.getInstance().unregisterView(this);
        super.onDetachedFromWindow();
    }
}
