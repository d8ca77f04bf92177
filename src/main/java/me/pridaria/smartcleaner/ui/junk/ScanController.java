/*
 * Runs an AppKiller engine over a list of package names and reports its progress to TaskCallback
 * listeners. startScan lazily builds the engine through getEngine, hands it the packages and
 * starts it. It then returns a Controllable whose methods forward to the engine and record a
 * requested PRE_* state. The engine's own callbacks later overwrite that with the settled state
 * (KILLING, PAUSED, STOPED, COMPLETED, or INITED on error) and relay each event through
 * ScanListenerBroadcaster. setContext has to be called before the first startScan, since the
 * engine is started with that Context.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.content.Context;

import bolts.Task;

import java.util.List;
import java.util.concurrent.Callable;

import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.model.AppKillListener;
import me.pridaria.smartcleaner.model.AppKiller;
import me.pridaria.smartcleaner.ui.view.TaskCallback;
import me.pridaria.smartcleaner.utils.Logger;

public class ScanController {
    /**
     * Eagerly created singleton; the private constructor forces use of getInstance.
     */
    private static ScanController instance = new ScanController();
    private Context context;
    /**
     * Built on the first getEngine call and reused afterwards; reset to null only when its start
     * fails.
     */
    private AppKiller engine;
    ScanListenerBroadcaster broadcaster = new ScanListenerBroadcaster(this);

    /**
     * Starts at INITED and returns there whenever the engine reports an error.
     */
    private ScanState state = ScanState.INITED;

    private ScanController() {
    }

    public static ScanController getInstance() {
        return instance;
    }

    /**
     * Stops the current engine and puts the state back to INITED. If stopping throws, the failure
     * is only logged, and the finally block still resets the state.
     */
    private void onEngineError(ControllerException e) {
        try {
            ScanController.this.getEngine().stop();
        } catch (ControllerException ex) {
            Logger.log(ScanController.class, ex.toString());
            return;
        } finally {
            ScanController.this.state = ScanState.INITED;
        }
    }

    public Controllable startScan(List<String> packageNames) {
        try {
            // A ControllerException from getEngine, setPackages or start lands in the catch below,
            // which stops the engine and returns null, so callers must check for null.
            ScanController.this.getEngine().setPackages(packageNames);
            ScanController.this.getEngine().start();
            setState(ScanState.PRE_SCAN);
            // The engine is already running when this handle is returned; calling its start again
            // issues a second engine start.
            return new Controllable() {
                @Override
                public void start() throws ControllerException {
                    ScanController.this.getEngine().start();
                    setState(ScanState.PRE_SCAN);
                }

                @Override
                public void pause() throws ControllerException {
                    ScanController.this.getEngine().pause();
                    // PRE_PAUSE marks a pause that was requested but not yet confirmed; the
                    // engine's onPause callback later sets PAUSED.
                    setState(ScanState.PRE_PAUSE);
                }

                @Override
                public void resume() throws ControllerException {
                    ScanController.this.getEngine().resume();
                    setState(ScanState.PRE_SCAN);
                }

                @Override
                public void stop() throws ControllerException {
                    ScanController.this.getEngine().stop();
                    // PRE_STOP stays until the engine's onStop callback records STOPED.
                    setState(ScanState.PRE_STOP);
                }

            };
        } catch (ControllerException ex) {
            onEngineError(ex);
            return null;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void addListener(TaskCallback listener) {
        ScanController.this.broadcaster.addListener(listener);
    }

    public void setState(ScanState state) {
        synchronized (this.state) {
            this.state = state;
        }
    }

    /**
     * Creates and wires the engine lazily on first use; setContext must have been called first. If
     * start(context) fails, the half-set-up engine is stopped and dropped, and the failure goes to
     * the caller; the next call builds a new one.
     */
    AppKiller getEngine() throws ControllerException {
        if (engine == null) {
            engine = new AppKiller();
            try {
                // setListener runs only after start(context) succeeds, so a failed start leaves
                // the new engine with no listener before it is dropped.
                engine.start(context);
                // Each callback records the new state at once, then posts the broadcaster call
                // through Task.call with Task.UI_THREAD_EXECUTOR.
                engine.setListener(new AppKillListener() {
                    @Override
                    public void onStart() {
                        // State is recorded on the engine's thread at once, while listeners hear
                        // onKillStart later, when the UI thread runs the posted task.
                        ScanController.this.setState(ScanState.KILLING);
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                broadcaster.onKillStart();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);

                    }

                    @Override
                    public void onError(final int paramInt,final Exception exception) {
                        // Any engine error returns the controller to INITED. The error code and
                        // exception are final so the posted task can forward them.
                        setState(ScanState.INITED);
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                broadcaster.onKillError(paramInt, exception);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }


                    @Override
                    public void onKill(final String paramString) {

                        // Per-package kill messages only notify listeners; they do not change the
                        // state.
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                broadcaster.onMessage(paramString);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);


                    }

                    @Override
                    public void onPause() {
                        // Confirms a pending PRE_PAUSE.
                        setState(ScanState.PAUSED);
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                broadcaster.onKillPause();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onResume() {
                        // Resume puts the state back to KILLING, not PRE_SCAN.
                        setState( ScanState.KILLING);
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                broadcaster.onKillResume();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);

                    }

                    @Override
                    public void onStop() {
                        setState(ScanState.STOPED);
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                broadcaster.onKillStop();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onComplete() {
                        setState(ScanState.COMPLETED);
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                broadcaster.onKillComplete();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                });
            } catch (ControllerException e) {
                // onEngineError calls getEngine again, which returns this same still-set engine
                // and stops it; only afterwards is the field cleared.
                onEngineError(e);
                engine = null;
                throw e;
            }
        }
        return engine;
    }

    public void removeListener(TaskCallback taskCallback) {
        this.broadcaster.removeListener(taskCallback);
    }

}
