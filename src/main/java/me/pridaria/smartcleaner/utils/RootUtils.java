package me.pridaria.smartcleaner.utils;

import me.pridaria.smartcleaner.StorageInfo;

/**
 * The root result that StorageInfo holds.
 */
public final class RootUtils {

    public static boolean isRooted() {
        // Only reads the result StorageInfo already holds and runs no check of its own.
        return StorageInfo.getInstance().getRootResult().isRooted();
    }
}
