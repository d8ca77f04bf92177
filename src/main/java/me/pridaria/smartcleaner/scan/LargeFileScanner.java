/*
 * Finds large media files on the public storage roots and reports them under LARGE_FILE. getItems
 * turns each top-level name on each public root into one File item and announces that count. The
 * single-item handler reports a plain file directly when FileUtils.isLargeMediaFile accepts it.
 * For a directory, it walks the tree with the native scanner and tests each file it meets the same
 * way. The owner's visited set, shared with the AD task, stops any path from being reported twice,
 * and the stopped flag ends a walk early.
 */
package me.pridaria.smartcleaner.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.engine.ScanException;
import me.pridaria.smartcleaner.core.engine.ScanFilter;
import me.pridaria.smartcleaner.core.storage.FileUtils;
import me.pridaria.smartcleaner.utils.Logger;

/**
 * Reports files judged large by FileUtils at CAREFUL level. depth bounds the native scan.
 */
class LargeFileScanner extends Executor {
    /**
     * The scanner that supplies the native scanner, the visited set, the stopped flag and the
     * progress counter.
     */
    final CleanScanner owner;
    /**
     * Depth handed to every native walk this task starts; it is set once in the constructor.
     */
    final int depth;
    public LargeFileScanner(CleanScanner scanner, int depth) {
        owner = scanner;
        this.depth = depth;
    }

    @Override
    public ExecutorCallback getCallback() {
        // Lifecycle events record LARGE_FILE states in the owner's maps and then call the matching
        // dispatch methods; onComplete calls the listener under the CleanScanner class lock.
        return new ExecutorCallback() {
            @Override
            public void onStart() {
                owner.taskStates.put(CleanCategory.LARGE_FILE, TaskState.START);
                owner.dispatchStart();
            }

            @Override
            public void onError(int code, Exception e) {
                owner.notifyError(CleanCategory.LARGE_FILE, code, e);
            }

            @Override
            public void onPause() {
                owner.taskStates.put(CleanCategory.LARGE_FILE, TaskState.PAUSE);
                owner.dispatchPause();
            }

            @Override
            public void onResume() {
                owner.taskStates.put(CleanCategory.LARGE_FILE, TaskState.RESUME);
                owner.dispatchResume();
            }

            @Override
            public void onStop() {
                owner.taskStates.put(CleanCategory.LARGE_FILE, TaskState.STOP);
                owner.dispatchStop();
            }

            @Override
            public void onComplete() {
                owner.finishedStates.put(CleanCategory.LARGE_FILE, true);
                synchronized (CleanScanner.class) {
                    owner.listener.onCategory(CleanCategory.LARGE_FILE);
                }
                owner.dispatchFinish();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {
            @Override
            public boolean handle(Object item) {
                // An item that is not a File, or no longer exists, reports nothing but still takes
                // its progress step.
                if (item instanceof File) {
                    File file = (File) item;
                    if (file != null && file.exists()) {
                        if (file.isFile()) {
                            if (FileUtils.isLargeMediaFile(file)) {
                                String path = file.getAbsolutePath();
                                if (!owner.visited.contains(path)) {
                                    owner.visited.add(path);
                                    // A large file is reported at CAREFUL level with id 0 and no
                                    // checksum, and only once per absolute path because of the
                                    // visited check.
                                    owner.reportItem(0L, null, null, CleanCategory.LARGE_FILE, CleanLevel.CAREFUL, null, path, file.length(), FileKind.FILE, null, true);
                                }
                            }
                        } else {
                            try {
                                owner.nativeScanner.scan(file.getAbsolutePath(), depth, new ScanFilter() {
                                    @Override
                                    public boolean acceptDirectory(String path) {
                                        // Directories themselves are never reported here; the
                                        // filter only answers whether to go on, and answers false
                                        // once stopped.
                                        return !owner.stopped;
                                    }

                                    @Override
                                    public boolean acceptDepth(String path, int errorCode) {
                                        Logger.error(CleanScanner.TAG, (new StringBuilder()).append("Scan Large File ").append(path).append(" Failed, Error Code = ").append(errorCode).toString());
                                        return true;
                                    }

                                    @Override
                                    public boolean onDirectoryScanned(String path, int subdirCount, int fileCount, long totalSize) {
                                        return !owner.stopped;
                                    }

                                    @Override
                                    public boolean acceptFile(String path, long size, long lastModified) {
                                        // The checks run in a fixed order. Stopped returns false
                                        // before anything else. A file that is not large media is
                                        // passed over with true. A large file is reported only if
                                        // its path is not already in visited, and it uses the size
                                        // the native scanner supplied, not a new File lookup.
                                        if (owner.stopped) {
                                            return false;
                                        } else if (!FileUtils.isLargeMediaFile(path)) {
                                            return true;
                                        } else if (owner.visited.contains(path)) {
                                            return true;
                                        } else {
                                            owner.visited.add(path);
                                            owner.reportItem(0L, null, null, CleanCategory.LARGE_FILE, CleanLevel.CAREFUL, null, path, size, FileKind.FILE, null, true);
                                            return true;
                                        }
                                    }
                                });
                            } catch (ScanException exception) {
                                Logger.error(CleanScanner.TAG, exception.getMessage());
                                // A failed walk is logged and passed to notifyError with code 115,
                                // the same code the AD task uses, and the item still counts toward
                                // progress.
                                owner.notifyError(CleanCategory.LARGE_FILE, 115, exception);
                            }
                        }
                    }
                }
                // One progress step per top-level item, so a root child that is a directory counts
                // as a single step however many files it holds.
                owner.incrementProgress();
                return true;
            }

            @Override
            public boolean handle(Object item1, Object item2) {
                return true;
            }
        };
    }

    @Override
    public List getFilters() {
        return null;
    }

    @Override
    public List getItems() {
        List entries = new ArrayList();
        // Example: two public roots listing 3 and 4 names give 7 items and an announced total of
        // 7; a root whose list() returns null adds nothing.
        for (Iterator i = StorageInfo.getInstance().getStorage().publicRoots.iterator(); i.hasNext(); ) {
            File root = (File) i.next();
            String files[] = root.list();
            if (files != null) {
                for (int j = 0; j < files.length; j++) {
                    File file = new File(root, files[j]);
                    entries.add(file);
                }
            }
        }
        // The total is announced before awaitAll is called with 10. An interruption is logged and
        // the list is still returned.
        owner.announceTotal(CleanCategory.LARGE_FILE, entries.size());
        try {
            owner.progress.awaitAll(10L);
        } catch (InterruptedException exception) {
            Logger.error(CleanScanner.TAG, exception.getMessage());
        }
        return entries;
    }

    @Override
    public Map getEntries() {
        return null;
    }
}
