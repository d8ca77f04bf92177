/*
 * Reports each installed package other than the app itself as a SYSTEM_CACHE item at CLEAN level,
 * sized by the cache size that PackageQuery returns. getItems fetches all PackageInfo objects,
 * announces their count and waits on scanner.progress. The handler then sizes one package per call
 * and bumps progress. The callback records lifecycle states for SYSTEM_CACHE in the shared scanner
 * maps and forwards each event to the matching dispatch method.
 */
package me.pridaria.smartcleaner.scan;

import java.util.List;
import java.util.Map;

import android.content.pm.PackageInfo;
import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.packages.PackageException;
import me.pridaria.smartcleaner.core.packages.PackageQuery;
import me.pridaria.smartcleaner.core.packages.PackageSizes;
import me.pridaria.smartcleaner.utils.Logger;

class SystemCacheTask extends Executor {
    final CleanScanner scanner;

    SystemCacheTask(CleanScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public ExecutorCallback getCallback() {
        // Each event updates taskStates for SYSTEM_CACHE before calling the scanner's dispatch
        // method.
        return new ExecutorCallback() {

            @Override
            public void onStart() {
                scanner.taskStates.put(CleanCategory.SYSTEM_CACHE, TaskState.START);
                scanner.dispatchStart();
            }

            @Override
            public void onError(int taskId, Exception exception) {
                scanner.notifyError(CleanCategory.SYSTEM_CACHE, taskId, exception);
            }

            @Override
            public void onPause() {
                scanner.taskStates.put(CleanCategory.SYSTEM_CACHE, TaskState.PAUSE);
                scanner.dispatchPause();
            }

            @Override
            public void onResume() {
                scanner.taskStates.put(CleanCategory.SYSTEM_CACHE, TaskState.RESUME);
                scanner.dispatchResume();
            }

            @Override
            public void onStop() {
                scanner.taskStates.put(CleanCategory.SYSTEM_CACHE, TaskState.STOP);
                scanner.dispatchStop();
            }

            // The category is marked finished before dispatchFinish. The listener call shares the
            // CleanScanner.class lock with the other tasks.
            @Override
            public void onComplete() {
                scanner.finishedStates.put(CleanCategory.SYSTEM_CACHE, true);
                synchronized (CleanScanner.class) {
                    scanner.listener.onCategory(CleanCategory.SYSTEM_CACHE);
                }
                scanner.dispatchFinish();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {
            @Override
            public boolean handle(Object arg, Object result) {
                // Unused form that always returns true.
                return true;
            }

            @Override
            public boolean handle(Object arg) {
                // Arguments that are not PackageInfo report nothing but are still counted.
                if(arg instanceof PackageInfo) {
                    PackageInfo target = (PackageInfo) arg;
                    // The app's own package is skipped, and the name comparison ignores case.
                    if(!scanner.context.getPackageName().equalsIgnoreCase(target.packageName)) {
                        try {
                            PackageSizes sizes = PackageQuery.getPackageSizes(scanner.context, target.packageName);
                            // Packages with zero cache are left out, and the label is loaded only
                            // for those that are reported.
                            if(sizes.getCacheSize() != 0) {
                                String name = target.applicationInfo.loadLabel(scanner.context.getPackageManager()).toString();
                                // The item carries the package name and label but no path, and
                                // uses FileKind.UNKNOWN, because its size comes from the package
                                // query and not from a file.
                                scanner.reportItem(0, target.packageName, name, CleanCategory.SYSTEM_CACHE, CleanLevel.CLEAN,
                                        null, null, sizes.getCacheSize(), FileKind.UNKNOWN, null, true);
                            }
                        } catch (PackageException e) {
                            // A PackageException is only logged, with no notifyError call, and
                            // that package is simply not reported.
                            Logger.w(CleanScanner.TAG, e.getMessage());
                        }
                    }
                }
                // Counted once per package, including the skipped own package and failed queries,
                // so the count matches the total announced in getItems.
                scanner.incrementProgress();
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
        List<PackageInfo> packages = PackageQuery.getAllPackageInfos(scanner.context);
        // The package count is passed to announceTotal before handling starts.
        scanner.announceTotal(CleanCategory.SYSTEM_CACHE, packages.size());
        try {
            // Blocks on scanner.progress. An interruption is logged and the package list is still
            // returned.
            scanner.progress.awaitAll(10);
        } catch (InterruptedException e) {
            Logger.w(CleanScanner.TAG, e.getMessage());
        }
        return packages;
    }

    @Override
    public Map getEntries() {
        return null;
    }
}
