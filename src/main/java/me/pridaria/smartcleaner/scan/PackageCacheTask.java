/*
 * Finds APK files under the top-level entries of each public storage root and reports them to the
 * shared CleanScanner in the PACKAGE category at CAREFUL level. getItems lists every child of each
 * root, passes their count to announceTotal and waits on scanner.progress before returning them.
 * The handler then takes one entry per call: a plain APK file is reported directly, and a
 * directory is handed to the native scanner with a filter that reports each APK it meets. The
 * callback copies lifecycle events into scanner.taskStates and finishedStates and forwards them to
 * the scanner's dispatch methods. Duplicate checks and stop checks use the scanner's shared
 * visited set and stopped flag.
 */
package me.pridaria.smartcleaner.scan;

import java.io.File;
import java.util.ArrayList;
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
 * depth is passed unchanged to every native directory scan this task starts.
 */
class PackageCacheTask extends Executor {
    final int depth;
    final CleanScanner scanner;

    public PackageCacheTask(CleanScanner scanner, int depth) {
        this.scanner = scanner;
        this.depth = depth;
    }

    @Override
    public ExecutorCallback getCallback() {
        // Each lifecycle event first records the PACKAGE state in scanner.taskStates and only then
        // calls the matching dispatch method.
        return new ExecutorCallback() {

            @Override
            public void onStart() {
                scanner.taskStates.put(CleanCategory.PACKAGE, TaskState.START);
                scanner.dispatchStart();
            }

            @Override
            public void onError(int taskId, Exception exception) {
                scanner.notifyError(CleanCategory.PACKAGE, taskId, exception);
            }

            @Override
            public void onPause() {
                scanner.taskStates.put(CleanCategory.PACKAGE, TaskState.PAUSE);
                scanner.dispatchPause();
            }

            @Override
            public void onResume() {
                scanner.taskStates.put(CleanCategory.PACKAGE, TaskState.RESUME);
                scanner.dispatchResume();
            }

            @Override
            public void onStop() {
                scanner.taskStates.put(CleanCategory.PACKAGE, TaskState.STOP);
                scanner.dispatchStop();
            }

            // finishedStates is set before dispatchFinish is called, so a read of that map made
            // from dispatchFinish already counts PACKAGE. The listener call holds the
            // CleanScanner.class lock, the same lock the other category tasks use, so their
            // onCategory calls never overlap.
            @Override
            public void onComplete() {
                scanner.finishedStates.put(CleanCategory.PACKAGE, true);
                synchronized (CleanScanner.class) {
                    scanner.listener.onCategory(CleanCategory.PACKAGE);
                }
                scanner.dispatchFinish();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {
            // The two-argument form does no work and always returns true.
            @Override
            public boolean handle(Object arg, Object result) {
                return true;
            }

            @Override
            public boolean handle(Object arg) {
                // An argument that is not a File, or a File that no longer exists, reports nothing
                // but still counts toward progress below.
                if(arg instanceof File) {
                    File file = (File) arg;
                    if (file != null && file.exists()) {
                        if (file.isFile()) {
                            String apkPath = file.getAbsolutePath();
                            // visited is the scanner-wide set of paths already reported, so a path
                            // added earlier by this task or by any task sharing the scanner is not
                            // reported again.
                            if (FileUtils.isApkFile(apkPath) && !scanner.visited.contains(apkPath)) {
                                scanner.visited.add(apkPath);
                                scanner.reportItem(0, null, null, CleanCategory.PACKAGE, CleanLevel.CAREFUL,
                                        null, apkPath, file.length(), FileKind.FILE, null, true);
                            }
                        } else {
                            try {
                                // A directory is walked by the native scanner down to depth, and
                                // APKs are found through the filter callbacks rather than by this
                                // method.
                                scanner.nativeScanner.scan(file.getAbsolutePath(), depth, new ScanFilter() {
                                    @Override
                                    public boolean acceptDirectory(String currentPath) {
                                        return !scanner.stopped;
                                    }

                                    // Each call is logged as a failed path, with dirCount as its
                                    // error code, and true is returned whatever the code is.
                                    @Override
                                    public boolean acceptDepth(String currentPath, int dirCount) {
                                        Logger.w(CleanScanner.TAG, "Scan Package Path " + currentPath + " Failed, Error Code = " + dirCount);
                                        return true; // 异常目录
                                    }

                                    @Override
                                    public boolean onDirectoryScanned(String currentPath, int dirCount, int dirTotalCount, long totalCost) {
                                        return !scanner.stopped;
                                    }

                                    @Override
                                    public boolean acceptFile(String filePath, long fileSize, long modifiedTime) {

                                        // Checked first, so once stopped is set no further APK is
                                        // reported, even by callbacks that are already under way.
                                        if (scanner.stopped) return false;

                                        if (FileUtils.isApkFile(filePath) && !scanner.visited.contains(filePath)) {
                                            scanner.visited.add(filePath);
                                            scanner.reportItem(0, null, null, CleanCategory.PACKAGE, CleanLevel.CAREFUL,
                                                    null, filePath, fileSize, FileKind.FILE, null, true);
                                        }

                                        return true;
                                    }
                                });
                            } catch (ScanException e) {
                                Logger.w(CleanScanner.TAG, e.getMessage());
                                // A ScanException is logged and passed to notifyError with code
                                // 115 instead of propagating; the item is still counted and the
                                // method still returns true.
                                scanner.notifyError(CleanCategory.PACKAGE, 115, e);
                            }
                        }
                    }
                }
                // Progress goes up by exactly one per top-level entry, whatever the outcome, which
                // keeps it in step with the total given to announceTotal.
                scanner.incrementProgress();
                return true;
            }
        };
    }

    @Override
    public List getFilters() {
        // Returns null; all filtering happens inside the handler.
        return null;
    }

    @Override
    public List getItems() {
        List<File> paths = new ArrayList<>();
        // Only direct children of each root become items: a root holding DCIM, Download and a.apk
        // gives three items, and deeper APKs are reached through the native walk. A root whose
        // list() returns null, for example one that is not a readable directory, adds nothing.
        for(File dir : (List<File>) StorageInfo.getInstance().getStorage().publicUniqueRoots) {
            String[] dirs = dir.list();
            if(dirs != null) {
                for( String path : dirs){
                    paths.add(new File(dir, path));
                }
            }
        }
        // The item count is passed to announceTotal before scanning starts.
        scanner.announceTotal(CleanCategory.PACKAGE, paths.size());
        try {
            // Blocks on scanner.progress after the total is announced. An interruption is only
            // logged, and the collected list is still returned.
            scanner.progress.awaitAll(10);
        } catch (InterruptedException e) {
            Logger.w(CleanScanner.TAG, e.getMessage());
        }
        return paths;
    }

    @Override
    public Map getEntries() {
        return null;
    }
}
