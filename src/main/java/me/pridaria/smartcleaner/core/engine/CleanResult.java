/*
 * Immutable counts of directories and files, plus a byte total, for one deleted subtree, passed
 * back up the recursion.
 */
package me.pridaria.smartcleaner.core.engine;

class CleanResult {
	public final int dirCount, fileCount;
	public final long totalBytes;

	public CleanResult(int dirCount, int fileCount, long totalBytes) {
		this.dirCount = dirCount;
		this.fileCount = fileCount;
		this.totalBytes = totalBytes;
	}
}
