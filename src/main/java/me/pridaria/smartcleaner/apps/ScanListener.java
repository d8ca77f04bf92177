/*
 * App-scan callbacks: lifecycle events plus one call per found app and one per processed package.
 */
package me.pridaria.smartcleaner.apps;

import me.pridaria.smartcleaner.core.control.ExecutorCallback;

public interface ScanListener extends ExecutorCallback {
    void onAppFound(AppInfo info);

    void onProgress(long total, long progress);
}
