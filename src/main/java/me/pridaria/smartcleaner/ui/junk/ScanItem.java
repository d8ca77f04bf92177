/*
 * One selectable row in the clean list, wrapping a CleanItem with a checked state, the state it
 * started with, and a lazily resolved icon and name. Icon and name come from AppInfoLoader by
 * package name on first use and are kept once found. compareTo orders rows checked first, then by
 * size descending.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.model.CleanType;
import me.pridaria.smartcleaner.model.ShowMode;

public class ScanItem implements ListItem {

    private ItemMarkState check;
    private ItemMarkState initialCheck;
    private Drawable icon;
    private String name;
    CleanItem info;


    public ScanItem() {
        // Defaults to a checked, zero-size user-app row with no package name.
        this(null, 0, ItemMarkState.CHECK, CleanType.USER_APP);
    }

    public ScanItem(String pkgName, float size, ItemMarkState initialCheck, CleanType type) {
        // The given state becomes only the current check; initialCheck stays null until
        // setInitialCheck is called.
        info = new CleanItem(0, type, ShowMode.SHOW_NO_CHOICE, pkgName, size);
        this.check = initialCheck;

    }

    public ScanItem(CleanItem info) {
        this.info = info;
        // SHOW_CHOICE rows start checked and every other show mode starts unchecked; that starting
        // value is also kept as initialCheck.
        if (info.showMode == ShowMode.SHOW_CHOICE)
            check = ItemMarkState.CHECK;
        else
            check = ItemMarkState.UNCHECK;

        this.initialCheck = check;
    }

    public Drawable getIcon() {
        if (icon != null)
            return icon;

        // When the loader finds nothing, the icon stays null, so every later call repeats the
        // lookup.
        AppInfo appInfo = AppInfoLoader.getInstance().getAppInfo(info.packageName);

        if (appInfo != null)
            setIcon(appInfo.getIcon());

        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        if (this.name != null) {
            return this.name;
        } else {
            AppInfo appInfo = AppInfoLoader.getInstance().getAppInfo(info.packageName);

            if (appInfo != null)
                setName(appInfo.getLabel());

            return this.name;
        }
    }

    public void setInitialCheck(ItemMarkState initialCheck){
        this.initialCheck = initialCheck;
    }
    public String getPackageName() {
        return info.packageName;
    }

    public void setCheck(ItemMarkState check) {
        this.check = check;
    }

    /**
     * Checked items before unchecked, then larger first; items alike in both compare equal.
     */
    public int compareTo(Object obj) {
        ScanItem child = (ScanItem) obj;
        ItemMarkState os1 = this.getCheck();
        ItemMarkState os2 = child.getCheck();
        if (os1 == os2) {
            // Rows in the same state compare by size with the arguments reversed: sizes 2.5 and
            // 8.0 give Float.compare(8.0, 2.5) = 1, so the 8.0 row sorts first.
            return Float.compare(child.getSize(), this.getSize());
        }

        return os1 == ItemMarkState.CHECK ? -1 : 1;
    }

    public float getSize() {
        return info.size;
    }

    public ItemMarkState getCheck() {
        return check;
    }

    public ItemMarkState getInitialCheck() {
        return initialCheck;
    }

    public void toggleCheck() {
        // Any state other than CHECK, including null, toggles to CHECK.
        if (ItemMarkState.CHECK == check)
            check = ItemMarkState.UNCHECK;
        else
            check = ItemMarkState.CHECK;

    }
}
