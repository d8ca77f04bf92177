/*
 * Collects a scan's listener callbacks as event strings, together with the delivered CleanItems,
 * and lets a test block until the scan finishes.
 */
package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.ui.view.TaskListener;

/**
 * Test helper: records what JunkScanner's memory and CPU scans tell the views, in order.
 */
public class ScanRecorder implements TaskListener {
    /**
     * Events follow this class's mapping: onPause records "start", onData "item", onStart
     * "complete", and onError "error " followed by the exception.
     */
    public final List<String> events = new ArrayList<>();
    final List<CleanItem> items = new ArrayList<>();

    void awaitComplete() {
        // Waits up to 10 s, running the main looper's pending tasks each round so that callbacks
        // posted there are delivered; on timeout the assertion below fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("complete") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("scan completes", events.contains("complete"));
    }

    List<String> packages() {
        List<String> names = new ArrayList<>();
        for (CleanItem item : items)
            names.add(item.packageName);
        // Sorting lets tests compare the names regardless of delivery order.
        Collections.sort(names);
        return names;
    }

    @Override
    public void onPause() {
        events.add("start");
    }

    @Override
    public void onData(CleanItem data) {
        events.add("item");
        items.add(data);
    }

    @Override
    public void onStart() {
        events.add("complete");
    }

    @Override
    public void onError(int errorCode, Exception error) {
        events.add("error " + error);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }
}
