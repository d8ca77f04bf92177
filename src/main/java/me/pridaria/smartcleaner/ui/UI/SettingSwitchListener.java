/*
 * Saves one settings switch: each time it is toggled, the new state is written as a boolean under
 * this listener's key, using the owning view's context to open the private preferences file named
 * by StorageInfo.Settings.PREFS_NAME.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.widget.CompoundButton;

import me.pridaria.smartcleaner.StorageInfo;

class SettingSwitchListener
  implements CompoundButton.OnCheckedChangeListener {
    /**
     * Used only for its context, which opens the preferences file.
     */
    final SettingSettingView settingView;
    private String key;

    SettingSwitchListener(SettingSettingView paramSettingSettingView, String key) {
        this.settingView = paramSettingSettingView;
        this.key = key;
    }

    /**
     * apply commits the change in memory at once and writes it to disk later.
     */
    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) {
        // Stores the switch under its key in the preferences StorageInfo's settings read.
        this.settingView.getContext().getSharedPreferences(StorageInfo.Settings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(this.key, isChecked).apply();
    }
}
