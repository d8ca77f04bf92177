/*
 * Shows a CleanNode's descendants as a flat list whose rows can be expanded and collapsed.
 * displayItems holds the visible rows in order, with each parent followed right away by its
 * visible children. Clicking a row either inserts its children after it or removes them together
 * with any expanded descendants, then notifies the list. Each node's type picks both its row class
 * and its view type, and recycled rows are rebound to new nodes. Events that carry a node under
 * this adapter's root remove the listed nodes from the visible rows.
 */
package me.pridaria.smartcleaner.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.Subscribe;
import me.pridaria.smartcleaner.ui.ListItem.JunkDetailFirstLeverListItem;
import me.pridaria.smartcleaner.ui.ListItem.JunkDetailSecondLeverListItem;
import me.pridaria.smartcleaner.ui.ListItem.ScanListItem;
import me.pridaria.smartcleaner.ui.Controls.SelectableAdapter;
import me.pridaria.smartcleaner.ui.event.KeyValuesHolder;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.view.ScanListener;

public class JunkDetailAdapter extends BaseAdapter implements SelectableAdapter {

    /**
     * Direct children of the root node, read only while the constructor builds the initial rows.
     */
    private List sourceItems;
    /**
     * Visible rows in display order; every expand and collapse inserts or removes rows in the
     * middle of this list.
     */
    private List displayItems;
    private CleanNode parentItem;
    private ScanListener callback;
    private Context context;

    /**
     * Starts with every top-level child shown and expanded, with its direct children listed right
     * after it. Its page registers it on the default EventBus while the page is attached.
     */
    public JunkDetailAdapter(CleanNode item, ScanListener callback, Context context) {
        this.parentItem = item;
        this.sourceItems = item.getChildren();

        this.callback = callback;
        this.context = context;
        this.displayItems = new LinkedList();
        for (int i = 0; i < this.sourceItems.size(); i++) {
            CleanNode node = (CleanNode) this.sourceItems.get(i);
            this.displayItems.add(node);
            if (node.getChildren() != null){
                this.displayItems.addAll(node.getChildren());
                // Marked expanded because its children are already listed, so the first click on
                // this node collapses it.
                node.setExpanded(true);
            }
        }
    }

    private static ScanListItem createListItem(Context context, CleanNode item, ScanListener callback) {
        if (context == null) {
            throw new RuntimeException("For JunkDetailAdapter createListItem context == null");
        }

        ScanListItem listItem = null;
        // Only CACHE_APP_SORT and MESSAGE nodes have a row class, and any other type throws below,
        // matching getItemViewType.
        switch (item.getType()) {
            case CACHE_APP_SORT:
                listItem = new JunkDetailFirstLeverListItem(context);
                break;
            case MESSAGE:
                listItem = new JunkDetailSecondLeverListItem(context);
                break;
        }

        if (listItem == null){
            throw new RuntimeException("For JunkDetailAdapter createListItem viewType = " + item.getType());
        }

        listItem.bind(item, callback);
        return listItem;
    }

    /**
     * Removes the node's children from the visible rows, then recurses into expanded children so
     * their rows go too; for example rows A, a1, a2, B become A, B when A is collapsed.
     */
    private void collapseItem(CleanNode item) {
        item.setExpanded(false);
        List children = item.getChildren();
        if (children != null) {
            this.displayItems.removeAll(children);
        }
        for (int i = 0; i < children.size(); i++) {
            CleanNode cleanNode = (CleanNode) children.get(i);
            if (cleanNode != null && cleanNode.hasChildren() && cleanNode.isExpanded()) {
                this.collapseItem(cleanNode);
            }
        }
    }

    /**
     * Toggles the clicked row. Expanding inserts each child at position + 1 + i, so with rows A, B
     * and A holding a1, a2, a click on A at position 0 gives A, a1, a2, B.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CleanNode item = (CleanNode) this.getItem(position);
        if (item.isExpanded()) {
            this.collapseItem(item);
            this.notifyDataSetChanged();
        } else {
            item.setExpanded(true);
            List children = item.getChildren();
            for (int i = 0; i < children.size(); i++) {
                CleanNode cleanNode = (CleanNode) children.get(i);
                // A child with its own children is shown collapsed, because its children are not
                // inserted here.
                if (cleanNode.hasChildren()) {
                    cleanNode.setExpanded(false);
                }
                this.displayItems.add(i + position + 1, cleanNode);
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelectable(int position) {
        // Only the first row reports itself selectable.
        return position == 0;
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
        // Ids are row positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CleanNode item = (CleanNode) this.getItem(position);
        // Each type maps to one row class, and the numbers stay below getViewTypeCount, so a
        // recycled view always has the class of the node it is rebound to.
        switch (item.getType()) {
            case CACHE_APP_SORT:
                return 0;
            case MESSAGE:
                return 1;
            default:
                throw new RuntimeException("For JunkDetailAdapter getItemViewType Invalid ViewType = " + item.getType());

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CleanNode item = (CleanNode) this.getItem(position);
        View view;
        if (convertView == null){
            view = createListItem(context, item, callback);
        } else {
            if (convertView instanceof ScanListItem){
                ScanListItem listItem = (ScanListItem) convertView;
                // A recycled view is rebound to the node at this position instead of being
                // recreated.
                listItem.bind(item, callback);
                view = convertView;
            } else {
                throw new RuntimeException("For JunkDetailAdapter getView convertView not instanceof ScanListItem");
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Subscribe
    public void onEventMainThread(KeyValuesHolder holder) {

        // Refresh only when the event's node is this adapter's root or one of its descendants.
        boolean shouldRefresh = false;
        if (holder.key == this.parentItem) {
            shouldRefresh = true;
        } else {
            // Walks up the parent chain until it reaches null; for a node whose parent's parent is
            // the root, the match comes on the second step.
            for (CleanNode p = holder.key.getParent(); p != null; p = p.getParent()) {
                if (p == this.parentItem) {
                    shouldRefresh = true;
                    break;
                }
            }
        }

        if (shouldRefresh) {
            // Only the visible rows change; this method leaves the nodes' children lists alone.
            this.displayItems.removeAll(holder.values);
            this.notifyDataSetChanged();
        }
    }

}
