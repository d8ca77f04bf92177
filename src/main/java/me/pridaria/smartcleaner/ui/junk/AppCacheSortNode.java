/*
 * Holds the cached files of one app that share a label, as the middle level under an app cache
 * node. Every item given to addInfo becomes a TempFileItem child after the base class's addInfo
 * sees it. Labels are matched ignoring case, and selection is passed down only while this node is
 * not unchecked.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.utils.ResourceHelper;

public class AppCacheSortNode extends JunkScanInfoBase
{

	private String label;
	private boolean expanded;
	
	private List children;
	
	public AppCacheSortNode(CleanNode parent, FileItem item)
	{
		super(parent);
		this.label = item.label;
		// Created before the constructor's addInfo call, which appends the first child to it.
		this.children = new LinkedList();
		addInfo(item);
	}


	@Override
	public Drawable getIcon()
	{
		return ResourceHelper.getInstance().getDrawable(R.mipmap.jc_list_delete_icon);
	}

	@Override
	public void addInfo(FileItem item)
	{
		super.addInfo(item);
		children.add(new TempFileItem(this, item));
	}

	@Override
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
	
	
	@Override
	public String getLabel()
	{
		return label;
	}


	@Override
	public void appendSelected(List out)
	{
		// A checked or partly checked sort node lets each child add itself by its own state.
		if(CheckboxState.UNCHECK != getButtonState())
		{
			for (int i = 0; i < children.size(); i++)
			{
				CleanNode n = (CleanNode)children.get(i);
				n.appendSelected(out);
			}
		}
		
	}
	

	@Override
	public boolean matches(FileItem item)
	{
		// Case-insensitive, so "Logs" and "LOGS" fall into the same node.
		return label.equalsIgnoreCase(item.label);
	}

	@Override
	public boolean isExpanded()
	{
		return expanded;
	}

	@Override
	public NodeType getType()
	{
		return NodeType.CACHE_APP_SORT;
	}

	@Override
	public CleanCategory getCategory()
	{
		return CleanCategory.APPLICATION_CACHE;
	}

	@Override
	public void reset()
	{
		// Empties the list in place, so the object getChildren returned earlier stays the one in
		// use.
		children.clear();
	}


	@Override
	public List getChildren()
	{
		return children;
	}
	
}
