/*
 * Decides whether a path is a cache path. It is true when the path names the cache directory of
 * the given StorageInfo, or contains the fixed app_webview/Cache fragment. Only the last name of
 * that cache directory is kept, so a directory of the same name anywhere in the path matches.
 */
package me.pridaria.smartcleaner.scan;

import java.io.File;

import me.pridaria.smartcleaner.StorageInfo;

public final class CachePathMatcher {
    private final String cacheDirName;
    private final String webViewCachePath;

    public CachePathMatcher(StorageInfo info) {
        this.cacheDirName = info.getCacheDir().getName();
        this.webViewCachePath = "app_webview/Cache";
    }

    private boolean matchesCacheDirName(String path) {
        // A plain case-sensitive substring test comes first, so with a name of cache even
        // /sdcard/cachedata/x matches. The segment loop only adds case-insensitive whole segments,
        // such as /sdcard/Cache/x.
        boolean ok = path.indexOf(cacheDirName) != -1;

        if (!ok) {
            int index = path.indexOf(File.separator);
            // index moves from separator to separator, so each whole segment is a candidate; a
            // trailing segment with no closing separator is never checked.
            while (-1 != index && index < path.length()) {
                int from = index + 1;
                int pos = path.indexOf(File.separator, from);
                if (-1 != pos && from <= pos) {
                    ok = cacheDirName.equalsIgnoreCase(path.substring(from, pos));
                }
                if (ok) {
                    break;
                }
                index = pos;
            }
        }
        return ok;
    }

    private boolean matchesWebViewCache(String path) {
        boolean ok = path.indexOf(webViewCachePath) != -1;

        if ( !ok ) {
            ok = false;
            int index1 = path.indexOf(File.separator);
            if (-1 != index1 && index1 < path.length()) {
                int index2 = path.indexOf(File.separator, index1 + 1);
                if (-1 != index2) {
                    int end = path.indexOf(File.separator, index2 + 1);
                    if ( -1 != end && index1 + 1 <= end ) {
                        ok = webViewCachePath.equals( path.substring( index1 + 1, end ) );
                    }
                }
            }
        }

        return ok;
    }

    public boolean isCachePath( String path ) {
        return matchesCacheDirName( path ) || matchesWebViewCache( path );
    }
}
