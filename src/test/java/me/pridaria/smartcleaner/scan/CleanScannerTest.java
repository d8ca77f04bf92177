package me.pridaria.smartcleaner.scan;

import static org.junit.Assert.assertEquals;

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
}
