package me.pridaria.smartcleaner.scan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds per-category completion to the counter and wakes waiters once every category is done.
 */
final class TypeTracker extends ScanCounter {
    private final Object lock;
    private final CleanCategory[] types;
    private Map typeDone = null;
    private volatile boolean allDone = false;

    public TypeTracker(CleanCategory[] types) {
        this.types = types;
        this.lock = new Object();
        this.typeDone = new ConcurrentHashMap(this.types.length);
        this.allDone = false;
        this.resetTypes();
    }

    private void resetTypes() {
        for (CleanCategory type : types) {
            typeDone.put(type, Boolean.FALSE);
        }
    }

    private boolean allTypesDone() {
        boolean done = true;
        for (Object item : typeDone.entrySet()) {
            if (!(Boolean) ((Map.Entry) item).getValue()) {
                done = false;
                break;
            }
        }

        return done;
    }

    @Override
    public void reset() {
        super.reset();
        this.allDone = false;
        this.resetTypes();
    }

    // Blocks until every category has been marked done
    public void awaitAll(long waitTime) throws InterruptedException {
        // Waits in timed slices and rechecks allDone, so a missed notify costs at most waitTime.
        while (!allDone) {
            synchronized (lock) {
                lock.wait(waitTime);
            }
        }
    }

    /**
     * Each call adds its progress even if the category was already marked done. Calls are
     * serialised, so a call that saw a category still undone cannot write its stale result last.
     */
    public synchronized void markTypeDone(CleanCategory type, int total) {
        super.add(total);
        typeDone.put(type, true);
        allDone = allTypesDone();

        if (allDone) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
