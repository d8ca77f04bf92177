package me.pridaria.smartcleaner.ui.junk;

import android.content.Context;

import bolts.Task;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.model.CleanType;
import me.pridaria.smartcleaner.model.CpuTempCleaner;
import me.pridaria.smartcleaner.model.CpuTempListener;
import me.pridaria.smartcleaner.model.MemoryCleaner;
import me.pridaria.smartcleaner.model.MemoryListener;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.CleanScanner;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.scan.ScanCallback;
import me.pridaria.smartcleaner.ui.event.SimpleToken;
import me.pridaria.smartcleaner.ui.view.ProgressCallback;
import me.pridaria.smartcleaner.ui.view.TaskListener;
import me.pridaria.smartcleaner.utils.Logger;

/**
 * Process-wide owner of the scans. The file scan runs one CleanScanner, builds the junk tree in one
 * JunkScanInfoContainer and relays the scanner's events to the ProgressCallbacks on the main thread.
 */
public class JunkScanner implements ScanCallback {
    /**
     * Created eagerly; setContext has to run before a scan, as every scanner and cleaner is given
     * this context.
     */
    private static JunkScanner instance = new JunkScanner();

    private Context context;
    private CleanScanner fileScanner;
    ProgressListenerBroadcaster progressListeners = new ProgressListenerBroadcaster(this);
    JunkScanInfoContainer container = new JunkScanInfoContainer();
    private MemoryCleaner memoryCleaner;
    private CpuTempCleaner cpuTempCleaner;
    /**
     * Both groups hold TaskListeners: addListener fills memoryListeners, register fills
     * cpuListeners.
     */
    CleanListenerGroup memoryListeners = new CleanListenerGroup(this);
    CleanListenerGroup cpuListeners = new CleanListenerGroup(this);

    private JunkScanner() {
    }

    public static JunkScanner getInstance() {
        return instance;
    }

    /**
     * The file scanner keeps the context and storage roots it was made with, so another application
     * gets a new one.
     */
    public void setContext(Context context) {
        // Application contexts are compared, so a new Activity of the same app keeps the scanner;
        // the first call never drops it.
        if (this.context != null && this.context.getApplicationContext() != context.getApplicationContext()) {
            fileScanner = null;
        }
        this.context = context;
    }

    public void addListener(ProgressCallback callback) {
        progressListeners.addListener(callback);
    }

    public void removeListener(ProgressCallback callback) {
        progressListeners.removeListener(callback);
    }

    public void addListener(TaskListener listener) {
        memoryListeners.addListener(listener);
    }

    public void removeListener(TaskListener listener) {
        memoryListeners.removeListener(listener);
    }

    /**
     * A listener added here hears only the CPU scan, not the memory scan.
     */
    public void register(TaskListener listener) {
        cpuListeners.addListener(listener);
    }

    public void unregister(TaskListener listener) {
        cpuListeners.removeListener(listener);
    }

    /**
     * Creates the scanner on first use; its controller thread can be started only once, so each
     * file scan gets a new one after startFileScan has stopped and finalized the previous one.
     */
    CleanScanner getFileScanner() throws ControllerException {
        if (fileScanner == null) {
            fileScanner = new CleanScanner();
            fileScanner.setContext(context);
            fileScanner.setListener(this);
        }
        return fileScanner;
    }

    /**
     * Ends the previous scan, clears its tree and tells the scan view to reset before the scanner
     * starts.
     */
    public void startFileScan() {
        // stopFileScan nulls the scanner, so getFileScanner below builds a new one with the
        // current context.
        stopFileScan();
        container.reset();
        // Posted after the tree is cleared, so a view that reloads on it sees an empty tree.
        EventBus.getDefault().post(new SimpleToken());
        try {
            getFileScanner().start();
        } catch (ControllerException e) {
            Logger.error(JunkScanner.class, e.toString());
        }
    }

    public void stop() {
        try {
            // Stops without finalizing; with no scanner yet, one is created and then stopped.
            getFileScanner().stop();
        } catch (ControllerException e) {
            Logger.error(JunkScanner.class, e.toString());
        }
    }

    /**
     * Stops every running scan.
     */
    public void stopScan() {
        stop();
        stopMemoryScan();
        stopCpuScan();
    }

    /**
     * Scans the running apps' memory for the listeners added with addListener. A cleaner can't be
     * started again after stop, so each scan gets a new one.
     */
    public void startMemoryScan(CleanType type) {
        stopMemoryScan();
        memoryCleaner = new MemoryCleaner();
        try {
            memoryCleaner.start(context, new ListenerBridge(memoryListeners));
            memoryCleaner.start();
        } catch (ControllerException e) {
            Logger.error(JunkScanner.class, e.toString());
        }
    }

    public void startScan(CleanType type) {
        // The type is not read; every start is a memory scan.
        startMemoryScan(type);
    }

    /**
     * Scans the running apps to stop for cooling, for the listeners added with register.
     */
    public void startCpuScan() {
        stopCpuScan();
        cpuTempCleaner = new CpuTempCleaner();
        try {
            cpuTempCleaner.start(context, new ListenerBridge(cpuListeners));
            cpuTempCleaner.start();
        } catch (ControllerException e) {
            Logger.error(JunkScanner.class, e.toString());
        }
    }

    private void stopMemoryScan() {
        if (memoryCleaner != null) {
            try {
                // The cleaner is set to null even when stop or finalize throws, so the next scan
                // always makes a new one.
                memoryCleaner.stop();
                memoryCleaner.finalize();
            } catch (ControllerException e) {
                Logger.error(JunkScanner.class, e.toString());
            }
            memoryCleaner = null;
        }
    }

    private void stopFileScan() {
        if (fileScanner != null) {
            try {
                fileScanner.stop();
                fileScanner.finalize();
            } catch (ControllerException e) {
                Logger.error(JunkScanner.class, e.toString());
            }
            fileScanner = null;
        }
    }

    private void stopCpuScan() {
        if (cpuTempCleaner != null) {
            try {
                cpuTempCleaner.stop();
                cpuTempCleaner.finalize();
            } catch (ControllerException e) {
                Logger.error(JunkScanner.class, e.toString());
            }
            cpuTempCleaner = null;
        }
    }

    private long sizeOf(CleanCategory category) {
        CleanNode node = container.findNode(category);
        // A category with no node yet counts as 0 bytes.
        return node != null ? node.getSize() : 0;
    }

    // The scanner calls back on its worker threads; everything below is handed to the main thread.

    @Override
    public void onStart() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                progressListeners.onStart();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onCategory(final CleanCategory type) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                progressListeners.onSummary(type);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onCategoryError(CleanCategory type, int error, Exception e) {
        // Only logged; no listener hears of the error.
        Logger.error(JunkScanner.class, "Scan " + type + " Failed, Error Code = " + error + ", " + e);
    }

    /**
     * Adds the item to the tree, then reports it and the sizes found so far. The cache size covers
     * application and system cache, which share one category node.
     */
    @Override
    public void onItem(final FileItem item) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // The item goes into the tree before the listeners hear of it, so the sizes they
                // get include it.
                container.addInfo(item);
                progressListeners.onScanResult(item);
                // The broadcaster swaps the last two, so the listeners get the large files, then the ads.
                progressListeners.onStats(container.getTotalSize(), sizeOf(CleanCategory.APPLICATION_CACHE),
                        sizeOf(CleanCategory.RESIDUAL), sizeOf(CleanCategory.TEMPORARY), sizeOf(CleanCategory.PACKAGE),
                        sizeOf(CleanCategory.AD), sizeOf(CleanCategory.LARGE_FILE));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onPause() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                progressListeners.onPause();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onResume() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                progressListeners.onResume();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onStop() {
    }

    /**
     * The finished tree goes out after onFinish; it is the signal the screens take as the end of the
     * scan.
     */
    @Override
    public void onFinish() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                progressListeners.onFinish();
                progressListeners.onItem(container);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onProgress(final long total, final long progress) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // Percent from 0 to 100: 250 of 1000 gives 25.0. Float division, so a total of 0
                // gives NaN or Infinity, not an exception.
                progressListeners.onProgress(progress * 100f / total);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Posts a cleaner's events to a listener group on the main thread, under the names the views
     * read: the scan's start is onPause, an item onData, the complete list onStart; pause, resume
     * and stop follow on as onResume, onStop and onFinish.
     */
    private static class ListenerBridge implements MemoryListener, CpuTempListener {
        private final CleanListenerGroup group;

        ListenerBridge(CleanListenerGroup group) {
            this.group = group;
        }

        /**
         * Events are queued to the main thread in the order they are posted, so the group sees the
         * cleaner's order.
         */
        private void post(Callable<Void> event) {
            Task.call(event, Task.UI_THREAD_EXECUTOR);
        }

        @Override
        public void onStart() {
            post(new Callable<Void>() {
                @Override
                public Void call() {
                    group.onPause();
                    return null;
                }
            });
        }

        @Override
        public void onItem(final CleanItem item) {
            post(new Callable<Void>() {
                @Override
                public Void call() {
                    group.onData(item);
                    return null;
                }
            });
        }

        @Override
        public void onError(final int status, final Exception e) {
            post(new Callable<Void>() {
                @Override
                public Void call() {
                    // Errors keep their name; only the lifecycle events are renamed.
                    group.onError(status, e);
                    return null;
                }
            });
        }

        @Override
        public void onPause() {
            post(new Callable<Void>() {
                @Override
                public Void call() {
                    group.onResume();
                    return null;
                }
            });
        }

        @Override
        public void onResume() {
            post(new Callable<Void>() {
                @Override
                public Void call() {
                    group.onStop();
                    return null;
                }
            });
        }

        @Override
        public void onStop() {
            post(new Callable<Void>() {
                @Override
                public Void call() {
                    group.onFinish();
                    return null;
                }
            });
        }

        @Override
        public void onComplete() {
            post(new Callable<Void>() {
                @Override
                public Void call() {
                    group.onStart();
                    return null;
                }
            });
        }
    }
}
