/*
 * Sortable list row exposing an app's icon, package, name, size and mark.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

public interface ListItem extends Comparable
{

    Drawable getIcon();

    String getPackageName();

    String getName();

    float getSize();

    ItemMarkState getCheck();

}
