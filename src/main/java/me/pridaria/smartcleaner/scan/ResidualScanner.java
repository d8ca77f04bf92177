/*
 * Reports leftovers for packages that are not installed, under the RESIDUAL category. getEntries
 * asks the clean library for the rules of every package outside the installed list. The handler
 * resolves each key through the owner's fileLister and passes the first CleanGroup to either the
 * file scan or the rule scan. Each entry adds one progress step, and lifecycle events are copied
 * into the owner's task maps as in the other category tasks.
 */
package me.pridaria.smartcleaner.scan;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.cache.model.CleanGroup;
import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.packages.PackageQuery;
import me.pridaria.smartcleaner.data.CleanLibraryManager;

class ResidualScanner extends Executor {
    final CleanScanner owner;
    ResidualScanner(CleanScanner scanner) {
        owner = scanner;
    }

    @Override
    public ExecutorCallback getCallback() {
        return new ExecutorCallback() {
            @Override
            public void onStart() {
                owner.taskStates.put(CleanCategory.RESIDUAL, TaskState.START);
                owner.dispatchStart();
            }

            @Override
            public void onError(int code, Exception exception) {
                owner.notifyError(CleanCategory.RESIDUAL, code, exception);
            }

            @Override
            public void onPause() {
                owner.taskStates.put(CleanCategory.RESIDUAL, TaskState.PAUSE);
                owner.dispatchPause();
            }

            @Override
            public void onResume() {
                owner.taskStates.put(CleanCategory.RESIDUAL, TaskState.RESUME);
                owner.dispatchResume();
            }

            @Override
            public void onStop() {
                owner.taskStates.put(CleanCategory.RESIDUAL, TaskState.STOP);
                owner.dispatchStop();
            }

            @Override
            public void onComplete() {
                owner.finishedStates.put(CleanCategory.RESIDUAL, true);
                // The same CleanScanner class lock as the other tasks' onComplete is held around
                // the listener call.
                synchronized (CleanScanner.class) {
                    owner.listener.onCategory(CleanCategory.RESIDUAL);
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
                boolean handled = true;
                String packageName = (String) key;
                if (!TextUtils.isEmpty(packageName)) {
                    // The key string itself is resolved by findExisting. When nothing exists for
                    // it, neither scan runs, not even the rule scan, which does not use these
                    // paths.
                    List nativePaths = owner.fileLister.findExisting(packageName);
                    if (nativePaths != null && !nativePaths.isEmpty()) {
                        List clusters = (List) value;
                        // The value must be a non-null list. Only its first CleanGroup is used,
                        // and matchMode 0 selects the scan over the found paths.
                        if (!clusters.isEmpty()) {
                            CleanGroup cluster = (CleanGroup) clusters.get(0);
                            if (cluster.matchMode == 0) {
                                handled = owner.scanResidualFiles(nativePaths, cluster);
                            } else {
                                handled = owner.scanResidualRule(cluster);
                            }
                        }
                    }
                }

                owner.incrementProgress();
                // A false result from either owner scan is passed back as this entry's result, and
                // the progress step is taken either way.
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
        // Rules are copied into a new HashMap. An empty installed-package list therefore returns
        // an empty map, not null, and announces no total.
        HashMap residualEntries = new HashMap();
        List packageNames = PackageQuery.getInstalledPackageNames(owner.context, 0);
        if (packageNames != null && !packageNames.isEmpty()) {
            Map ruleMap = CleanLibraryManager.getRulesExcluding((String[]) packageNames.toArray(new String[0]));
            residualEntries.putAll(ruleMap);
            owner.announceTotal(CleanCategory.RESIDUAL, ruleMap.size());
            // An interruption while waiting is ignored and the collected map is still returned.
            try {
                owner.progress.awaitAll(10L);
            } catch (InterruptedException ignored) {}
        }
        return residualEntries;
    }
}
