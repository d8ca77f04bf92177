/*
 * Represents one scanned temporary file as a TEMP_FILE node under a CleanNode, with a fixed
 * resource icon and a label looked up from the file's path. Category, kind and the selection
 * output all come from the single FileItem given to the constructor. A later addInfo call replaces
 * that reference.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.scan.FileKind;
import me.pridaria.smartcleaner.utils.PackageLabels;
import me.pridaria.smartcleaner.utils.ResourceHelper;

public class JunkTempFileScanInfo extends JunkScanInfoBase {
    FileItem fileItem;

    public JunkTempFileScanInfo(CleanNode node, FileItem fileItem) {
        super(node);
        addInfo(fileItem);
    }

    @Override
    public Drawable getIcon() {
        return ResourceHelper.getInstance().getDrawable(R.mipmap.jc_list_rf_icon);
    }

    /**
     * Also stores the item locally so getLabel, getCategory and getItemType read the same FileItem
     * the base class counted.
     */
    @Override
    public void addInfo(FileItem fileItem) {
        super.addInfo(fileItem);
        this.fileItem = fileItem;
    }

    @Override
    public String getLabel() {
        return PackageLabels.getLabel(fileItem.path);
    }

    @Override
    public void appendSelected(List paramList) {
        // Contributes its single FileItem to the clean list only when fully checked; any other
        // state adds nothing.
        if (CheckboxState.CHECK == this.getButtonState()) {
            paramList.add(this.fileItem);
        }
    }

    @Override
    public boolean matches(FileItem fileItem) {
        // Always throws, so callers must not route matching through this node type.
        throw new RuntimeException("For JunkTempFileScanInfo canot use match()");
    }

    @Override
    public NodeType getType() {
        return NodeType.TEMP_FILE;
    }

    @Override
    public CleanCategory getCategory() {
        return fileItem.category;
    }

    @Override
    public FileKind getItemType() {
        return fileItem.kind;
    }
}
