/*
 * Single node type combining JunkNode display state with CleanNodeActions tree operations.
 */
package me.pridaria.smartcleaner.ui.junk;

public interface CleanNode extends JunkNode, CleanNodeActions
{
}
