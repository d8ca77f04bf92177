/*
 * Comparison callback for ArraySearch: negative when o1 sorts before o2, zero when equal, positive
 * after.
 */
package me.pridaria.smartcleaner.core.util;

public interface ObjectComparator {
    public int compare(Object o1, Object o2);
}
