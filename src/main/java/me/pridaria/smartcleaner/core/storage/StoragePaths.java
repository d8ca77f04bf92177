package me.pridaria.smartcleaner.core.storage;

import android.os.Environment;

/**
 * Provides access to vital storage paths using {@link Environment}
 */
public final class StoragePaths {
    /**
     * Returns the data directory path, canonical if it can be resolved
     */
    public static String getDataDirectoryPath() {
        String dataDirectoryPath;

        // getCanonicalPath resolves symlinks but may throw IOException or SecurityException;
        // either falls back to the unresolved absolute path.
        try {
            dataDirectoryPath = Environment.getDataDirectory().getCanonicalPath();
        } catch (Exception e) {
            dataDirectoryPath = Environment.getDataDirectory().getAbsolutePath();
        }
        return dataDirectoryPath;
    }

    /**
     * Returns the primary shared/external storage directory path, canonical if it can be resolved
     */
    public static String getExternalStoragePath() {
        String path;
        try {
            // Same fallback as the data directory: the unresolved absolute path if
            // canonicalisation throws.
            path = Environment.getExternalStorageDirectory().getCanonicalPath();
        } catch (Exception e) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();

        }
        return path;
    }
}
