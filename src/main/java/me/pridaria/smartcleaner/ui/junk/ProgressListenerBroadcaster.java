/*
 * Fans each scan progress callback out to every registered ProgressCallback in registration order,
 * acting itself as one ProgressCallback for the JunkScanner that owns it. Each method loops over
 * the same listener list and forwards its arguments unchanged, except onStats. Listeners run on
 * whatever thread calls the broadcaster.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.ui.view.ProgressCallback;

class ProgressListenerBroadcaster implements ProgressCallback {
    final JunkScanner owner;
    /**
     * Unsynchronized ArrayList, so adding, removing and dispatching are not guarded against
     * concurrent threads.
     */
    private List listeners;

    public ProgressListenerBroadcaster(JunkScanner junkScanner) {
        super();
        owner = junkScanner;
        listeners = new ArrayList();
    }


    public void onStart() {
        // The size is re-read on each pass. A listener added during dispatch is called in the same
        // pass, while one removed during dispatch can make the next listener be skipped.
        for (int i = 0; i < listeners.size(); ++i) {
            ((ProgressCallback) listeners.get(i)).onStart();
        }
    }

    public void onProgress(float progress) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((ProgressCallback) listeners.get(i)).onProgress(progress);
        }
    }

    public void onStats(long totalApkSize, long totalCacheSize,
                        long totalTempSize, long totalRedundantSize,
                        long totalAdSize, long totalCacheSize2, long totalUninstalledSize) {
        for (int i = 0; i < listeners.size(); ++i) {
            // the last two sizes are passed on in swapped order
            ((ProgressCallback) listeners.get(i)).onStats(
                    totalApkSize, totalCacheSize, totalTempSize,
                    totalRedundantSize, totalAdSize,totalUninstalledSize,
                    totalCacheSize2);
        }
    }

    public void onScanResult(FileItem item) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((ProgressCallback) listeners.get(i)).onScanResult(item);
        }
    }

    public void onSummary(CleanCategory summary) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((ProgressCallback) listeners.get(i)).onSummary(summary);
        }
    }

    public void onItem(JunkScanInfoContainer container) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((ProgressCallback) listeners.get(i)).onItem(container);
        }
    }

    public void onPause() {
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressCallback) listeners.get(i)).onPause();
        }
    }

    public void onResume() {
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressCallback) listeners.get(i)).onResume();
        }
    }

    public void onFinish() {
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressCallback) listeners.get(i)).onFinish();
        }
    }

    public void addListener(ProgressCallback callback) {
        // Null and already-registered callbacks are ignored, so each listener gets every event
        // once.
        if (callback != null && !this.listeners.contains(callback)) {
            this.listeners.add(callback);
        }
    }

    public void removeListener(ProgressCallback callback) {
        // Removing an unregistered callback is a no-op.
        this.listeners.remove(callback);
    }
}
