/*
 * Finds temporary files, as judged by FileUtils.isTempFile, under the top-level entries of each
 * public storage root and reports them in the TEMPORARY category at CLEAN level. getItems gathers
 * every child of each root, announces the count and waits on scanner.progress. The handler reports
 * a matching file directly or walks a directory with the native scanner, whose filter reports the
 * matches it meets. Lifecycle events are recorded in the scanner's taskStates and finishedStates
 * maps and forwarded to its dispatch methods, and the shared visited set and stopped flag control
 * duplicates and stopping.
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
 * depth limits every native directory walk started by this task.
 */
class TemporaryFileTask extends Executor {
    final int depth;
    final CleanScanner scanner;
    public TemporaryFileTask(CleanScanner scanner, int depth) {
        this.scanner = scanner;
        this.depth = depth;
    }

    @Override
    public ExecutorCallback getCallback() {
        // Each event first stores the TEMPORARY state in taskStates, then dispatches it through
        // the scanner.
        return new ExecutorCallback() {

            @Override
            public void onStart() {
                scanner.taskStates.put(CleanCategory.TEMPORARY, TaskState.START);
                scanner.dispatchStart();
            }

            @Override
            public void onError(int taskId, Exception exception) {
                scanner.notifyError(CleanCategory.TEMPORARY, taskId, exception);
            }

            @Override
            public void onPause() {
                scanner.taskStates.put(CleanCategory.TEMPORARY, TaskState.PAUSE);
                scanner.dispatchPause();
            }

            @Override
            public void onResume() {
                scanner.taskStates.put(CleanCategory.TEMPORARY, TaskState.RESUME);
                scanner.dispatchResume();
            }

            @Override
            public void onStop() {
                scanner.taskStates.put(CleanCategory.TEMPORARY, TaskState.STOP);
                scanner.dispatchStop();
            }

            // finishedStates is updated before dispatchFinish runs. The onCategory call is
            // serialized with the other tasks through the CleanScanner.class lock.
            @Override
            public void onComplete() {
                scanner.finishedStates.put(CleanCategory.TEMPORARY, true);
                synchronized (CleanScanner.class) {
                    scanner.listener.onCategory(CleanCategory.TEMPORARY);
                }
                scanner.dispatchFinish();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {

            // Does nothing and always returns true.
            @Override
            public boolean handle(Object arg, Object result) {

                return true;
            }

            @Override
            public boolean handle(Object arg) {
                // Non-File arguments and missing files produce no report but still advance
                // progress.
                if(arg instanceof File) {
                    File file = (File) arg;
                    if (file != null && file.exists()) {
                        if (file.isFile()) {
                            String tmpfile = file.getAbsolutePath();
                            // A path already in the shared visited set, whether added by this task
                            // or by another task using the same scanner, is skipped.
                            if (FileUtils.isTempFile(tmpfile) && !scanner.visited.contains(tmpfile)) {
                                scanner.visited.add(tmpfile);
                                scanner.reportItem(0, null, null, CleanCategory.TEMPORARY, CleanLevel.CLEAN,
                                        null, tmpfile, file.length(), FileKind.FILE, null, true);
                            }
                        } else {
                            try {
                                // Directories are walked natively to the configured depth, and
                                // matches are reported from acceptFile below.
                                scanner.nativeScanner.scan(file.getAbsolutePath(), depth, new ScanFilter() {

                                    @Override
                                    public boolean acceptDirectory(String currentPath) {
                                        return !scanner.stopped;
                                    }

                                    // Logs the path with dirCount as the error code and returns
                                    // true for any code.
                                    @Override
                                    public boolean acceptDepth(String currentPath, int dirCount) {
                                        Logger.w(CleanScanner.TAG, "Scan Temporary Path " + currentPath + " Failed, Error Code = " + dirCount);
                                        return true; // 异常目录
                                    }

                                    @Override
                                    public boolean onDirectoryScanned(String currentPath, int dirCount, int dirTotalCount, long totalCost) {
                                        return !scanner.stopped;
                                    }

                                    @Override
                                    public boolean acceptFile(String filePath, long fileSize, long modifiedTime) {

                                        // Once stopped is set, this returns false before any
                                        // check, so nothing more is reported.
                                        if (scanner.stopped) return false;

                                        if (FileUtils.isTempFile(filePath) && !scanner.visited.contains(filePath)) {
                                            scanner.visited.add(filePath);
                                            scanner.reportItem(0, null, null, CleanCategory.TEMPORARY, CleanLevel.CLEAN,
                                                    null, filePath, fileSize, FileKind.FILE, null, true);
                                        }
                                        return true;
                                    }
                                });
                            } catch (ScanException e) {
                                Logger.w(CleanScanner.TAG, e.getMessage());
                                // A ScanException is logged and sent to notifyError with code 115.
                                // It is not rethrown, and the item still counts toward progress.
                                scanner.notifyError(CleanCategory.TEMPORARY, 115, e);
                            }
                        }
                    }
                }
                // Exactly one step per top-level entry, so progress can reach the total announced
                // in getItems.
                scanner.incrementProgress();
                return true;
            }
        };
    }

    @Override
    public List getFilters() {
        // Returns null; the handler does its own filtering.
        return null;
    }

    @Override
    public List getItems() {
        List<File> paths = new ArrayList<>();
        // Only the immediate children of each root are collected: a root with three entries adds
        // three items, and deeper temporary files come from the native walk. A root whose list()
        // returns null adds nothing.
        for(File dir : (List<File>) StorageInfo.getInstance().getStorage().publicUniqueRoots) {
            String[] dirs = dir.list();
            if(dirs != null) {
                for( String path : dirs){
                    paths.add(new File(dir, path));
                }
            }
        }
        // The total is announced before the list is returned, so it equals the number of handle
        // calls that will increment progress.
        scanner.announceTotal(CleanCategory.TEMPORARY, paths.size());
        try {
            // Waits on scanner.progress. If interrupted, the exception is logged and the paths are
            // returned anyway.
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
