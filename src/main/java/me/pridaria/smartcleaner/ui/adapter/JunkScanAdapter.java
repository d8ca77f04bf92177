/*
 * Shows one prebuilt row per scan category, skipping SYSTEM_CACHE, and reports scan progress on
 * these rows. resetAll puts every row into its progress state. markComplete and updateSize then
 * update a single row as each category's results come in. The rows are built once in the
 * constructor and returned directly by getView.
 */
package me.pridaria.smartcleaner.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.ui.ListItem.JunkScanFirstLeverListItem;
import me.pridaria.smartcleaner.ui.junk.CheckboxState;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class JunkScanAdapter extends BaseAdapter {

    /**
     * Maps each category's enum ordinal to its prebuilt row; the TreeMap keeps the rows in enum
     * declaration order.
     */
    private Map itemsByType;
    private Context context;

    public JunkScanAdapter(Context context) {
        this.context = context;
        this.itemsByType = new TreeMap();
        for (CleanCategory type : CleanCategory.values()) {

            // SYSTEM_CACHE gets no row, which is why markComplete and updateSize ignore it.
            if (type == CleanCategory.SYSTEM_CACHE){
                continue;
            }

            JunkScanFirstLeverListItem item = new JunkScanFirstLeverListItem(context, type);
            this.itemsByType.put(type.ordinal(), item);
        }
    }

    public void resetAll() {
        for (Map.Entry entry : (Set<Map.Entry>)this.itemsByType.entrySet()) {
            ((JunkScanFirstLeverListItem)entry.getValue()).showProgress();
        }
    }

    public void markComplete(CleanCategory type) {
        if (type != CleanCategory.SYSTEM_CACHE){
            JunkScanFirstLeverListItem item = (JunkScanFirstLeverListItem)this.itemsByType.get(type.ordinal());
            item.setStateButton(CheckboxState.COMPLETE);
        }
    }

    public void updateSize(CleanCategory type, long size) {
        if (type != CleanCategory.SYSTEM_CACHE){
            JunkScanFirstLeverListItem item = (JunkScanFirstLeverListItem)this.itemsByType.get(type.ordinal());
            item.setSizeText(SizeFormatter.formatSize(size, 1));
        }
    }

    @Override
    public int getCount() {
        return this.itemsByType.size();
    }

    @Override
    public Object getItem(int position) {
        // Row n is the item stored under ordinal n + 1.
        return this.itemsByType.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the stored row itself and ignores convertView, so each category keeps a single
        // view for the whole life of the adapter.
        return (View)this.itemsByType.get(position + 1);
    }

}
