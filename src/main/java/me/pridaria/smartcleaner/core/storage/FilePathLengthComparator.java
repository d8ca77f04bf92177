/*
 * Raw comparator that orders File objects by absolute path length, longest first, with equal
 * lengths comparing as 0.
 */
package me.pridaria.smartcleaner.core.storage;

import java.io.File;
import java.util.Comparator;

final class FilePathLengthComparator implements Comparator {
    public @Override
    int compare(Object o1, Object o2) {
        // Both arguments are cast to File; for example, lengths 12 and 5 give -1, so the
        // 12-character path sorts first.
        return ((File) o2).getAbsolutePath().length() > ((File) o1).getAbsolutePath().length() ? 1
                : (((File) o2).getAbsolutePath().length() < ((File) o1).getAbsolutePath().length() ? -1
                : 0);
    }
}
