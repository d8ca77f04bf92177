/*
 * Callbacks through which a Cleaner reports progress. RecursiveCleaner passes error code 2 for a
 * missing path and 16 for a failed delete.
 */
package me.pridaria.smartcleaner.core.engine;

public interface CleanListener {
	public void onError(String filePath, int errCode);
	public void onDirectoryDone(String dirPath, int dirCount, int fileCount, long totalSize);
	public void onFileDeleted(String filePath, long size);
}
