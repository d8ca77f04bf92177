/*
 * Group node for system cache entries: each FileItem given to addInfo becomes an AppCacheFileItem
 * child, and matches accepts any SYSTEM_CACHE entry. Under CacheSortItem the first such entry
 * creates this node, and matches routes every later one here, so a single node collects them all.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.utils.ResourceHelper;

/**
 * 系统缓存
 */
public class SystemCacheItem extends JunkScanInfoBase {

	List items;
	boolean expanded;
	
	public SystemCacheItem(CleanNode parent, FileItem info) {
		super(parent);
		items = new ArrayList();
		addInfo(info);
	}
	
	@Override
	public Drawable getIcon() {
		return ResourceHelper.getInstance().getDrawable(R.drawable.jc_list_cachefile_icon);
	}
	
	@Override
	public void addInfo(FileItem info) {
		super.addInfo(info);
		
		items.add(new AppCacheFileItem(this, info));
	}
	
	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	@Override
	public String getLabel() {
		return ResourceHelper.getInstance().getString(R.string.junkcleanview_systemcatch);
	}
	
	@Override
	public boolean matches(FileItem info) {
		return (info.category == CleanCategory.SYSTEM_CACHE);
	}

	@Override
	public boolean isGroup() {
		// A group only while it has children; after reset it shows as a leaf.
		return !items.isEmpty();
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public NodeType getType() {
		return NodeType.CACHE_SYSTEM;
	}

	@Override
	public CleanCategory getCategory() {
		return CleanCategory.SYSTEM_CACHE;
	}


	@Override
	public void reset() {
		// Drops the children without resetting them; CacheSortItem.reset calls this before
		// clearing its own list.
		items.clear();
	}

	@Override
	public List getChildren() {
		return items;
	}

}
