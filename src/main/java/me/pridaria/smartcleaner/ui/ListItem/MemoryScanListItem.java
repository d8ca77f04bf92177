/*
 * Base row for the memory list: a RelativeLayout that binds a ScanItem with a MemoryScanListener
 * and returns the bound item, so listeners can read a row's data back.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;

public abstract class MemoryScanListItem extends RelativeLayout {

    public MemoryScanListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void bindMemoryInfo(ScanItem info, MemoryScanListener listener);

    public abstract ScanItem getMemoryAppInfo();
}
