/*
 * Operations to build a node tree from scanned FileItems and to gather what the user selected.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.List;

import me.pridaria.smartcleaner.scan.FileItem;

public interface CleanNodeActions
{
	void addInfo(FileItem item);

	boolean collectSelectedItems(List dest);
	
	void appendSelected(List out);

	boolean matches(FileItem item);

	void reset();

	List getChildren();
}
