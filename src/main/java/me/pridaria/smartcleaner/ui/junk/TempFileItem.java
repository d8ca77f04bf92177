/*
 * Leaf node for one leftover file or directory, built only through the constructor: addInfo and
 * matches both throw, so each node wraps exactly one FileItem. Its starting size and checkbox come
 * from the entry's clean level.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.CleanLevel;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.scan.FileKind;
import me.pridaria.smartcleaner.utils.ResourceHelper;

/**
 * 扫描垃圾残留系统临时文件
 * 	
 */
public class TempFileItem extends JunkScanInfoBase {
	FileItem info;
	
	public TempFileItem(CleanNode parent, FileItem info) {
		super(parent);
		
		this.info = info;
		
		// Set directly, because addInfo throws. With size 4096 and level CLEAN the node starts
		// CHECK with 4096 of 4096 bytes selected; any other level starts UNCHECK with 0 selected.
		this.totalSize = info.size;
		this.selectedSize = (info.level == CleanLevel.CLEAN) ? totalSize : 0;
		this.buttonState = (info.level == CleanLevel.CLEAN) ? CheckboxState.CHECK : CheckboxState.UNCHECK;
	}

	@Override
	public Drawable getIcon() {
		Drawable d = null;
		// Kinds other than FILE and DIRECTORY get no icon, so callers receive null.
		switch (info.kind) {
			case FILE:
				d = ResourceHelper.getInstance().getDrawable(R.drawable.detail_file);
				break;
			case DIRECTORY: {
				d = ResourceHelper.getInstance().getDrawable(R.drawable.detail_folder);
				break;
			}

			default:
				break;
		}
		
		return d;
	}
	
	/**
	 * can't use it
	 */
	@Override
	public void addInfo(FileItem info) {
		throw new RuntimeException("For JunkTempFileScanInfo canot use addInfo()");
	}
	
	@Override
	public String getLabel() {
		return info.path;
	}
	
	@Override
	public void appendSelected(List selected) {
		// Only a fully checked node adds its FileItem; ResidualAppItem relies on this when it
		// forwards selection to its children.
		if (CheckboxState.CHECK == getButtonState()) {
			selected.add(info);
		}
	}
	
	@Override
	public boolean matches(FileItem info) {
		throw new RuntimeException("For JunkTempFileScanInfo canot use match()");
	}

	@Override
	public NodeType getType() {
		return NodeType.MESSAGE;
	}

	@Override
	public CleanCategory getCategory() {
		return info.category;
	}

	@Override
	public FileKind getItemType() {
		return info.kind;
	}
}
