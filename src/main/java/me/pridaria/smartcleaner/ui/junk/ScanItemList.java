/*
 * Holds the scan's rows as ScanItem objects built from CleanItem records, and gives totals over
 * the checked ones. restoreChecks applies saved whitelist entries to matching rows, and sort puts
 * the rows in compareTo order. getCheckedPackageNames, getCheckedSize and countChecked read only
 * rows whose current state is CHECK.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistDatabase;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistEntry;

public class ScanItemList {
    private List items = null;

    public ScanItemList() {
        super();
        items = new LinkedList();
    }

    public long size() {
        return items.size();
    }

    public ListItem get(int i) {
        return (ListItem) items.get(i);

    }

    public void restoreChecks(Context context) {
        // Opens the whitelist database on each call and loads all entries before matching.
        WhitelistDatabase db = new WhitelistDatabase(context);
        List entries = db.loadEntries();
        for (int i = 0; i < items.size(); ++i) {
            ScanItem scanItem = (ScanItem) items.get(i);
            // Every entry is compared against every row, so with several entries for one package
            // the last matching entry wins.
            for (int j = 0; j < entries.size(); ++j) {
                WhitelistEntry entry = (WhitelistEntry) entries.get(j);
                if (entry.getPackageName().equals(scanItem.getPackageName())) {
                    // getDescription holds an ItemMarkState ordinal; a value outside the enum's
                    // range throws ArrayIndexOutOfBoundsException.
                    ItemMarkState state = ItemMarkState.values()[entry.getDescription()];
                    scanItem.setInitialCheck(state);
                    // A NOTWHITE entry checks the row and any other saved state unchecks it, while
                    // the saved state itself becomes the initial check.
                    if (ItemMarkState.NOTWHITE == ItemMarkState.values()[entry.getDescription()]) {
                        scanItem.setCheck(ItemMarkState.CHECK);
                    } else {
                        scanItem.setCheck(ItemMarkState.UNCHECK);
                    }
                }
            }

        }

    }

    public void add(CleanItem info) {
        items.add(new ScanItem(info));
    }

    public void clear() {
        items.clear();
    }

    public List getCheckedPackageNames() {
        List result = new ArrayList();
        for (int i = 0; i < items.size(); ++i) {
            if (ItemMarkState.CHECK == ((ListItem) items.get(i)).getCheck()) {
                result.add(((ListItem) items.get(i)).getPackageName());
            }
        }
        return result;
    }

    public float getCheckedSize() {
        // An empty list, or one with no checked rows, gives 0.
        float outTotalSize = 0;
        for (int i = 0; i < items.size(); ++i) {
            if (ItemMarkState.CHECK == ((ListItem) items.get(i)).getCheck()) {
                outTotalSize += (((ListItem) items.get(i)).getSize());
            }
        }
        return outTotalSize;
    }

    public int countChecked() {
        int count = 0;
        for (int i = 0; i < this.size(); ++i)
            if (ItemMarkState.CHECK == ((ListItem) items.get(i)).getCheck()) {
                ++count;
            }
        return count;
    }

    public void sort() {
        Collections.sort(items);
    }

}
