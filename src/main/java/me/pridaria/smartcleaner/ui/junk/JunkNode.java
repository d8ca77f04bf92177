package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileKind;

/**
 * A node in the junk tree with a label, sizes, a checkbox state and expansion.
 */
public interface JunkNode
{
	Drawable getIcon();

	/**
	 * 是否展开
	 * 
	 * @param expanded
	 */
	void setExpanded(boolean expanded);

	/**
	 * 获取标题
	 */
	String getLabel();

	/**
	 * 获取文件内存
	 */
	long getSize();
	
	/**
	 * The part of getSize that is currently selected for cleaning.
	 */
	long getSelectedSize();
	
	/**
     * 获取按钮的状态
     */
    CheckboxState getButtonState();
    
    /**
     * The checkbox state held before the latest change.
     */
    CheckboxState getLastButtonState();

    /**
     * 选中或者不选中
     */
    void onStateButtonClick();

	/**
	 * 是否为组
	 */
	boolean isGroup();

	CleanNode getParent();

	boolean isExpanded();
	
    NodeType getType();

    CleanCategory getCategory();
    
    FileKind getItemType();

	/**
	 * Whether any child is left.
	 */
	boolean hasChildren();

}
