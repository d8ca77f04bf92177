/*
 * Exclusion tests for executor items; true means the item is skipped.
 */
package me.pridaria.smartcleaner.core.control;

public interface ItemFilter {
    boolean accept(Object obj);

    boolean accept(Object key, Object value);
}
