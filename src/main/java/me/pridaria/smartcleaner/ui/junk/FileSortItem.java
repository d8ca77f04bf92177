/*
 * Category node of the junk tree for residual, ad, package, temporary and large files. Each
 * scanned item goes first to the base class, then under a child that addInfo picks by category.
 * Residual and ad items are grouped under one child per matching app. Package, temporary and large
 * files get one child each. reset empties the children so the node can be filled again.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;

/**
 * 扫描垃圾文件排序: the category node of residual, temporary, package, large and ad files
 */
public class FileSortItem extends JunkScanInfoBase {
	private CleanCategory category;
	private List items;
	private boolean expanded;
	
	public FileSortItem(FileItem info) {
		super(null);
		category = info.category;
		items = new LinkedList();
		addInfo(info);
	}
	
	@Override
	public Drawable getIcon() {
		return getSortIcon(category);
	}
	
	/**
	 * Residual and ad items join the child of their app, the other files get a child each.
	 */
	@Override
	public void addInfo(FileItem info) {
		// The base class sees every item before it is placed under a child.
		super.addInfo(info);
		
		switch (info.category) {
			case RESIDUAL:
			case AD: {
				boolean matched = false;
				CleanNode item;
				// The loop does not stop at the first match, so every child whose matches accepts
				// the item receives it.
				for (int i = 0; i < items.size(); i++) {
					item = (CleanNode)items.get(i);
					if (item.matches(info)) {
						item.addInfo(info);
						matched = true;
					}
				}
				
				// If no child matched, a new app child is started from this item, chosen by
				// category.
				if (!matched) {
					items.add(info.category == CleanCategory.RESIDUAL ? new ResidualAppItem(this, info) : new AdAppNode(this, info));
				}
				break;
			}
			case PACKAGE:
				items.add(new PackageFileItem(this, info));
				break;
			case TEMPORARY:
			case LARGE_FILE:
				items.add(new JunkTempFileScanInfo(this, info));
				break;
			// Any category outside the five handled above is rejected with a RuntimeException.
			default:
				throw new RuntimeException("FileSortItem addInfo() logic error: mScanType = " + info.category);
		}
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	@Override
	public String getLabel() {
		return getSortDescription(category);
	}
	
	@Override
	public boolean matches(FileItem info) {
		return category == info.category;
	}

	@Override
	public boolean isGroup() {
		// The node counts as a group only while it holds children, so it stops being one after
		// reset.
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
		return category;
	}

	@Override
	public void reset() {
		// Each child is reset before the list is cleared.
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
