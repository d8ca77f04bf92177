/*
 * Groups leftover files under one label: each FileItem passed to addInfo becomes a new
 * TempFileItem child, and matches accepts further entries whose packageName equals the label
 * captured at construction. Selection is delegated to the children.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.utils.ResourceHelper;

/**
 * 扫描残留文件一级item<br>
 */
public class ResidualAppItem extends JunkScanInfoBase {

	private String packageName;
	
	private String label;
	private List items; // TempFile
	
	
	public ResidualAppItem(CleanNode parent, FileItem info) {
		super(parent);
		
		// info.name goes into packageName, while the label and grouping key come from
		// info.packageName; matches needs label to be non-null.
		packageName = info.name;
		label = info.packageName;
		items = new LinkedList();
		
		addInfo(info);
	}
	
	@Override
	public Drawable getIcon() {
		return ResourceHelper.getInstance().getDrawable(R.mipmap.jc_list_rf_icon);
	}
	
	@Override
	public void addInfo(FileItem info) {
		super.addInfo(info);
		
		// Nothing is merged: adding the same FileItem twice yields two child rows.
		items.add(new TempFileItem(this, info));
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	@Override
	public void appendSelected(List selected) {
		// Children contribute when this node is checked or partly checked; each child then applies
		// its own checkbox state.
		if (CheckboxState.UNCHECK != getButtonState()) {
			CleanNode item;
			for (int i = 0; i < items.size(); i++) {
				item = (CleanNode)items.get(i);
				item.appendSelected(selected);
			}
		}
	}
	
	@Override
	public boolean matches(FileItem info) {
		return label.equals(info.packageName);
	}

	@Override
	public NodeType getType() {
		return NodeType.RESIDUAL_APP;
	}

	@Override
	public CleanCategory getCategory() {
		return CleanCategory.RESIDUAL;
	}
	
	@Override
	public void reset() {
		// Clears the child list without calling reset on the children.
		items.clear();
	}
	
	@Override
	public List getChildren() {
		return items;
	}
	
}
