package me.pridaria.smartcleaner.core.util;

/**
 * Path text helpers.
 */
public final class PathUtils {

    /**
     * Collapses repeated separators and drops a trailing one, so "a//b/" gives "a/b"; a plain name
     * comes back unchanged.
     */
    public static String normalize(String path) {
        String result = path.replaceAll("/{2,}", "/");
        // The length check keeps "/" as it is, so "//" gives "/" rather than an empty string.
        if (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
