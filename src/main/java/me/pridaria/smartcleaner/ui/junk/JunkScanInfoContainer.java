/*
 * Holds the top-level category nodes of a junk scan and routes each scanned item into them.
 * addInfo offers an item to every node whose matches accepts it and creates a new node only when
 * none does. The selection queries look up one node per CleanCategory value through findNode.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;

public class JunkScanInfoContainer implements CleanNodeActions {
    private long totalSize;
    /**
     * Top-level nodes in creation order; getChildren returns this same list.
     */
    private List items = new LinkedList();

    @Override
    public boolean matches(FileItem item) {
        throw new RuntimeException("For JunkScanInfoContainer canot use match()");
    }

    /**
     * The total grows by every item. Each node that matches receives the item, not just the first
     * one.
     */
    @Override
    public void addInfo(FileItem item) {
        totalSize += item.size;
        boolean matched = false;
        for (int i = 0; i < items.size(); i++) {
            CleanNode junkSortScanInfo = (CleanNode) items.get(i);
            if (junkSortScanInfo.matches(item)) {
                junkSortScanInfo.addInfo(item);
                matched = true;
            }
        }

        if (!matched) {
            CleanNode newItem = createItem(item);
            items.add(newItem);
        }
    }

    @Override
    public boolean collectSelectedItems(List result) {
        return false;
    }

    @Override
    public List getChildren() {
        return items;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Only the first node found for each category counts, so a second node with the same category
     * adds nothing here or to hasSelected.
     */
    public long getSelectedSize() {
        long selectedSize = 0;
        CleanCategory[] categories = CleanCategory.values();
        for (CleanCategory category : categories) {
            CleanNode sortScanInfo = findNode(category);
            if (sortScanInfo != null) {
                selectedSize += sortScanInfo.getSelectedSize();
            }
        }
        return selectedSize;
    }

    @Override
    public void appendSelected(List itemList) {
        CleanCategory[] categories = CleanCategory.values();
        for (CleanCategory category : categories) {
            CleanNode sortScanInfo = findNode(category);
            if (sortScanInfo != null) {
                sortScanInfo.appendSelected(itemList);
            }
        }
    }

    /**
     * Cache categories become CacheSortItem nodes, and the file categories become FileSortItem
     * nodes.
     */
    CleanNode createItem(FileItem item) {
        CleanNode newItem = null;
        switch (item.category) {
            case APPLICATION_CACHE:
            case SYSTEM_CACHE:
                newItem = new CacheSortItem(item);
                break;
            case RESIDUAL:
            case TEMPORARY:
            case PACKAGE:
            case LARGE_FILE:
            case AD:
                newItem = new FileSortItem(item);
                break;
        }
        return newItem;
    }

    public boolean hasSelected() {
        boolean select = false;
        CleanCategory[] categories = CleanCategory.values();
        for (CleanCategory category : categories) {
            CleanNode sortScanInfo = findNode(category);
            if (sortScanInfo != null) {
                if (CheckboxState.UNCHECK != sortScanInfo.getButtonState()) {
                    select = true;
                    break;
                }
            }
        }
        return select;
    }

    /**
     * Lets each child reset itself before the list is emptied and the total is set to zero.
     */
    @Override
    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            CleanNode item = (CleanNode) items.get(i);
            item.reset();
        }
        items.clear();
        totalSize = 0L;
    }

    /**
     * Returns the first node whose category equals the argument, or null, scanning while holding
     * the container's own monitor.
     */
    public CleanNode findNode(CleanCategory category) {
        synchronized (JunkScanInfoContainer.this) {
            for (int i = 0; i < items.size(); i++) {
                CleanNode scanInfo = (CleanNode) items.get(i);
                if (category == scanInfo.getCategory()) {
                    return scanInfo;
                }
            }
            return null;
        }
    }
}
