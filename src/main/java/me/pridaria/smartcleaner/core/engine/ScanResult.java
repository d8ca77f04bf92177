/*
 * Immutable per-directory totals of subdirectories, files and bytes that TreeScanner returns up
 * its recursion.
 */
package me.pridaria.smartcleaner.core.engine;

class ScanResult {
	public final int dirCount, fileCount;
	public final long totalBytes;
	
	public ScanResult(int dirCount, int fileCount, long totalBytes) {
		this.dirCount = dirCount;
		this.fileCount = fileCount;
		this.totalBytes = totalBytes;
	}
}
