/*
 * Scans running apps for memory cleanup through one MemoryScanner driven by an ExecutorController,
 * and reports the results to a MemoryListener. The scanner stores its latest TaskState under
 * CleanType.USER_APP in stateMap and then calls a notify method. That method reaches the listener
 * only when every recorded state matches; with one scanner, each change passes. Every listener
 * access happens under this object's monitor and checks for null, and stop and finalize clear the
 * listener, so callbacks that arrive afterwards are dropped silently. Call start(Context,
 * MemoryListener) to initialize the engine before start().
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

/**
 * <p class="note">
 *     清理数据引擎入口类
 * </p>
 */
public final class MemoryCleaner implements Controllable {

    /** 单例字段 */
    private static MemoryCleaner instance = null;
    /** 应用上下文对象 */
    Context context = null;
    /** 回调监听对象 */
    private MemoryListener listener = null;
    /** 任务状态集合 */
    Map stateMap = null;
    /** 控制引擎 */
    private ExecutorController engine = null;

    /**
     * 构造函数
     */
    public MemoryCleaner() {
        this.engine = new ExecutorController().addExecutor(new MemoryScanner(this));
        this.stateMap = Collections.synchronizedMap(new HashMap(1));
    }

    /**
     * 判断状态结果集：所有任务均处于指定状态时返回 true
     */
    private boolean isAllInState(TaskState state) {
        // An empty map gives false, so nothing is reported until a task has recorded a state.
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


    /**
     * {@inheritDoc}
     */
    @Override
    public void start() throws ControllerException {
        this.engine.start();
    }

    /**
     * <p class="note">带参启动引擎</p>
     * @param context 应用上下文
     * @param listener 回调监听
     * @throws ControllerException 控制异常
     */
    public void start(Context context, MemoryListener listener) throws ControllerException {
        this.context = context;
        // Set under the same lock that the notify methods hold, so callbacks on other threads see
        // the new listener.
        synchronized (this) {
            this.listener = listener;
        }
        this.engine.initialize();
    }

    /**
     * 通知错误
     * @param status 返回状态
     * @param e 异常对象
     */
    public void notifyError(int status, Exception e) {
        synchronized (this) {
            if (listener != null) {
                listener.onError(status, e);
            }
        }
    }

    /**
     * 通知清理项
     * @param item 清理对象
     */
    public void notifyItem(CleanItem item) {
        synchronized (this) {
            if (listener != null) {
                listener.onItem(item);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pause() throws ControllerException {
        this.engine.pause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resume() throws ControllerException {
        this.engine.resume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() throws ControllerException {
        // The engine is stopped first and the listener is dropped afterwards. Any later
        // notification finds null and is skipped, so start(Context, MemoryListener) must be called
        // again to receive events.
        this.engine.stop();
        synchronized (this) {
            if (listener != null) {
                listener = null;
            }
        }
    }

    /**
     * 通知开始
     */
    public void notifyStart() {
        // The state check runs outside the lock; only the listener call is guarded.
        if (isAllInState(TaskState.START)) {
            synchronized (this) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    /**
     * 通知暂停
     */
    public void notifyPause() {
        if (isAllInState(TaskState.PAUSE)) {
            synchronized (this) {
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finalize() throws ControllerException {
        this.engine.finalize();
        // Recorded states are cleared so a later run does not inherit the last run's state.
        this.stateMap.clear();
        synchronized (this) {
            if (listener != null) {
                listener = null;
            }
        }
    }

    /**
     * 通知恢复
     */
    public void notifyResume() {
        if (isAllInState(TaskState.RESUME)) {
            synchronized (this) {
                if (listener != null) {
                    listener.onResume();
                }
            }
        }
    }

    /**
     * 通知停止
     */
    public void notifyStop() {
        if (isAllInState(TaskState.STOP)) {
            synchronized (this) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        }
    }

    /**
     * 通知完成
     */
    public void notifyComplete() {
        if (isAllInState(TaskState.COMPLETE)) {
            synchronized (this) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
    }
}
