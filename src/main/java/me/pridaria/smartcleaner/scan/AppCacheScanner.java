/*
 * Scans per-package cache locations for the APPLICATION_CACHE category. getEntries maps every
 * package name from PackageQuery to its list of CacheRule objects. The handler takes one package
 * at a time and resolves its label. It then runs each ordinary rule through the owner's folder or
 * rule scan, and last runs the deferred type 4 rules through the excluding folder scan. The
 * owner's stopped flag, or a false result from one of these scans, ends a package early. Each
 * package adds one progress step however it ends.
 */
package me.pridaria.smartcleaner.scan;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.cache.model.CacheRule;
import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.packages.PackageException;
import me.pridaria.smartcleaner.core.packages.PackageQuery;
import me.pridaria.smartcleaner.data.CleanLibraryManager;
import me.pridaria.smartcleaner.utils.Logger;

class AppCacheScanner extends Executor {
    /**
     * The scanner that holds the context, the stopped flag, the progress counter and the scan
     * routines this task hands work to.
     */
    final CleanScanner owner;
    AppCacheScanner(CleanScanner cleanscanner) {
        owner = cleanscanner;
    }

    @Override
    public ExecutorCallback getCallback() {
        return new ExecutorCallback() {
            @Override
            public void onStart() {
                owner.taskStates.put(CleanCategory.APPLICATION_CACHE, TaskState.START);
                owner.dispatchStart();
            }

            @Override
            public void onError(int error, Exception e) {
                owner.notifyError(CleanCategory.APPLICATION_CACHE, error, e);
            }

            @Override
            public void onPause() {
                owner.taskStates.put(CleanCategory.APPLICATION_CACHE, TaskState.PAUSE);
                owner.dispatchPause();
            }

            @Override
            public void onResume() {
                owner.taskStates.put(CleanCategory.APPLICATION_CACHE, TaskState.RESUME);
                owner.dispatchResume();
            }

            @Override
            public void onStop() {
                owner.taskStates.put(CleanCategory.APPLICATION_CACHE, TaskState.STOP);
                owner.dispatchStop();
            }

            @Override
            public void onComplete() {
                owner.finishedStates.put(CleanCategory.APPLICATION_CACHE, true);
                // After finishedStates marks this category done, the listener is called under the
                // CleanScanner class lock, as in the other category tasks.
                synchronized (CleanScanner.class) {
                    owner.listener.onCategory(CleanCategory.APPLICATION_CACHE);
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
                // The key is a package name and the value is its list of CacheRule objects; each
                // early return below still takes one progress step and returns true.
                String packageName = (String) key;
                if (TextUtils.isEmpty(packageName)) {
                    owner.incrementProgress();
                    return true;
                }
                List rules = (List) value;
                if (rules == null || rules.isEmpty()) {
                    owner.incrementProgress();
                    return true;
                }

                String label;
                try {
                    // If the package lookup fails, the entry is skipped but still counts as
                    // handled, and takes its progress step.
                    PackageInfo packageInfo = PackageQuery.getPackageInfo(owner.context, packageName, 0);
                    if (packageInfo != null) {
                        // The label is loaded through the package manager from the package's
                        // ApplicationInfo and is passed to every scan call for this package; a
                        // null PackageInfo leaves it null.
                        label = packageInfo.applicationInfo.loadLabel(owner.context.getPackageManager()).toString();
                    } else {
                        label = null;
                    }
                } catch (PackageException e) {
                    Logger.error(CleanScanner.TAG, e.getMessage());
                    owner.incrementProgress();
                    return true;
                }

                // An empty label skips the package after its progress step.
                if (TextUtils.isEmpty(label)) {
                    owner.incrementProgress();
                    return true;
                }
                // Rules of type 4 are scanned after all the others
                List postScan = new ArrayList();
                boolean handled = true;
                // Example: rules A (type 1, matchMode 0), B (type 4) and C (type 2, matchMode 1)
                // run scanCacheFolder for A, then scanCacheRule for C, with B held back for the
                // second loop. A rule with an empty path is skipped without ending the loop.
                for (Iterator iCache = rules.iterator(); iCache.hasNext(); ) {
                    CacheRule cacheitem = (CacheRule) iCache.next();
                    if (owner.stopped) {
                        handled = false;
                        break;
                    }
                    if (cacheitem.type == 4) {
                        postScan.add(cacheitem);
                    } else {
                        String path = cacheitem.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            if (cacheitem.matchMode == 0) {
                                // A false result from either scan ends this loop and marks the
                                // package unhandled, but the deferred loop below still runs for
                                // any type 4 rules already collected.
                                if (!owner.scanCacheFolder(packageName, label, path, cacheitem)) {
                                    handled = false;
                                    break;
                                }
                            } else {
                                if (!owner.scanCacheRule(packageName, label, cacheitem)) {
                                    handled = false;
                                    break;
                                }
                            }
                        }
                    }
                }

                // A deferred rule is scanned only when its path is non-empty and its matchMode is
                // 0. The whole postScan list is passed to the excluding scan together with the
                // current rule.
                for (Iterator iHiddenCache = postScan.iterator(); iHiddenCache.hasNext(); ) {
                    CacheRule cacheRule = (CacheRule) iHiddenCache.next();
                    if (owner.stopped) {
                        handled = false;
                        break;
                    }
                    String path = cacheRule.getPath();
                    if (!TextUtils.isEmpty(path) && cacheRule.matchMode == 0 && (!owner.scanCacheFolderExcluding(packageName, label, path, cacheRule, postScan))) {
                        handled = false;
                        break;
                    }
                }
                // The return value is false when the task was stopped or any scan returned false,
                // but the progress step is taken in both cases.
                owner.incrementProgress();
                return handled;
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
        // A null or empty package list makes the method return null without announcing a total.
        List packageNames = PackageQuery.getAllPackageNames(owner.context);
        if (packageNames != null && !packageNames.isEmpty()) {
            // The package names are passed as an array. The size of the returned map becomes the
            // announced total, not the number of packages, and then awaitAll is called with 10.
            Map packageResponse = CleanLibraryManager.getTargetsFor((String[]) packageNames.toArray(new String[0]));
            owner.announceTotal(CleanCategory.APPLICATION_CACHE, packageResponse.size());
            try {
                owner.progress.awaitAll(10L);
            } catch (InterruptedException e) {
                Logger.error(CleanScanner.TAG, e.getMessage());
            }
            return packageResponse;
        }
        return null;
    }
}
