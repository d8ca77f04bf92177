/*
 * Callback that receives each ScanListItem through onScanItem, one call per item.
 */
package me.pridaria.smartcleaner.ui.view;

import me.pridaria.smartcleaner.ui.ListItem.ScanListItem;

public interface ScanListener {
    public void onScanItem(ScanListItem item);
}
