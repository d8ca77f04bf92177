/*
 * Listener for a scan organized by category: lifecycle events, a notice and an error per category,
 * one call per found item, and progress.
 */
package me.pridaria.smartcleaner.scan;

public interface ScanCallback {
    void onStart();

    void onCategory(CleanCategory type);

    void onCategoryError(CleanCategory type, int error, Exception e);

    void onItem(FileItem item);

    void onPause();

    void onResume();

    void onStop();

    void onFinish();

    void onProgress(long total, long progress);
}
