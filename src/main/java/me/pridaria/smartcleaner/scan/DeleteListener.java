/*
 * Deletion callbacks: lifecycle events, one call per removed path, and progress as total and
 * count.
 */
package me.pridaria.smartcleaner.scan;

import me.pridaria.smartcleaner.core.control.ExecutorCallback;

public interface DeleteListener extends ExecutorCallback {
    void onFileDeleted(String path);

    void onProgress(long total, long progress);
}
