/*
 * Leaf node for one cache entry; it answers label, kind and selection from the latest FileItem
 * given to addInfo, while icon lookup and matches use the name captured at construction.
 * SystemCacheItem creates one per system cache entry.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.List;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.scan.FileKind;

public class AppCacheFileItem extends JunkScanInfoBase {

	private String packageName;
	private FileItem info;
	
	public AppCacheFileItem(CleanNode parent, FileItem info) {
		super(parent);
		
		// packageName comes from info.name, not info.packageName; matches compares against the
		// same field, so both must stay on info.name.
		this.packageName = info.name;
		addInfo(info);
	}
	
	@Override
	public Drawable getIcon() {
		AppInfo appInfo = AppInfoLoader.getInstance().getAppInfo(packageName);
		return appInfo != null ? appInfo.getIcon() : null;
	}
	
	@Override
	public void addInfo(FileItem info) {
		super.addInfo(info);
		
		this.info = info;
	}
	
	@Override
	public String getLabel() {
		// Falls back to the literal "DefaultDesc" when the entry has no package name.
		return info.packageName == null ? "DefaultDesc" : info.packageName;
	}
	
	@Override
	public void appendSelected(List selected) {
		// Only a fully checked leaf contributes its FileItem.
		if (CheckboxState.CHECK == getButtonState()) {
			selected.add(info);
		}
	}
	
	@Override
	public boolean matches(FileItem info) {
		return packageName.equals(info.name);
	}

	@Override
	public NodeType getType() {
		return NodeType.CACHE_SYSTEM_APP;
	}

	@Override
	public CleanCategory getCategory() {
		return CleanCategory.APPLICATION_CACHE;
	}

	@Override
	public FileKind getItemType() {
		return info.kind;
	}

}
