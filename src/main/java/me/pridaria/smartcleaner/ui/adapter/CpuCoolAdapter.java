package me.pridaria.smartcleaner.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.ui.Controls.SelectableAdapter;
import me.pridaria.smartcleaner.ui.ListItem.CpuCoolAppListItem;
import me.pridaria.smartcleaner.ui.ListItem.CpuCoolAppTitleListItem;
import me.pridaria.smartcleaner.ui.ListItem.MemoryScanListItem;
import me.pridaria.smartcleaner.ui.junk.ItemMarkState;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.view.MemoryScanListener;

/**
 * The CPU cooling list: a title row with the count of checked apps, then one row per app the CPU
 * scan found, checked by default when it may be stopped. The checked apps are the ones to stop.
 */
public class CpuCoolAdapter extends BaseAdapter implements SelectableAdapter, MemoryScanListener {

    private Context context;
    /**
     * apps and items run in parallel: items.get(i) holds the check of apps.get(i), so every change
     * touches both lists.
     */
    private List<CleanItem> apps = new ArrayList<CleanItem>();
    private List<ScanItem> items = new ArrayList<ScanItem>();
    private DataChangeListener listener;

    public CpuCoolAdapter(Context context) {
        this.context = context;
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    private void notifyDataChanged() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void addApp(CleanItem app) {
        apps.add(app);
        items.add(new ScanItem(app));
        notifyDataChanged();
    }

    /**
     * Called when the scan has listed every app: each app's check goes back to its default.
     */
    public void resetChecks() {
        // Each app gets a new ScanItem, so any check changed so far is dropped.
        for (int i = 0; i < apps.size(); i++) {
            items.set(i, new ScanItem(apps.get(i)));
        }
        notifyDataChanged();
    }

    /**
     * Called when a scan starts: the list is emptied for the apps it will find.
     */
    public void resetData() {
        apps.clear();
        items.clear();
        notifyDataChanged();
    }

    public int getAppCount() {
        // Counts checked apps, not rows; this is the number the title row shows.
        return getAppList().size();
    }

    /**
     * The checked apps, in list order.
     */
    public List<CleanItem> getAppList() {
        List<CleanItem> checked = new ArrayList<CleanItem>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCheck() == ItemMarkState.CHECK) {
                checked.add(apps.get(i));
            }
        }
        return checked;
    }

    @Override
    public void onMemoryScanItem(MemoryScanListItem item) {
        // Flips the check the row holds, then refreshes, so the title's count follows.
        item.getMemoryAppInfo().toggleCheck();
        notifyDataChanged();
    }

    @Override
    public boolean isSelectable(int viewType) {
        // Only the title row's type, 0, is selectable.
        return viewType == 0;
    }

    @Override
    public int getCount() {
        // Row 0 is the title before the apps: 3 apps give 4 rows.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The title row has no item and binds null; row n holds app n - 1.
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemoryScanListItem view = (MemoryScanListItem) convertView;
        if (view == null) {
            // A recycled view always has this row's type, since getItemViewType keeps title and
            // app views apart.
            view = position == 0 ? new CpuCoolAppTitleListItem(context) : new CpuCoolAppListItem(context);
        }
        view.bindMemoryInfo((ScanItem) getItem(position), this);
        // The title is given the checked count on every bind, so a refresh updates it.
        if (position == 0) {
            ((CpuCoolAppTitleListItem) view).setAppNums(getAppCount());
        }
        return view;
    }
}
