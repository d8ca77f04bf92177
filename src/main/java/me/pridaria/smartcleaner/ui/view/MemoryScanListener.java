/*
 * Callback that receives each MemoryScanListItem through onMemoryScanItem, one call per item.
 */
package me.pridaria.smartcleaner.ui.view;

import me.pridaria.smartcleaner.ui.ListItem.MemoryScanListItem;

public interface MemoryScanListener {
    public void onMemoryScanItem(MemoryScanListItem item);
}
