/*
 * Leaf node for an installable package file. It keeps the latest FileItem given to addInfo and
 * builds icon and label from the package at info.path, falling back to a default icon and a label
 * derived from the path when AppInfoLoader returns nothing. matches always throws, so this node
 * cannot sit under a parent that routes entries through matches.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.utils.PackageLabels;
import me.pridaria.smartcleaner.utils.ResourceHelper;

/**
 * 安装包文件
 */
public class PackageFileItem extends JunkScanInfoBase {
	FileItem info;
	
	public PackageFileItem(CleanNode parent, FileItem info) {
		super(parent);
		
		addInfo(info);
		
	}
	
	@Override
	public Drawable getIcon() {
		AppInfo appInfo = AppInfoLoader.getInstance().getApkAppInfo(info.path);
		return appInfo != null ? appInfo.getIcon() : ResourceHelper.getInstance().getDrawable(R.drawable.default_app_icon);
	}
	
	@Override
	public void addInfo(FileItem info) {
		super.addInfo(info);
		
		this.info = info;
	}
	
	@Override
	public String getLabel() {
		AppInfo appInfo = AppInfoLoader.getInstance().getApkAppInfo(info.path);
		return appInfo != null ? appInfo.getLabel() : PackageLabels.labelFromPath(info.path);
	}
	
	@Override
	public void appendSelected(List selected) {
		if (CheckboxState.CHECK == getButtonState()) {
			// Only a fully checked node adds its FileItem.
			selected.add(info);
		}
	}
	
	/**
	 * can't use it
	 */
	@Override
	public boolean matches(FileItem info) {
		throw new RuntimeException("For JunkPackageFileScanInfo canot use match()");
	}

	@Override
	public NodeType getType() {
		return NodeType.PACKAGE_FILE;
	}

	@Override
	public CleanCategory getCategory() {
		// The category follows the last FileItem added, not a fixed value.
		return info.category;
	}
}
