/*
 * A public facade that runs one AppEnumerator under an ExecutorController and relays its events to
 * a single ScanListener. Callers set a context, which also initializes the task, then set a
 * listener, then start; pause, resume, stop and finalize delegate to the controller. Every
 * listener dispatch and every counter change holds the class-wide AppScanner lock, so events and a
 * listener swap never interleave, and all instances share that lock. Events raised while no
 * listener is set are dropped.
 */
package me.pridaria.smartcleaner.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.List;

import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.core.control.ExecutorController;

public final class AppScanner implements Controllable {
    static final String tag = AppScanner.class.getSimpleName();

    /**
     * Read directly by AppEnumerator for the package manager and this app's own package name; it
     * stays null until setContext is called.
     */
    Context context = null;
    private ExecutorController task = null;
    private ScanListener listener = null;
    private ProgressCounter counter = null;

    public AppScanner() {
        task = new ExecutorController()
                .addExecutor(new AppEnumerator(this));
        counter = new ProgressCounter();
    }

    /**
     * Changes total only; resetCounter in start is what returns it to zero between runs.
     */
    void addToCounter(int inc) {
        synchronized (AppScanner.class) {
            counter.add(inc);
        }
    }

    void notifyError(int code, Exception e) {
        synchronized (AppScanner.class) {
            if (null != listener)
                listener.onError(code, e);
        }
    }

    void notifyAppFound(AppInfo info) {
        synchronized (AppScanner.class) {
            if (null != listener)
                listener.onAppFound(info);
        }
    }

    final void dispatchStart() {
        synchronized (AppScanner.class) {
            if (null != listener)
                listener.onStart();
        }
    }

    final void dispatchPause() {
        synchronized (AppScanner.class) {
            if (null != listener)
                listener.onPause();
        }
    }

    final void dispatchResume() {
        synchronized (AppScanner.class) {
            if (null != listener)
                listener.onResume();
        }
    }

    final void dispatchStop() {
        synchronized (AppScanner.class) {
            if (null != listener)
                listener.onStop();
        }
    }

    final void dispatchFinish() {
        synchronized (AppScanner.class) {
            if (null != listener)
                listener.onComplete();
        }
    }

    /**
     * Increments before reporting, so the n-th processed item reports (total, n), for example
     * (150, 1) for the first of 150.
     */
    final void countProcessed() {
        synchronized (AppScanner.class) {
            counter.processed++;
            if (null != listener)
                listener.onProgress(counter.total, counter.processed);
        }
    }

    private void resetCounter() {
        synchronized (AppScanner.class) {
            counter.reset();
        }
    }

    // Readable APK that is either outside /data/app or belongs to a system app
    boolean isAppAccessible(PackageInfo info) {
        // A readable /system/app APK passes on the path test alone, while a readable /data/app APK
        // passes only when FLAG_SYSTEM is set.
        final File src = new File(info.applicationInfo.sourceDir);
        return src.exists() && src.canRead()
                && (!src.getAbsolutePath().startsWith("/data/app") || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Linear scan of the process snapshot for a process whose name equals the package name
     * exactly.
     */
    boolean isProcessRunning(String pkgname, List procs) {
        boolean found = false;

        for (ActivityManager.RunningAppProcessInfo proc : (List<ActivityManager.RunningAppProcessInfo>) procs) {
            if (pkgname.equals(proc.processName)) {
                found = true;
                break;
            }
        }

        return found;
    }

    @Override
    public void start() throws ControllerException {
        // The reset comes before task.start so that the enumerator's addToCounter starts from
        // zero.
        resetCounter();
        task.start();
    }

    /**
     * Must be called before start, because the enumerator reads this context in getItems and on
     * every item.
     */
    public void setContext(Context context) throws ControllerException {
        this.context = context;
        task.initialize();
    }

    public void setListener(ScanListener listener) throws ControllerException {
        // A null listener is rejected, so once a listener is set it can be replaced but never
        // cleared.
        if (null == listener) {
            throw new ControllerException("Scanner Set Listener Failed, Because No Listener Available");
        }

        synchronized (AppScanner.class) {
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
    }
}
