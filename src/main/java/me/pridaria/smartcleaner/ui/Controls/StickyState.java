/*
 * Snap positions for StickyLayout2: TOP collapses the header to its minimum, and MIDDLE shows it
 * in full.
 */
package me.pridaria.smartcleaner.ui.Controls;

public enum StickyState {
    TOP,
    MIDDLE
}
