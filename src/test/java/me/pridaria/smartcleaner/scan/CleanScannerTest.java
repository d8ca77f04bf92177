package me.pridaria.smartcleaner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.pridaria.smartcleaner.StorageInfo;

@RunWith(RobolectricTestRunner.class)
public class CleanScannerTest {

    /**
     * The last two tasks complete together: both have marked their category before either checks,
     * so both find every category done. The scan still finishes once.
     */
    @Test
    public void tasksCompletingTogetherFinishTheScanOnce() throws Exception {
        final int[] finishes = {0};
        CleanScanner scanner = new CleanScanner();
        // Counts onFinish calls. Every callback returns null, which fits only methods returning
        // void or an object.
        scanner.setListener((ScanCallback) Proxy.newProxyInstance(ScanCallback.class.getClassLoader(),
                new Class[] {ScanCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFinish"))
                        finishes[0]++;
                    return null;
                }));
        // Both categories are marked done before either dispatch, as when two tasks finish at the
        // same moment.
        scanner.finishedStates.put(CleanCategory.TEMPORARY, true);
        scanner.finishedStates.put(CleanCategory.AD, true);
        // There is one dispatch per task, and the second must not report the finish again.
        scanner.dispatchFinish();
        scanner.dispatchFinish();
        assertEquals(1, finishes[0]);
    }

    /** A category marked done on a new tracker leaves the others waited for. */
    @Test
    public void waitersWakeOnlyWhenEveryCategoryIsDone() throws Exception {
        TypeTracker tracker = new TypeTracker(new CleanCategory[] {CleanCategory.APPLICATION_CACHE, CleanCategory.AD});
        // Only the first of two categories is done, so the waiter must stay blocked.
        tracker.markTypeDone(CleanCategory.APPLICATION_CACHE, 2);
        Thread waiter = new Thread(() -> {
            try {
                // This wait's bound has to outlast the 300 ms join below, or the thread ends by
                // timing out.
                tracker.awaitAll(10);
            } catch (InterruptedException e) {
            }
        });
        waiter.start();
        waiter.join(300);
        assertTrue(waiter.isAlive());
        // Marking the last category is what must wake the waiter, within the 5 s join.
        tracker.markTypeDone(CleanCategory.AD, 3);
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    /** A system-cache item between a folder and its file leaves the file first and itself last. */
    @Test
    public void deleteOrderPutsAFolderAfterItsFileAndSystemCacheLast() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "junk");
        File file = new File(dir, "a.tmp");
        dir.mkdirs();
        file.createNewFile();
        // Both the folder and its file exist on disk.
        FileItem folder = new FileItem(null, null, CleanCategory.AD, CleanLevel.CLEAN, null, dir.getPath(), 0, FileKind.DIRECTORY, null, false);
        FileItem cache = new FileItem("com.example", "Example", CleanCategory.SYSTEM_CACHE, CleanLevel.CLEAN, null, null, 100, FileKind.UNKNOWN, null, true);
        FileItem inside = new FileItem(null, null, CleanCategory.AD, CleanLevel.CLEAN, null, file.getPath(), 0, FileKind.FILE, null, true);
        List items = new ArrayList(Arrays.asList(folder, cache, inside));
        // Expected order: the file before its folder, then the system-cache item, which has no
        // path, after both.
        Collections.sort(items, new FileDepthComparator());
        assertEquals(Arrays.asList(inside, folder, cache), items);
    }

    /** Only a whole path segment named like the cache dir counts, not one that ends that way. */
    @Test
    public void aFolderEndingInCacheIsNoCachePath() {
        CachePathMatcher matcher = new CachePathMatcher(StorageInfo.getInstance());
        // "MyCache" ends in Cache, but it is not a segment named Cache.
        assertFalse(matcher.isCachePath("/sdcard/Pictures/MyCache/a.jpg"));
        assertTrue(matcher.isCachePath("/sdcard/Pictures/Cache/a.jpg"));
    }
}
