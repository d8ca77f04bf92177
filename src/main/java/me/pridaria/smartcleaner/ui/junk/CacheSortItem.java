/*
 * Top-level sort node for cache junk. addInfo hands each SYSTEM_CACHE or APPLICATION_CACHE
 * FileItem to every existing child whose matches accepts it, and creates a new child through
 * createItem only when none does. Label and icon are fixed to the application cache sort, and
 * reset resets each child before clearing the list.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.utils.Logger;

/**
 * 扫描垃圾缓存排序
 */
public class CacheSortItem extends JunkScanInfoBase {
	private List items;
	private boolean expanded;
	
	/**
	 * info 的类别须为 SYSTEM_CACHE 或 APPLICATION_CACHE
	 */
	public CacheSortItem(FileItem info) {
		// No parent is passed, so this node is the root of its tree.
		super(null);
		items = new LinkedList();
		addInfo(info);
	}
	
	@Override
	public Drawable getIcon() {
		return getSortIcon(CleanCategory.APPLICATION_CACHE);
	}
	
	@Override
	public void addInfo(FileItem info) {
		super.addInfo(info);
		
		boolean matched = false;
		switch (info.category) {
			case SYSTEM_CACHE:
			case APPLICATION_CACHE: {
				CleanNode item;
				// The loop does not stop at the first match: every child that accepts the info
				// receives it.
				for (int i = 0; i < items.size(); i++) {
					item = (CleanNode)items.get(i);
					if (item.matches(info)) {
						item.addInfo(info);
						matched = true;
					}
				}
				
				if (!matched) {
					// createItem returns null when the name is null or empty, and that becomes a
					// RuntimeException here rather than a dropped entry.
					item = createItem(info);
					if (item == null) {
						Logger.info("JunkCacheSortScanInfo", "msg:" + info);
						throw new RuntimeException("JunkSortScanInfo addInfo() fail:" + info);
					}
					items.add(item);
				}
				
				break;
			}
				
			// Any other category is rejected, in line with the constructor's precondition.
			default:
				throw new RuntimeException("JunkCacheSortScanInfo addInfo() logic error: mScanType = " + info.category);
		}
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	@Override
	public String getLabel() {
		return getSortDescription(CleanCategory.APPLICATION_CACHE);
	}
	
	@Override
	public boolean matches(FileItem info) {
		// Accepts both cache categories, so one sort node collects system and application caches.
		return ((CleanCategory.SYSTEM_CACHE == info.category) || (CleanCategory.APPLICATION_CACHE == info.category));
	}
	
	CleanNode createItem(FileItem info) {
		switch (info.category) {
			case SYSTEM_CACHE:
				if (info.name != null && !info.name.isEmpty()) {
					return new SystemCacheItem(this, info);
				}
				break;
			case APPLICATION_CACHE:
				if (info.name != null && !info.name.isEmpty()) {
					return new AppCacheNode(this, info);
				}
				break;
			default:
				break;
		}
		
		return null;
	}

	@Override
	public boolean isGroup() {
		// Reports a group only once it holds at least one child.
		return !items.isEmpty();
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public NodeType getType() {
		return NodeType.SORT;
	}

	@Override
	public CleanCategory getCategory() {
		return CleanCategory.APPLICATION_CACHE;
	}

	@Override
	public void reset() {
		for (int i = 0; i < items.size(); i++) {
			((CleanNode)items.get(i)).reset();
		}
		
		items.clear();
	}
	
	@Override
	public List getChildren() {
		return items;
	}

}
