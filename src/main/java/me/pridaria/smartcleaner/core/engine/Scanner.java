/*
 * Walks the tree under a path to at most maxDepth levels and reports to filter.
 */
package me.pridaria.smartcleaner.core.engine;

public interface Scanner {
	public void scan(String path, int maxDepth, ScanFilter filter) throws ScanException;
}
