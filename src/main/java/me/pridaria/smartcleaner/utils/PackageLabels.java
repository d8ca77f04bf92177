package me.pridaria.smartcleaner.utils;

import java.io.File;

/**
 * A display name for a file that has no app label: its file name.
 */
public final class PackageLabels {

    public static String getLabel(String path) {
        // Only the last path element is kept, so "/sdcard/old.apk" gives "old.apk".
        return new File(path).getName();
    }

    public static String labelFromPath(String path) {
        return getLabel(path);
    }
}
