package me.pridaria.smartcleaner.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.ui.Controls.SelectableAdapter;
import me.pridaria.smartcleaner.ui.ListItem.JunkFirstLeverListItem;
import me.pridaria.smartcleaner.ui.ListItem.JunkSecondLeverListItem;
import me.pridaria.smartcleaner.ui.ListItem.JunkThirdLeverListItem;
import me.pridaria.smartcleaner.ui.ListItem.ScanListItem;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.junk.JunkScanInfoContainer;
import me.pridaria.smartcleaner.ui.junk.NodeType;
import me.pridaria.smartcleaner.ui.view.ScanListener;

/**
 * The junk tree of a scan as one list of rows: each category (SORT) row with its entries below it,
 * and a system cache entry's apps below that entry while it is expanded. Category rows are the
 * pinned sections. The rows are read again from the tree on every notifyDataSetChanged, so nodes
 * cleaned from the tree leave the list.
 */
public class JunkAdapter extends BaseAdapter implements SelectableAdapter {

    private JunkScanInfoContainer container;
    /**
     * The flattened CleanNode rows, rebuilt from the tree on each notifyDataSetChanged.
     */
    private List displayItems;
    private ScanListener callback;
    private Context context;

    /**
     * Starts with every category expanded and the system cache entry collapsed.
     */
    public JunkAdapter(JunkScanInfoContainer container, ScanListener callback, Context context) {
        this.container = container;
        this.callback = callback;
        this.context = context;
        this.displayItems = new LinkedList();
        // A category the container has no node for yet is skipped and is not expanded here.
        for (CleanCategory category : CleanCategory.values()) {
            CleanNode node = container.findNode(category);
            if (node != null) {
                node.setExpanded(true);
            }
        }
        buildItems();
    }

    /**
     * Categories in enum order, as the container sums them; a category left with no entries is not
     * shown.
     */
    private void buildItems() {
        this.displayItems.clear();
        for (CleanCategory category : CleanCategory.values()) {
            CleanNode node = container.findNode(category);
            if (node != null && node.hasChildren()) {
                addItem(node);
            }
        }
    }

    /**
     * Depth first, so each child row follows its parent and comes before the parent's next
     * sibling.
     */
    private void addItem(CleanNode item) {
        this.displayItems.add(item);
        NodeType type = item.getType();
        // Only category and system cache rows expand; the other nodes do not keep the flag.
        if ((type == NodeType.SORT || type == NodeType.CACHE_SYSTEM) && item.isExpanded() && item.hasChildren()) {
            List children = item.getChildren();
            for (int i = 0; i < children.size(); i++) {
                addItem((CleanNode) children.get(i));
            }
        }
    }

    /**
     * Expands or collapses a category or system cache row.
     */
    public void toggleExpand(AdapterView parent, View view, int position, long id) {
        // Any row's flag may flip, but only category and system cache rows show children; rows
        // below this one shift by the children shown or hidden.
        CleanNode item = (CleanNode) this.getItem(position);
        item.setExpanded(!item.isExpanded());
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are rebuilt before super notifies, so getCount and getItem match the tree when
        // the list asks for rows again.
        buildItems();
        super.notifyDataSetChanged();
    }

    /**
     * Bytes selected for cleaning.
     */
    public long getSelectedSize() {
        return container.getSelectedSize();
    }

    /**
     * Whether anything is selected for cleaning.
     */
    public boolean hasSelected() {
        return container.hasSelected();
    }

    /**
     * Adds the files selected for cleaning to the list.
     */
    public void appendSelected(List out) {
        container.appendSelected(out);
    }

    private static ScanListItem createListItem(Context context, int viewType) {
        switch (viewType) {
            // Matches getItemViewType: 0 is a category, 2 a system cache app, 1 every other node.
            case 0:
                return new JunkFirstLeverListItem(context);
            case 2:
                return new JunkThirdLeverListItem(context);
            default:
                return new JunkSecondLeverListItem(context);
        }
    }

    @Override
    public boolean isSelectable(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getCount() {
        return this.displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CleanNode item = (CleanNode) this.getItem(position);
        switch (item.getType()) {
            case SORT:
                return 0;
            case CACHE_SYSTEM_APP:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CleanNode item = (CleanNode) this.getItem(position);
        // A recycled view always has this row's view type, so it fits the node's level.
        ScanListItem listItem = (ScanListItem) convertView;
        if (listItem == null) {
            listItem = createListItem(context, getItemViewType(position));
        }
        listItem.bind(item, callback);
        return listItem;
    }
}
