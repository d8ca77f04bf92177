/*
 * Mark values for list items, returned by ListItem.getCheck.
 */
package me.pridaria.smartcleaner.ui.junk;

public enum ItemMarkState
{
    BEGIN, CHECK, UNCHECK,
    WHITE, NOTWHITE

}
