/*
 * Deletes a single file, or a whole directory tree depth-first, using java.io.File and reporting
 * each deletion or failure to the listener. Children are removed before their directory, because
 * File.delete removes only empty directories.
 */
package me.pridaria.smartcleaner.core.engine;

import java.io.File;

public final class RecursiveCleaner implements Cleaner {
	private long deleteFile(File file, CleanListener listener) {
		// The size is read before deleting, because File.length gives 0 once the file is gone.
		final long fileSize = file.length();
		final String filePath = file.getAbsolutePath();
		if (file.delete()) {
			listener.onFileDeleted(filePath, fileSize);
		} else {
			listener.onError(file.getAbsolutePath(), 16);
		}
		// The size is returned even when the delete failed, so totals also count bytes that were
		// not freed.
		return fileSize;
	}
	
	private CleanResult deleteTree(File dir, CleanListener listener) {
		int dirCount = 0, fileCount = 0;
		// The total starts from the directory's own length value, not from 0.
		long bytes = dir.length();
		final String dirPath = dir.getAbsolutePath();
		
		// This is null when the path is not a directory or cannot be listed; only the directory
		// itself is then tried.
		File[] files = dir.listFiles();
		if (null != files) {
			for (File file : files) {
				if (file.isFile()) {
					++fileCount;
					bytes += deleteFile(file, listener);
				} else if (file.isDirectory()) {
					// Counts this subdirectory, then adds the totals of its subtree.
					CleanResult res = deleteTree(file, listener);
					// Example: if this directory holds A, and A holds only B, then A's result has
					// dirCount 1, and this directory adds 1 + 1 = 2.
					dirCount += res.dirCount + 1;
					fileCount += res.fileCount;
					bytes += res.totalBytes;
				}
			}
		}
		
		if (dir.delete()) {
			listener.onDirectoryDone(dirPath, dirCount, fileCount, bytes);
		} else {
			listener.onError(dirPath, 16);
		}
		
		return new CleanResult(dirCount, fileCount, bytes);
	}

	@Override
	public void clean(String path, CleanListener listener) {
		File file = new File(path);
		if (!file.exists()) {// ENOENT
			listener.onError(path, 2);
		} else if (file.isFile()) {
			// A lone file gets onFileDeleted or onError but no onDirectoryDone. Paths that are
			// neither file nor directory get no callback at all.
			deleteFile(file, listener);
		} else if (file.isDirectory()) {
			deleteTree(file, listener);
		}
	}
}
