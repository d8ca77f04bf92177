package me.pridaria.smartcleaner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        scanner.setListener((ScanCallback) Proxy.newProxyInstance(ScanCallback.class.getClassLoader(),
                new Class[] {ScanCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFinish"))
                        finishes[0]++;
                    return null;
                }));
        scanner.finishedStates.put(CleanCategory.TEMPORARY, true);
        scanner.finishedStates.put(CleanCategory.AD, true);
        scanner.dispatchFinish();
        scanner.dispatchFinish();
        assertEquals(1, finishes[0]);
    }

    /** A category marked done on a new tracker leaves the others waited for. */
    @Test
    public void waitersWakeOnlyWhenEveryCategoryIsDone() throws Exception {
        TypeTracker tracker = new TypeTracker(new CleanCategory[] {CleanCategory.APPLICATION_CACHE, CleanCategory.AD});
        tracker.markTypeDone(CleanCategory.APPLICATION_CACHE, 2);
        Thread waiter = new Thread(() -> {
            try {
                tracker.awaitAll(10);
            } catch (InterruptedException e) {
            }
        });
        waiter.start();
        waiter.join(300);
        assertTrue(waiter.isAlive());
        tracker.markTypeDone(CleanCategory.AD, 3);
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }
}
