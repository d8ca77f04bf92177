/*
 * Processes one executor item; returning false aborts the remaining run.
 */
package me.pridaria.smartcleaner.core.control;

public interface ItemHandler {
    boolean handle(Object obj);

    boolean handle(Object key, Object value);
}
