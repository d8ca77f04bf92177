/*
 * Deletes whatever is at a path and reports deletions and failures to the listener.
 */
package me.pridaria.smartcleaner.core.engine;

public interface Cleaner {
	public void clean(String path, CleanListener listener) throws ScanException;
}
