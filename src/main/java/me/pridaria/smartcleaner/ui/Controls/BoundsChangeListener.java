/*
 * Callback that receives the new bounds rectangle; SlantedDrawable calls it when its height
 * changes.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.graphics.Rect;

public interface BoundsChangeListener {
    void onBoundsChanged(Rect bounds);
}
