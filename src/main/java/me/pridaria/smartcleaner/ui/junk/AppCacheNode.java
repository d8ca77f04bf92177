/*
 * Represents one app's cached files as a tree node keyed by package name, with its icon and label
 * looked up from AppInfoLoader on every call. Items passed to addInfo are sorted into
 * AppCacheSortNode children by label. The first item always creates the first child, because the
 * list starts empty, so the node is a group from construction until reset.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;

public class AppCacheNode extends JunkScanInfoBase
{

	private String packageName;
	boolean expanded;
	
	private List children;

	public AppCacheNode(CleanNode parent, FileItem item)
	{
		super(parent);
		this.packageName = item.name;
		this.children = new LinkedList();
		addInfo(item);
	}

	@Override
	public Drawable getIcon()
	{
		AppInfo ni = AppInfoLoader.getInstance().getAppInfo(packageName);
		return ni != null ? ni.getIcon() : null;
	}
	
	@Override
	public void addInfo(FileItem item)
	{
		super.addInfo(item);
		boolean labeled = false;
		// There is no break, so an item goes into every child that matches it, and a new sort node
		// is made only when none does. Example: "Logs" then "logs" both land in one sort node, as
		// sort nodes compare labels ignoring case.
		for (int i = 0; i < children.size(); i++)
		{
			CleanNode n = (CleanNode) children.get(i);
			if (n.matches(item))
			{
				n.addInfo(item);
				labeled = true;
			}
		}
		if(!labeled)
		{
			children.add(new AppCacheSortNode(this, item));
		}
	}
	
	@Override
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	@Override
	public String getLabel()
	{
		AppInfo ni = AppInfoLoader.getInstance()
				.getAppInfo(packageName);
		return ni != null ? ni.getLabel() : null;
	}
	
	@Override
	public boolean matches(FileItem item)
	{
		return (CleanCategory.APPLICATION_CACHE == item.category) 
				&& (packageName.equals(item.name));
	}
	
	@Override
	public boolean isGroup()
	{
		return !children.isEmpty();
	}


	@Override
	public boolean isExpanded()
	{
		return expanded;
	}
	
	@Override
	public NodeType getType()
	{
		return NodeType.CACHE_APP;
	}

	@Override
	public CleanCategory getCategory()
	{
		return CleanCategory.APPLICATION_CACHE;
	}


	@Override
	public void reset()
	{
		children.clear();
	}


	@Override
	public List getChildren()
	{
		return children;
	}
}
