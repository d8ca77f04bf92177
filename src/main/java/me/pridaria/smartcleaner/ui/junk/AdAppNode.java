/*
 * Groups ad-category scan results that share one label into a single tree node with a fixed ad
 * icon. Each FileItem passed to addInfo goes to the base class's addInfo and also becomes its own
 * TempFileItem child, and appendSelected hands selection down to those children.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.utils.ResourceHelper;

public class AdAppNode extends JunkScanInfoBase
{

	private String label;
	private List children;
	

	public AdAppNode(CleanNode parent, FileItem item)
	{
		super(parent);
		this.label = item.label;
		// The list must exist before addInfo runs on the next line, since addInfo appends to it.
		this.children = new LinkedList();
		addInfo(item);
	}


	@Override
	public Drawable getIcon()
	{
		return ResourceHelper.getInstance().getDrawable(R.mipmap.jc_list_ad_icon);
	}

	@Override
	public void addInfo(FileItem item)
	{
		super.addInfo(item);
		children.add(new TempFileItem(this, item));
	}


	@Override
	public String getLabel()
	{
		return label;
	}


	@Override
	public void appendSelected(List out)
	{
		// Children are collected when this node is checked or partly checked; each child then
		// applies its own checkbox state.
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
		// Exact, case-sensitive comparison, so an item labeled "Foo" does not match a node labeled
		// "foo".
		return label.equals(item.label);
	}


	@Override
	public NodeType getType()
	{
		return NodeType.AD_APP;
	}

	@Override
	public CleanCategory getCategory()
	{
		return CleanCategory.AD;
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
