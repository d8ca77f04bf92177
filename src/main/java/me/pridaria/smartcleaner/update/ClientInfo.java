/*
 * Builds a version string from the clean library's version, empty when none is reported.
 */
package me.pridaria.smartcleaner.update;

import android.content.Context;

import me.pridaria.smartcleaner.cache.model.PackageInfo2;
import me.pridaria.smartcleaner.data.CleanLibraryManager;

public class ClientInfo {
    public static String getVersionString(Context context) {
        PackageInfo2 info = CleanLibraryManager.getVersion();
        String vs = "";
        if (info == null)
            return vs;
        // Parts are joined with no separator, so 1, 2 and 3 give "123".
        vs = String.format("%s%s%s", info.major, info.minor, info.build);
        return vs;
    }
}
