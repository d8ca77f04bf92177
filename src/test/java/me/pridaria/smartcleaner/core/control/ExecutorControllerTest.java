/*
 * Drives ExecutorController with an Executor whose handler blocks on item 1 until the test
 * releases gate, so pause is applied while the worker is known to be mid-run. events records
 * callbacks and items in order; applied counts each pause or resume that has reached the Executor;
 * finished opens on onStop. Each test fills the item list, starts, waits for item 1 and pauses.
 * The two tests differ in whether the gate opens before or after resume.
 */
package me.pridaria.smartcleaner.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorControllerTest {
    /**
     * A copy-on-write list, because the worker and control threads append while the test thread
     * reads and compares it.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /** Item 1 is held until the test lets it go. */
    private final Semaphore gate = new Semaphore(0);
    /**
     * Released once by each pause or resume override after super has run.
     */
    private final Semaphore applied = new Semaphore(0);
    /**
     * Opened only by onStop, so every run is expected to end with stop, whether it completes or
     * not.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private final ExecutorController controller = new ExecutorController();
    private final List<Integer> items = new ArrayList<Integer>();

    /**
     * Records items 1 and 2 and takes 1 ms for each later one; pause and resume also tell the test
     * when the control thread has applied them.
     */
    private final Executor executor = new Executor() {
        public ItemHandler getHandler() {
            return new ItemHandler() {
                public boolean handle(Object obj) {
                    int item = (Integer) obj;
                    // Only items 1 and 2 are logged, so the expected event list stays short at any
                    // item count. Later items sleep 1 ms each, so 10000 items keep the run alive
                    // for seconds.
                    if (item <= 2) {
                        events.add("item " + item);
                    } else {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            // An interrupt during the sleep ends the item with false.
                            return false;
                        }
                    }
                    if (item == 1) {
                        // Holds the worker on item 1 until gate gets a permit, which is released
                        // by the test or by shutDown.
                        gate.acquireUninterruptibly();
                    }
                    return true;
                }

                public boolean handle(Object key, Object value) {
                    return false;
                }
            };
        }

        public ExecutorCallback getCallback() {
            return new ExecutorCallback() {
                public void onStart() { events.add("start"); }
                public void onError(int errorCode, Exception e) { events.add("error " + errorCode); }
                public void onComplete() { events.add("complete"); }
                public void onPause() { events.add("pause"); }
                public void onResume() { events.add("resume"); }
                public void onStop() { events.add("stop"); finished.countDown(); }
            };
        }

        // No filters and no entries, so only the items list drives the run.
        public List<ItemFilter> getFilters() { return null; }
        public List<?> getItems() { return items; }
        public Map<?, ?> getEntries() { return null; }

        @Override
        public void pause() {
            super.pause();
            applied.release();
        }

        @Override
        public void resume() {
            super.resume();
            applied.release();
        }
    };

    /**
     * Fills items 1 to count, starts, waits up to 500 × 10 ms for item 1, then pauses and waits up
     * to 5 s for the pause to be applied.
     */
    private void startRunOver(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            items.add(i);
        }
        controller.addExecutor(executor).initialize();
        controller.start();
        for (int i = 0; i < 500 && !events.contains("item 1"); i++) {
            Thread.sleep(10);
        }
        controller.pause();
        assertTrue(applied.tryAcquire(5, TimeUnit.SECONDS));
    }

    @After
    public void shutDown() throws Exception {
        // Frees a worker that is still blocked on item 1, so finalize does not wait on it.
        gate.release();
        controller.finalize();
    }

    @Test
    public void startPauseResumeStopReachEachCallback() throws Exception {
        // 10000 items keep the run from finishing before pause and stop act on it.
        startRunOver(10000);
        gate.release();
        for (int i = 0; i < 500 && !events.contains("pause"); i++) {
            Thread.sleep(10);
        }
        // The gate is opened first, so the pause callback fires at the next item. Item 2 then runs
        // only after resume, and stop ends the run without complete.
        controller.resume();
        controller.stop();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("start", "item 1", "pause", "resume", "item 2", "stop"), events);
    }

    @Test
    public void resumeBeforeTheWorkerParksLetsTheRunComplete() throws Exception {
        // Only 3 items; resume is applied while the worker still blocks on item 1, so it never
        // pauses and the run reaches complete.
        startRunOver(3);
        controller.resume();
        assertTrue(applied.tryAcquire(5, TimeUnit.SECONDS));
        gate.release();
        // The wait's result is not asserted; the event list below shows whether stop was reached.
        finished.await(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start", "item 1", "item 2", "complete", "stop"), events);
    }
}
