/*
 * Runs a subclass-supplied batch of items on its own worker thread, passing each one to a handler
 * and reporting progress through a callback. start spawns the thread. run dispatches the list from
 * getItems, or the map from getEntries when that list is null, and skips any item a filter
 * accepts. pause, resume and stop act through the volatile running and paused flags and pauseLock,
 * which the worker checks before each item and each filter.
 */
package me.pridaria.smartcleaner.core.control;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.utils.Logger;

public abstract class Executor implements Runnable, Controllable {

    private static final String TAG = Executor.class.getSimpleName();

    private Thread thread;
    /**
     * Monitor the worker parks on while paused; resume and stop notify it.
     */
    private final Object pauseLock = new Object();
    /**
     * Volatile so the worker and the controlling thread see each other's changes without locking.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;

    public abstract ItemHandler getHandler();

    public abstract ExecutorCallback getCallback();

    public abstract List<ItemFilter> getFilters();

    public abstract List<?> getItems();

    public abstract Map<?, ?> getEntries();

    /**
     * Called before each item and each filter. Checking paused while holding pauseLock stops a
     * resume from clearing the flag and notifying between the check and the wait. On an
     * interruption, the error goes to the callback and the worker carries on.
     */
    private void waitIfPaused(final ExecutorCallback callback) {
        synchronized (pauseLock) {
            if (paused) {
                try {
                    callback.onPause();
                    pauseLock.wait();
                    paused = false;
                    callback.onResume();
                } catch (InterruptedException e) {
                    callback.onError(4,
                            e);
                }
            }
        }
    }

    /**
     * Filters act as exclusions: an item reaches the handler only when no filter accepts it. For
     * example, with a filter accepting null, the list [a, null, b] sends only a and b. A false
     * from the handler ends the run without onComplete.
     */
    private void dispatchListWithFilters(final ItemHandler handler, final List<ItemFilter> filters, final List<?> list,
                                         final ExecutorCallback callback) throws ControllerException {

        boolean complete = true;

        final Iterator<?> iterator = list.iterator();

        while (iterator.hasNext()) {

            if (!running) {
                complete = false;
                break;
            }

            waitIfPaused(callback);

            final Object obj = iterator.next();

            boolean filtered = false;

            for (final ItemFilter filter : filters) {

                if (!running) {
                    complete = false;
                    break;
                }

                waitIfPaused(callback);

                if (filter.accept(obj)) {
                    filtered = true;
                    break;
                }
            }

            if (filtered) {
                continue;
            }

            if (!handler.handle(obj)) {
                complete = false;
                break;
            }
        }

        if (complete) {
            callback.onComplete();
        }
    }

    /**
     * Same as the list form but over map entries, passing key and value to both the filters and
     * the handler; order follows the map's entry set.
     */
    private void dispatchMapWithFilters(final ItemHandler handler, final List<ItemFilter> filters,
                                        final Map<?, ?> map, final ExecutorCallback callback) throws ControllerException {

        boolean complete = true;

        final Iterator<?> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {

            if (!running) {
                complete = false;
                break;
            }

            waitIfPaused(callback);

            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

            boolean filtered = false;
            for (final ItemFilter filter : filters) {

                if (!running) {
                    complete = false;
                    break;
                }

                waitIfPaused(callback);

                if (filter.accept(entry.getKey(), entry.getValue())) {
                    filtered = true;
                    break;
                }
            }

            if (filtered) {
                continue;
            }

            if (!handler.handle(entry.getKey(), entry.getValue())) {
                complete = false;
                break;
            }
        }

        if (complete) {
            callback.onComplete();
        }
    }

    /**
     * Stops at the first false from the handler or when running is cleared, and calls onComplete
     * only if neither happened.
     */
    private void dispatchList(final ItemHandler handler, final List<?> list,
                              final ExecutorCallback callback) throws ControllerException {

        boolean complete = true;

        final Iterator<?> iterator = list.iterator();

        while (iterator.hasNext()) {

            if (!running) {
                complete = false;
                break;
            }

            waitIfPaused(callback);

            final Object obj = iterator.next();

            if (!handler.handle(obj)) {
                complete = false;
                break;
            }
        }

        if (complete) {
            callback.onComplete();
        }
    }

    private void dispatchMap(final ItemHandler handler, final Map<?, ?> map,
                             final ExecutorCallback callback) throws ControllerException {

        boolean complete = true;

        final Iterator<?> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {

            if (!running) {
                complete = false;
                break;
            }

            waitIfPaused(callback);

            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

            if (!handler.handle(entry.getKey(), entry.getValue())) {
                complete = false;
                break;
            }
        }

        if (complete) {
            callback.onComplete();
        }
    }

    @Override
    public void start() throws ControllerException {
        // A callback is required because run reports everything through it.
        if (getCallback() == null) {
            throw new ControllerException("Executor Start Failed, Because No Callback Available");
        }

        // Restarting a live executor first stops and joins the previous worker, so the old thread
        // has ended before a new one starts.
        if (running) {
            stop();
        }

        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void pause() {
        // Only sets the flag; the worker parks at its next check point, so the current handler
        // call finishes first.
        if (running) {
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (!running) {
            return;
        }

        // Clearing the flag under the lock also resumes a worker that has not parked yet.
        if (paused) {
            synchronized (pauseLock) {
                paused = false;
                pauseLock.notify();
            }
        }
    }

    @Override
    public void stop() throws ControllerException {
        // A parked worker cannot notice running going false, so it is notified on each pass until
        // it wakes and clears paused; only then is running cleared. For example, if paused and
        // running: the first pass notifies, the worker resets paused, and the next pass stops it.
        while (running) {
            if (paused) {
                synchronized (pauseLock) {
                    pauseLock.notify();
                }
            } else {
                running = false;
            }
        }

        if (thread != null) {
            // Joins in one-second slices until the worker has ended; an interruption of the caller
            // becomes a ControllerException.
            while (thread.isAlive()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    throw new ControllerException(e);
                }
            }

            thread = null;
        }
    }

    @Override
    public void run() {

        Logger.info(TAG, "Executor[" + thread.getId() + "] Started : " + System.currentTimeMillis());
        running = true;

        final ExecutorCallback callback = getCallback();
        callback.onStart();

        final ItemHandler handler = getHandler();

        // A missing handler is reported through onError and dispatching is skipped, but onStop
        // still follows.
        if (handler == null) {
            callback.onError(38,
                    new NullPointerException("Executor Run Failed, Because Handler Not Implemented"));
        } else {
            // A non-null list wins, and the map is read only when getItems returns null. When both
            // are null, nothing is dispatched and onComplete is not called.
            final List<?> list = getItems();
            if (list != null) {
                try {
                    final List<ItemFilter> filters = getFilters();
                    if (filters == null || filters.isEmpty()) {
                        dispatchList(handler, list, callback);
                    } else {
                        dispatchListWithFilters(handler, filters, list, callback);
                    }
                } catch (ControllerException e) {
                    callback.onError(8, e);
                }
            } else {
                final Map<?, ?> map = getEntries();
                if (map != null) {
                    try {
                        final List<ItemFilter> filters = getFilters();
                        if (filters == null || filters.isEmpty()) {
                            dispatchMap(handler, map, callback);
                        } else {
                            dispatchMapWithFilters(handler, filters, map, callback);
                        }
                    } catch (ControllerException e) {
                        callback.onError(8, e);
                    }
                }
            }
        }

        // Cleared before onStop; this also ends any stop() loop spinning on this flag.
        running = false;

        callback.onStop();

        Logger.info(TAG, "Executor[" + thread.getId() + "] Stopped : " + System.currentTimeMillis());
    }
}
