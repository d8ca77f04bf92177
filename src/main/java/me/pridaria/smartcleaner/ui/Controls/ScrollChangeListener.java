/*
 * Receives the new and old scroll offsets that StickyLayout2 forwards from onScrollChanged.
 */
package me.pridaria.smartcleaner.ui.Controls;

public interface ScrollChangeListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
