/*
 * Force-stops a list of packages through a single AppKillerTask held by its ExecutorController,
 * and forwards every lifecycle change to one AppKillListener. The caller supplies the packages and
 * the listener with setPackages and setListener. It then calls start(Context) to store the context
 * and initialize the engine, and start() to run it. pause, resume, stop and finalize pass straight
 * to the engine. The task reads the packages, listener and context fields directly, so all three
 * must be set before the engine runs.
 */
package me.pridaria.smartcleaner.model;

import android.content.Context;

import java.util.List;

import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.core.control.ExecutorController;

public final class AppKiller implements Controllable {

    /** 单例字段 */
    private static AppKiller instance = null;
    /** 应用上下文对象 */
    Context context = null;
    /** 回调监听对象 */
    AppKillListener listener = null;
    /** 控制引擎 */
    private ExecutorController engine = null;
    /** 数据包名集合 */
    List packages = null;

    /**
     * 构造函数
     */
    public AppKiller() {
        this.engine = new ExecutorController().addExecutor(new AppKillerTask(this));
    }

    @Override
    public void start() throws ControllerException {
        this.engine.start();
    }

    public void start(Context context) throws ControllerException {
        this.context = context;
        this.engine.initialize();
    }

    public void setPackages(List packages) throws ControllerException {
        if (packages == null)
            throw new ControllerException("Killer Set Data Failed, Because Data Is Null");
        // Both setters lock on the class object rather than the instance, so they exclude each
        // other across all instances.
        synchronized(AppKiller.class) {
            this.packages = packages;
        }
    }

    public void setListener(AppKillListener listener) throws ControllerException {
        if (listener == null)
            throw new ControllerException("Killer Set Listener Failed, Because Listener Is Null");
        synchronized(AppKiller.class) {
            this.listener = listener;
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

    @Override
    public void finalize() throws ControllerException {
        this.engine.finalize();
    }
}
