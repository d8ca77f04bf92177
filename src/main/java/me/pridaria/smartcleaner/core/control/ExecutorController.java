/*
 * Serialises start, pause, resume and stop requests for a group of executors through one dedicated
 * control thread. Callers enqueue a command and wake the thread, which drains the queue in FIFO
 * order and forwards each command to the ControllerGroup. initialize must run first: it starts the
 * thread and waits until it is running, which also releases any start call already blocked.
 * finalize sends EXIT, waits for the loop to end, then empties the group.
 */
package me.pridaria.smartcleaner.core.control;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import me.pridaria.smartcleaner.utils.Logger;

public final class ExecutorController implements Runnable, Controllable {

    private static final String TAG = ExecutorController.class.getSimpleName();

    /**
     * Thread-safe queue filled by any caller and drained only by the control thread.
     */
    private final Queue<ControlCommand> queue = new LinkedBlockingQueue<>();
    private final Object commandLock = new Object();
    private final Thread thread = new Thread(this);
    private final Object startLock = new Object();
    private final Object finishLock = new Object();
    private final ControllerGroup executors = new ControllerGroup();

    /**
     * True only while the control thread is parked in processCommands, telling senders that a
     * notify will land.
     */
    private volatile boolean waiting = false;
    private volatile boolean running = false;

    /**
     * The command is queued first, then the sender polls every 100 ms until the control thread is
     * parked in wait and wakes it. If the thread is not running, or ends meanwhile, the command
     * just stays queued.
     */
    private void sendCommand(final ControlCommand command) throws InterruptedException {
        queue.offer(command);

        if (running) {
            while (running) {
                // waiting is set while commandLock is held, and wait releases that lock only once
                // parked, so a sender that sees true and then gets the lock notifies a thread
                // already waiting.
                if (waiting) {
                    synchronized (commandLock) {
                        commandLock.notify();
                    }
                    break;
                }

                synchronized (this) {
                    Thread.sleep(100);
                }
            }
        }
    }

    private void processCommands() throws InterruptedException, ControllerException {

        // Each wake-up drains everything queued so far, so several commands sent close together
        // run in one pass.
        synchronized (commandLock) {
            waiting = true;
            commandLock.wait();
            waiting = false;
        }

        while (!queue.isEmpty()) {

            // After EXIT the loop stops and any later commands are left for run to discard.
            if (!running) {
                break;
            }

            // Handle The Task Command Here
            final ControlCommand command = queue.poll();

            // Each command fans out to every executor through the group. A ControllerException
            // from one ends this batch, is logged by run, and leaves the rest of the queue for the
            // next wake-up.
            switch (command) {
                case START:
                    executors.start();
                    Logger.info(TAG, "Executors Started");
                    break;
                case PAUSE:
                    executors.pause();
                    Logger.info(TAG, "Executors Paused");
                    break;
                case RESUME:
                    executors.resume();
                    Logger.info(TAG, "Executors Resumed");
                    break;
                case STOP:
                    executors.stop();
                    Logger.info(TAG, "Executors Stopped");
                    break;
                case EXIT:
                    running = false;
                    Logger.info(TAG, "Controller Set Thread Running : " + running);
                    break;
                default:
                    break;
            }
        }
    }

    public ExecutorController addExecutor(final Executor executor) {
        // Duplicates by equals are ignored; returns this so calls can be chained.
        if (!executors.contains(executor)) {
            executors.add(executor);
        }

        return this;
    }

    @Override
    public void start() throws ControllerException {
        // While the control thread is not yet running, this blocks on this monitor until
        // initialize signals; waking without it running fails.
        if (!running) {
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new ControllerException(e);
                }
            }
        }

        if (!running) {
            throw new ControllerException(
                    "Controller Start Failed, Because No Thread Available");
        }

        try {
            sendCommand(ControlCommand.START);
        } catch (InterruptedException e) {
            throw new ControllerException(e);
        }
    }

    @Override
    public void pause() throws ControllerException {
        // Silently ignored when the control thread is not running, unlike stop, which throws.
        if (!running) {
            return;
        }

        try {
            sendCommand(ControlCommand.PAUSE);
        } catch (InterruptedException e) {
            throw new ControllerException(e);
        }
    }

    @Override
    public void resume() throws ControllerException {
        if (!running) {
            return;
        }

        try {
            sendCommand(ControlCommand.RESUME);
        } catch (InterruptedException e) {
            throw new ControllerException(e);
        }
    }

    @Override
    public void stop() throws ControllerException {
        if (!running) {
            throw new ControllerException(
                    "Controller Stop Failed, Because No Thread Available");
        }

        try {
            sendCommand(ControlCommand.STOP);
        } catch (InterruptedException e) {
            throw new ControllerException(e);
        }
    }

    public void initialize() throws ControllerException {
        thread.start();
        // The loop guards against spurious wakeups; running is set by run before it notifies
        // startLock, and is tested under that lock so the notify cannot come between test and wait.
        synchronized (startLock) {
            while (!running) {
                try {
                    startLock.wait();
                } catch (final InterruptedException e) {
                    throw new ControllerException(e);
                }
            }
        }
        // Releases a start call that was waiting for the control thread.
        synchronized (this) {
            notify();
        }

        Logger.info(TAG, "Controller Initialize Success");
    }

    @Override
    public void finalize() throws ControllerException {

        try {
            // EXIT is queued like any command, so commands sent before it are still forwarded
            // first.
            sendCommand(ControlCommand.EXIT);
        } catch (InterruptedException e) {
            throw new ControllerException(e);
        }

        synchronized (finishLock) {
            // Waits for run to leave its loop; the executors are cleared only afterwards.
            while (running) {
                try {
                    finishLock.wait();
                } catch (InterruptedException e) {
                    throw new ControllerException(e);
                }
            }
        }

        executors.clear();
        Logger.info(TAG, "Controller Finalize Success");
    }

    @Override
    public void run() {
        Logger.info(TAG,
                "Controller["
                        + thread.getId()
                        + "] Started : "
                        + System.currentTimeMillis());
        // Announced through startLock so initialize can return.
        running = true;
        synchronized (startLock) {
            startLock.notify();
        }
        // Exceptions from one batch are logged, and the loop keeps serving commands until EXIT.
        while (running) {
            try {
                processCommands();
            } catch (InterruptedException e) {
                Logger.error(TAG, e.getMessage());
            } catch (ControllerException e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        // Anything queued after EXIT is discarded.
        if (!queue.isEmpty()) {
            queue.clear();
        }
        synchronized (finishLock) {
            finishLock.notify();
        }
        running = false;
        Logger.info(TAG,
                "Controller["
                        + thread.getId()
                        + "] Stopped : "
                        + System.currentTimeMillis());
    }
}
