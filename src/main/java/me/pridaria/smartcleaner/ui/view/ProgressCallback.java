/*
 * Callback contract for a file scan: start, each file result and item container, fractional
 * progress, running totals, a category summary, pause, resume and finish.
 */
package me.pridaria.smartcleaner.ui.view;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.ui.junk.JunkScanInfoContainer;

public interface ProgressCallback {
    void onStart();
    void onScanResult(FileItem item);
    void onProgress(float progress);
    /**
     * Totals arrive as longs: maximum and current progress, found count and size, filtered count
     * and size, and aborted count.
     */
    void onStats(long maxProgress, long currenProgress, long foundItemCount, long foundSize, long filterItemCount, long filterSize, long abortedItemCount);
    void onSummary(CleanCategory categories);
    void onItem(JunkScanInfoContainer container);
    void onPause();
    void onResume();
    void onFinish();
}
