/*
 * Used by DeleteEnumerator to sort the deletion list. Type and depth are read from disk at compare
 * time, so a path that no longer exists is neither a file nor a directory and falls back to plain
 * string order.
 */
package me.pridaria.smartcleaner.scan;

import java.io.File;
import java.util.Comparator;

// Files before directories, deeper directories before shallower ones
final class FileDepthComparator implements Comparator {

    /**
     * Depth is the count of '/' in the absolute path: /sdcard/a/b gives 3 and /sdcard/a gives 2.
     */
    private int depthOf(File a) {
        int count = 0;
        final char[] arr = a.getAbsolutePath().toCharArray();
        for (int i = 0; i < arr.length; ++i) {
            if ('/' == arr[i]) {
                ++count;
            }
        }
        return count;
    }

    public int compareItems(FileItem a, FileItem b) {
        // System-cache items have no path; they go after every other item, and tie among
        // themselves.
        if (a.category == CleanCategory.SYSTEM_CACHE
                || b.category == CleanCategory.SYSTEM_CACHE) {
            return Boolean.compare(a.category == CleanCategory.SYSTEM_CACHE, b.category == CleanCategory.SYSTEM_CACHE);
        }

        final File first = new File(a.path);
        final File second = new File(b.path);

        if (first.isFile() && second.isDirectory()) {
            return -1;
        } else if (first.isDirectory() && second.isFile()) {
            return 1;
        } else if (first.isDirectory() && second.isDirectory()) {
            // The deeper directory returns -1, so /sdcard/a/b sorts before /sdcard/a and is
            // emptied first.
            final int firstCount = depthOf(first);
            final int secondCount = depthOf(second);
            if (firstCount < secondCount) {
                return 1;
            } else if (firstCount > secondCount) {
                return -1;
            } else if (firstCount == secondCount) {
                return 0;
            }
        }
        // Reached for two files, or when either path is neither a file nor a directory.
        return a.path.compareTo(b.path);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((FileItem) a, (FileItem) b);
    }
}
