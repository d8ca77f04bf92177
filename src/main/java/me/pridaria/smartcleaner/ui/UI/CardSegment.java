/*
 * Five ordered segments of a card: paddings and rounded corners.
 */
package me.pridaria.smartcleaner.ui.UI;

enum CardSegment {
    TOP_PADDING,
    TOP_RADIUS,
    MID_PADDING,
    BOTTOM_RADIUS,
    BOTTOM_PADDING
}
