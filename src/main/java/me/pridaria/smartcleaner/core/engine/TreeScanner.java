package me.pridaria.smartcleaner.core.engine;

import java.io.File;
import java.io.IOException;

/**
 * Pure Java scanner that walks the tree recursively, asking the filter before each directory and
 * after each file.
 */
public final class TreeScanner implements Scanner {
	private ScanResult scanDirectory(File dir, int depth, int maxDepth, ScanFilter filter) throws IOException {
		int dirCount = 0, fileCount = 0;
		long bytes = 0;
		final String dirPath = dir.getAbsolutePath();
		
		// A rejected directory is not listed, but onDirectoryScanned is still called for it with
		// zero totals.
		boolean isContinue = filter.acceptDirectory(dirPath);
		if (isContinue) {
			File[] children = dir.listFiles();
			if (null != children) {
				for (File child : children) {
					// Sizes are added for every child, directories included, before the type
					// check.
					final long childSize = child.length();
					bytes += childSize;
					if (child.isFile()) {
						++fileCount;
						// Returning false from acceptFile stops this directory only; the parent
						// keeps iterating.
						isContinue = filter.acceptFile(child.getAbsolutePath(), childSize, child.lastModified() / 1000);
						if (!isContinue)
							break;
					} else {
						++dirCount;
						int level = depth + 1;
						// Root is depth 0. With maxDepth 2, children at level 1 are entered but
						// those at level 2 are skipped. Any value other than -1 that is 1 or less
						// enters no subdirectory.
						isContinue = maxDepth == -1 || level < maxDepth;
						if (!isContinue)
							continue;
						ScanResult sr = scanDirectory(child, level, maxDepth, filter);
						if (null == sr)
							return null;
						bytes += sr.totalBytes;
						dirCount += sr.dirCount;
						fileCount += sr.fileCount;
					}
				}
			}
		}
		
		// false cancels the walk: null tells every parent to stop as well.
		if (!filter.onDirectoryScanned(dirPath, dirCount, fileCount, bytes))
			return null;
		
		return new ScanResult(dirCount, fileCount, bytes);
	}
	@Override
	public void scan(String path, int maxDepth, ScanFilter filter) throws ScanException {
		try {
			scanDirectory(new File(path), 0, maxDepth, filter);
		} catch (IOException e) {
			if (null != filter) {
				// Before the exception is wrapped, the filter is told the root at depth 0; this
				// call is skipped when the filter is null.
				filter.acceptDepth(path, 0);
			}
			throw new ScanException(e);
		}
	}
}
