/*
 * Scans running apps for CPU cooling candidates through one CpuTempScanner run by an
 * ExecutorController, and relays the results to a CpuTempListener. The scanner records its latest
 * TaskState under CleanType.CPU_TEMP in stateMap and then calls the matching notify method. That
 * method reaches the listener only when every recorded state equals the given state; with a single
 * scanner, each change passes. start(Context, CpuTempListener) must come before start(), since the
 * notify methods lock on the listener and call it.
 */
package me.pridaria.smartcleaner.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.core.control.ExecutorController;

public final class CpuTempCleaner implements Controllable {

    private static CpuTempCleaner instance = null;
    Context context = null;
    CpuTempListener listener = null;
    /**
     * Maps each task key to its latest TaskState. It is wrapped in a synchronized map so that
     * callback writes and the copy taken in isAllInState do not interleave.
     */
    Map stateMap = null;
    private ExecutorController engine = null;

    public CpuTempCleaner() {
        this.engine = new ExecutorController().addExecutor(new CpuTempScanner(this));
        this.stateMap = Collections.synchronizedMap(new HashMap(1));
    }

    /** 所有任务均处于指定状态时返回 true */
    private boolean isAllInState(TaskState state) {
        // An empty map gives false, so no notification goes out before a task has recorded a
        // state.
        boolean status = false;
        if (!stateMap.isEmpty()) {
            // A copy made under the map's lock, so a state recorded meanwhile cannot break the walk.
            Iterator it = new ArrayList(stateMap.values()).iterator();
            while (it.hasNext())
                if (it.next() != state)
                    return status;
            return true;
        }
        return status;
    }

    @Override
    public void start() throws ControllerException {
        this.engine.start();
    }

    public void start(Context context, CpuTempListener listener) throws ControllerException {
        this.context = context;
        this.listener = listener;
        this.engine.initialize();
    }

    public void notifyItem(CleanItem item) {
        synchronized (this.listener) {
            this.listener.onItem(item);
        }
    }

    @Override
    public void pause() throws ControllerException {
        this.engine.pause();
    }

    @Override
    public void resume() throws ControllerException {
        this.engine.resume();
    }

    @Override
    public void stop() throws ControllerException {
        this.engine.stop();
    }

    public void notifyStart() {
        if (isAllInState(TaskState.START)) {
            synchronized (this.listener) {
                this.listener.onStart();
            }
        }
    }

    public void notifyPause() {
        if (isAllInState(TaskState.PAUSE)) {
            synchronized (this.listener) {
                this.listener.onPause();
            }
        }
    }

    @Override
    public void finalize() throws ControllerException {
        // Recorded states are cleared so a later run starts from an empty map; the listener
        // reference is kept.
        this.engine.finalize();
        this.stateMap.clear();
    }

    public void notifyResume() {
        if (isAllInState(TaskState.RESUME)) {
            synchronized (this.listener) {
                this.listener.onResume();
            }
        }
    }

    public void notifyStop() {
        if (isAllInState(TaskState.STOP)) {
            synchronized (this.listener) {
                this.listener.onStop();
            }
        }
    }

    public void notifyComplete() {
        if (isAllInState(TaskState.COMPLETE)) {
            synchronized (this.listener) {
                this.listener.onComplete();
            }
        }
    }
}
