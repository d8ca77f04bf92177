/*
 * Pairs one AppEntry with an ItemList in public, mutable fields, so one object carries an item
 * together with its group.
 */
package me.pridaria.smartcleaner.ui.event;

import me.pridaria.smartcleaner.ui.junk.AppEntry;
import me.pridaria.smartcleaner.ui.junk.ItemList;

public class ScanResultPair {
    public ScanResultPair(AppEntry scanItem, ItemList scanGroup) {
        this.scanItem = scanItem;
        this.scanGroup = scanGroup;
    }

    public AppEntry scanItem;
    public ItemList scanGroup;
}
