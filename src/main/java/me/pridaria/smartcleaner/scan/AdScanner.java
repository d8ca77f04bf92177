/*
 * Finds advertising leftovers and reports them as CLEAN-level items under the AD category, working
 * as one task for CleanScanner. getEntries loads the ad resource map and announces its size. The
 * executor then hands each entry to the key/value handler. That handler resolves the entry's path
 * through the owner's fileLister and reports each readable file directly, or walks each directory
 * with the native scanner. Every result goes through owner.reportItem, and the owner's visited
 * set, which LargeFileScanner also uses, stops a file path from being reported twice. Each handled
 * entry adds one progress step, and the callback copies lifecycle events into the owner's
 * taskStates and finishedStates maps.
 */
package me.pridaria.smartcleaner.scan;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.cache.model.ComponentVersion;
import me.pridaria.smartcleaner.cache.model.ResourceKey;
import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.engine.ScanException;
import me.pridaria.smartcleaner.core.engine.ScanFilter;
import me.pridaria.smartcleaner.data.CleanLibraryManager;
import me.pridaria.smartcleaner.utils.Logger;

class AdScanner extends Executor {
    /**
     * The coordinating scanner whose shared state this task reads and writes: the stopped flag,
     * the visited set, progress and the listener.
     */
    final CleanScanner owner;
    AdScanner(CleanScanner scheduler) {
        owner = scheduler;
    }

    @Override
    public ExecutorCallback getCallback() {
        // Each lifecycle event first stores the AD state in owner.taskStates and only then calls
        // the matching dispatch method.
        return new ExecutorCallback() {
            @Override
            public void onStart() {
                owner.taskStates.put(CleanCategory.AD, TaskState.START);
                owner.dispatchStart();
            }

            @Override
            public void onError(int code, Exception e) {
                owner.notifyError(CleanCategory.AD, code, e);
            }

            @Override
            public void onPause() {
                owner.taskStates.put(CleanCategory.AD, TaskState.PAUSE);
                owner.dispatchPause();
            }

            @Override
            public void onResume() {
                owner.taskStates.put(CleanCategory.AD, TaskState.RESUME);
                owner.dispatchResume();
            }

            @Override
            public void onStop() {
                owner.taskStates.put(CleanCategory.AD, TaskState.STOP);
                owner.dispatchStop();
            }

            @Override
            public void onComplete() {
                // Completion is recorded in finishedStates, not taskStates. The listener is called
                // while holding the CleanScanner class lock, the same lock every category task
                // shown here takes in onComplete.
                owner.finishedStates.put(CleanCategory.AD, true);
                synchronized (CleanScanner.class) {
                    owner.listener.onCategory(CleanCategory.AD);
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
                return true;
            }

            @Override
            public boolean handle(Object key, Object value) {
                // The value is cast to a ResourceKey. A null value, or one with no matching
                // ComponentVersion, reports nothing but still takes its progress step below.
                ResourceKey entry = (ResourceKey) value;
                if (entry != null) {
                    ComponentVersion item = owner.findFirstItem(entry);
                    if (item != null) {
                        // entry.path is resolved to existing locations by the owner's fileLister;
                        // a null or empty result reports nothing.
                        List paths = owner.fileLister.findExisting(entry.path);
                        if (paths != null && !paths.isEmpty()) {
                            for (Iterator i = paths.iterator(); i.hasNext(); ) {
                                File p = (File) i.next();
                                // Checking stopped for each path ends the loop early, but the
                                // entry still falls through to incrementProgress, so the step
                                // count still matches the announced total.
                                if(owner.stopped) {
                                    break;
                                }
                                if(p.exists() && p.canRead()) {
                                    if(p.isFile()) {
                                        String path = p.getAbsolutePath();
                                        // A path already in visited was reported earlier, perhaps
                                        // by another entry or category, and is skipped.
                                        if (!owner.visited.contains(path)) {
                                            owner.visited.add(path);
                                            // A single file is reported with its current length,
                                            // the entry's id and the ComponentVersion checksum.
                                            owner.reportItem(entry.id, null, null, CleanCategory.AD, CleanLevel.CLEAN, item.checksum, path, p.length(), FileKind.FILE, null, true);
                                        }
                                    } else {
                                        try {
                                            // A depth of -1 is passed for ad directories, while
                                            // the large-file scan passes its depth of 8 in that
                                            // slot.
                                            owner.nativeScanner.scan(p.getAbsolutePath(), -1, new ScanFilter() {
                                                @Override
                                                public boolean acceptDirectory(String path) {
                                                    if (owner.stopped) {
                                                        return false;
                                                    } else {
                                                        // Each directory reached is reported as a DIRECTORY
                                                        // item of size 0 and is not added to visited; once
                                                        // stopped, this returns false instead.
                                                        owner.reportItem(entry.id, null, null, CleanCategory.AD, CleanLevel.CLEAN, item.checksum, path, 0L, FileKind.DIRECTORY, null, true);
                                                        return true;
                                                    }
                                                }

                                                @Override
                                                public boolean acceptDepth(String path, int errorCode) {
                                                    // A failure inside the walk is only logged and
                                                    // answered with true, the same answer the large-file
                                                    // walk gives.
                                                    Logger.error(CleanScanner.TAG, (new StringBuilder()).append("Scan Advertising Path ").append(path).append(" Failed, Error Code = ").append(errorCode).toString());
                                                    return true;
                                                }

                                                @Override
                                                public boolean onDirectoryScanned(String path, int subdirCount, int fileCount, long totalSize) {
                                                    // Only the stopped flag decides the answer here; the
                                                    // directory totals are not used.
                                                    return !owner.stopped;
                                                }

                                                @Override
                                                public boolean acceptFile(String path, long size, long lastModified) {
                                                    // Files go through the same checks as directories,
                                                    // plus the visited test. Stopped gives false. A
                                                    // known path gives true without a report. A new path
                                                    // is added to visited and reported with the size the
                                                    // native scanner supplied.
                                                    if (owner.stopped) {
                                                        return false;
                                                    } else if (owner.visited.contains(path)) {
                                                        return true;
                                                    } else {
                                                        owner.visited.add(path);
                                                        owner.reportItem(entry.id, null, null, CleanCategory.AD, CleanLevel.CLEAN, item.checksum, path, size, FileKind.FILE, null, true);
                                                        return true;
                                                    }
                                                }
                                            });
                                        } catch (ScanException e2) {
                                            Logger.error(CleanScanner.TAG, e2.getMessage());
                                            // A ScanException from one directory is logged and
                                            // passed to notifyError with code 115 for AD; the loop
                                            // then goes on to the remaining paths.
                                            owner.notifyError(CleanCategory.AD, 115, e2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Exactly one progress step per entry, whether anything was found or not, and the
                // handler always returns true.
                owner.incrementProgress();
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
        return null;
    }

    @Override
    public Map getEntries() {
        // The entry count is announced before any entry is handled. awaitAll is then called with
        // 10, and an interruption is only logged, so the map is still returned.
        Map entries = CleanLibraryManager.getAdEntries();
        owner.announceTotal(CleanCategory.AD, entries.size());
        try {
            owner.progress.awaitAll(10L);
        } catch (InterruptedException e) {
            Logger.error(CleanScanner.TAG, e.getMessage());
        }
        return entries;
    }
}
