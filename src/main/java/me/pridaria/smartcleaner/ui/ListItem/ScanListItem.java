/*
 * Base row for the junk-clean list: a RelativeLayout that takes a CleanNode and a ScanListener in
 * bind and returns the bound node from getScanInfo.
 */
package me.pridaria.smartcleaner.ui.ListItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.view.ScanListener;

public abstract class ScanListItem extends RelativeLayout {

    public ScanListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void bind(CleanNode info,final ScanListener listener);

    public abstract CleanNode getScanInfo();
}
