/*
 * Lists three fixed header rows, each built from its own list item class, followed by one row per
 * ScanItem in memoryData. Rows report checkbox toggles back through MemoryScanListener, and
 * whitelist edits arrive from WhitelistDialog. Both paths notify the MemoryCleanCallback and
 * refresh the list, and only the whitelist path re-sorts. Tapping a data row while clicks are
 * enabled opens the whitelist dialog for that item. Row position p maps to memoryData index p - 3
 * throughout.
 */
package me.pridaria.smartcleaner.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.ui.ListItem.MemoryAppManagerListItem;
import me.pridaria.smartcleaner.ui.ListItem.MemoryCleanAppTitleListItem;
import me.pridaria.smartcleaner.ui.ListItem.MemoryCleanCpuCoolListItem;
import me.pridaria.smartcleaner.ui.ListItem.MemoryCleanListItem;
import me.pridaria.smartcleaner.ui.ListItem.MemoryScanListItem;
import me.pridaria.smartcleaner.ui.Controls.SelectableAdapter;
import me.pridaria.smartcleaner.ui.UI.WhitelistDialog;
import me.pridaria.smartcleaner.ui.UI.WhitelistDialogListener;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.junk.ScanItemList;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;

public class MemoryAdapter extends BaseAdapter implements SelectableAdapter, WhitelistDialogListener, MemoryScanListener {

    private Context context;
    /**
     * Each row's click listener reads this flag when a click happens, so changing it also affects
     * rows that are already bound.
     */
    boolean clickEnabled = true;
    private View.OnClickListener cpuClickListener;
    /**
     * Every title row created so far, kept so that updateTitleCounts can refresh them outside
     * getView.
     */
    private List titleItems;
    private LayoutInflater inflater;
    private ScanItemList memoryData;
    private WhitelistDialog whitelistDialog;
    private MemoryCleanCallback callback;

    public MemoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.memoryData = new ScanItemList();
        this.titleItems = new ArrayList();
        this.whitelistDialog = new WhitelistDialog(context);
        this.whitelistDialog.setListener(this);
    }

    /**
     * Builds the row class for a position and remembers each position 2 row in titleItems. The
     * item and callback arguments are not used here, because getView binds them afterwards.
     */
    private MemoryScanListItem createListItem(Context context, ScanItem item, int position, MemoryScanListener callback) {
        if (context == null) {
            throw new RuntimeException("For MemoryAdapter createListItem context == null");
        }

        MemoryScanListItem listItem = null;
        if (position == 0) {
            listItem = new MemoryCleanCpuCoolListItem(context);
            ((MemoryCleanCpuCoolListItem) listItem).resetView();
        } else if (1 == position) {
            listItem = new MemoryAppManagerListItem(context);
        } else if (2 == position) {
            listItem = new MemoryCleanAppTitleListItem(context);
            ((MemoryCleanAppTitleListItem) listItem).updateTitle();
            this.titleItems.add(listItem);
        } else {
            listItem = new MemoryCleanListItem(context);
        }

        return listItem;
    }

    public void updateTitleCounts() {
        for (int i = 0; i < this.titleItems.size(); i++) {
            ((MemoryCleanAppTitleListItem) this.titleItems.get(i)).setAppNums(this.getAppCount());
        }
    }


    public void setCpuClickListener(View.OnClickListener listener) {
        this.cpuClickListener = listener;
    }

    public void addItem(CleanItem item) {
        this.memoryData.add(item);
    }

    @Override
    public void onMemoryScanItem(MemoryScanListItem scanListItem) {
        // Flips the checked state of the toggled row's app, then refreshes without re-sorting so
        // the rows keep their places.
        scanListItem.getMemoryAppInfo().toggleCheck();
        // setCallback must be called before any row toggle or whitelist change, since both paths
        // use the callback without a check.
        this.callback.onSelectionChanged();
        this.refreshData(false);
    }

    public void setCallback(MemoryCleanCallback callback) {
        this.callback = callback;
    }


    public void setClickEnabled(boolean value) {
        this.clickEnabled = value;
    }

    @Override
    public boolean isSelectable(int position) {
        // Only the title row reports itself selectable.
        return position == 2;
    }

    public int getAppCount() {
        return this.memoryData.countChecked();
    }

    public void handleItemClick(int position) {
        // Header rows 0 to 2 open nothing; for example, position 5 shows memoryData item 2 in the
        // whitelist dialog.
        if (position >= 3) {
            this.whitelistDialog.showItem(this.memoryData.get(position - 3));
        }
    }

    public void refreshData(boolean sort) {
        // Title counts are updated first, so they show the new checked state when the list
        // redraws.
        this.updateTitleCounts();
        if (sort) {
            this.memoryData.sort();
        }
        super.notifyDataSetChanged();
    }

    public void clearItems() {
        this.memoryData.clear();
    }

    public float getSelectedSize() {
        return this.memoryData.getCheckedSize();
    }

    public List getSelectedItems() {
        return this.memoryData.getCheckedPackageNames();
    }

    public void loadData() {
        this.memoryData.restoreChecks(this.context);
    }

    @Override
    public void onWhitelistChanged() {
        this.callback.onSelectionChanged();
        // Re-sorts the data rows before redrawing, unlike a checkbox toggle.
        this.refreshData(true);
    }

    @Override
    public int getCount() {
        // Three header rows plus one row per data item, so an empty list still shows the headers.
        return (int) this.memoryData.size() + 3;
    }

    // The first three rows are fixed header rows without a data item.
    @Override
    public Object getItem(int position) {
        return position < 3 ? null : this.memoryData.get(position - 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 each get their own view type and all data rows share type 3, which
        // gives the four types in getViewTypeCount. This way a recycled view always has the right
        // class for its position.
        return position >= 3 ? 3 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScanItem item = (ScanItem) this.getItem(position);
        View view;
        if (convertView == null) {
            view = this.createListItem(this.context, item, position, this);
        } else {
            // A recycled view is kept as it is and rebound below.
            view = convertView;
        }

        switch (position) {
            case 0:
                if (view instanceof MemoryCleanCpuCoolListItem) {
                    ((MemoryCleanCpuCoolListItem) view).setCpuClick(this.cpuClickListener);
                }
                break;
            case 2:
                if (view instanceof MemoryCleanAppTitleListItem) {
                    ((MemoryCleanAppTitleListItem) view).setAppNums(this.getAppCount());
                }
                break;
        }

        // Every row is bound, and header rows get a null item. The click listener captures this
        // position, so rebinding a recycled view replaces the previous position's listener.
        if (view instanceof MemoryScanListItem) {
            ((MemoryScanListItem) view).bindMemoryInfo(item, this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MemoryAdapter.this.clickEnabled) {
                        MemoryAdapter.this.handleItemClick(position);
                    }
                }
            });

            return view;
        }

        throw new RuntimeException("For MemoryAdapter getView convertView not instanceof MemoryScanListItem");
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }
}
