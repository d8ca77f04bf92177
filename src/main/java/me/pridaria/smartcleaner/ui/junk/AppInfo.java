/*
 * Plain holder pairing an app's display label with its icon, read through getters.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
    public String label;
    public Drawable getIcon(){
        return this.icon;
    }
    public String getLabel(){
        return this.label;
    }
}
