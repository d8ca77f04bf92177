/*
 * Callback pair: one method is called on expand, the other on collapse.
 */
package me.pridaria.smartcleaner.ui.Controls;

public interface ExpandCollapseListener {
    void onExpand();
    void onCollapse();
}
