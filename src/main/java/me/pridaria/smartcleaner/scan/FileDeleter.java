/*
 * Public entry point for deleting a list of scanned FileItems, run by one DeleteEnumerator under
 * an ExecutorController. It holds the state the enumerator reads directly: context, listener, file
 * list, progress counter and the RecursiveCleaner engine. Callers set a context (which initializes
 * the task), a file list and a listener, then start. Setters and counter changes lock on the
 * FileDeleter class, a lock shared by all instances.
 */
package me.pridaria.smartcleaner.scan;

import android.content.Context;

import java.util.List;

import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.core.control.ExecutorController;
import me.pridaria.smartcleaner.core.engine.Cleaner;
import me.pridaria.smartcleaner.core.engine.RecursiveCleaner;

public final class FileDeleter implements Controllable {
    static final String tag = FileDeleter.class.getSimpleName();

    Context context = null;
    private ExecutorController task = null;
    DeleteListener listener = null;
    ScanCounter progress = null;
    /**
     * Sorted in place by DeleteEnumerator.getItems, so the list passed to setFiles is reordered.
     */
    List files = null;
    Cleaner engine = null;

    public FileDeleter() {
        this.task = new ExecutorController()
                .addExecutor(new DeleteEnumerator(this));

        this.progress = new ScanCounter();
        this.engine = new RecursiveCleaner();
    }

    void addProgress(int inc) {
        synchronized (FileDeleter.class) {
            progress.add(inc);
        }
    }

    final void resetProgress() {
        synchronized (FileDeleter.class) {
            progress.reset();
        }
    }

    @Override
    public void start() throws ControllerException {
        // Progress is not reset here; the enumerator's getItems resets it when the run fetches its
        // items.
        task.start();
    }

    public void setContext(Context context) throws ControllerException {
        this.context = context;
        task.initialize();
    }

    public void setFiles(List files) throws ControllerException {
        if (null == files) {
            throw new ControllerException("Deleter Set Data Failed, Because No Data Available");
        }

        synchronized (FileDeleter.class) {
            this.files = files;
        }
    }

    public void setListener(DeleteListener listener) throws ControllerException {
        if (null == listener) {
            throw new ControllerException("Deleter Set Listener Failed, Because No Listener Available");
        }

        synchronized (FileDeleter.class) {
            this.listener = listener;
        }
    }

    @Override
    public void pause() throws ControllerException {
        task.pause();
    }

    @Override
    public void resume() throws ControllerException {
        task.resume();
    }

    @Override
    public void stop() throws ControllerException {
        task.stop();
    }

    @Override
    public void finalize() throws ControllerException {
        task.finalize();
        // The counter is zeroed after the task is finalized, so a later read of progress sees 0 of
        // 0.
        progress.reset();
    }
}
