/*
 * Executor that lists running apps worth cleaning from memory and reports them through
 * MemoryCleaner. getEntries returns a map from uid to CleanItem, sized by
 * BaseInfoBuilder.getMemorySize, and the two-argument handler forwards each CleanItem value to
 * notifyItem. Lifecycle callbacks store the new state under CleanType.USER_APP before asking the
 * cleaner to notify. Errors go through notifyError, so a cleared listener is tolerated. It offers
 * no item list and no filters.
 */
package me.pridaria.smartcleaner.model;

import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;

public class MemoryScanner extends Executor {

    final MemoryCleaner cleaner;

    public MemoryScanner(MemoryCleaner cleaner) {
        super();
        this.cleaner = cleaner;
    }

    @Override
    public ExecutorCallback getCallback() {
        return new ExecutorCallback() {
            @Override
            public void onStart() {
                // The state is recorded before the notify call because notifyStart reads stateMap;
                // swapping them would test the previous state. The other callbacks follow the same
                // order.
                cleaner.stateMap.put(CleanType.USER_APP, TaskState.START);
                cleaner.notifyStart();
            }

            @Override
            public void onError(int status, Exception e) {
                cleaner.notifyError(status, e);
            }

            @Override
            public void onPause() {
                cleaner.stateMap.put(CleanType.USER_APP, TaskState.PAUSE);
                cleaner.notifyPause();
            }

            @Override
            public void onResume() {
                cleaner.stateMap.put(CleanType.USER_APP, TaskState.RESUME);
                cleaner.notifyResume();
            }

            @Override
            public void onStop() {
                cleaner.stateMap.put(CleanType.USER_APP, TaskState.STOP);
                cleaner.notifyStop();
            }

            @Override
            public void onComplete() {
                cleaner.stateMap.put(CleanType.USER_APP, TaskState.COMPLETE);
                cleaner.notifyComplete();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {
            @Override
            public boolean handle(Object item) {
                // Single items are accepted with true and do nothing; candidates are produced as
                // key-value entries by getEntries.
                return true;
            }

            @Override
            public boolean handle(Object key, Object value) {
                if (value instanceof CleanItem) {
                    cleaner.notifyItem((CleanItem) value);
                }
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
        Map map = new HashMap();
        List appFilterlist = BaseInfoBuilder.getAppFilterList();
        List softWhitelist = BaseInfoBuilder.getSoftWhitelist();

        List pkgBlacklist = BaseInfoBuilder.getPackageBlacklist();
        List pkgFilterlist = BaseInfoBuilder.getPackageFilterList();
        String catPkgFromConf = BaseInfoBuilder.getConfiguredPackage(cleaner.context);
        // A non-empty configured package joins the package filter list that getShowMode consults.
        if (catPkgFromConf != null && !catPkgFromConf.isEmpty())
            pkgFilterlist.add(catPkgFromConf);

        List appList = BaseInfoBuilder.getRunningApps(cleaner.context);
        AppEntry appEntry = null;
        PackageInfo pfInfo = null;
        String pkgName = null;
        int uid = -1;
        float memSize = 0.0f;
        for (Iterator it = appList.iterator(); it.hasNext();){
            appEntry = (AppEntry) it.next();
            // The name is trimmed here, so the show mode, the whitelist check, the package lookup
            // and the resulting CleanItem all use the trimmed name.
            pkgName = appEntry.getPackageName().trim();
            ShowMode showMode = BaseInfoBuilder.getShowMode(pkgName, CleanType.USER_APP, appFilterlist, pkgBlacklist, pkgFilterlist);
            if (!showMode.equals(ShowMode.HIDE)) {
                pfInfo = BaseInfoBuilder.getPackageInfo(cleaner.context, pkgName);
                if (pfInfo != null) {
                    // When system apps are cleanable, a system app is kept only if the soft
                    // whitelist names it; otherwise all system apps are skipped. A package without
                    // package info is skipped too.
                    if (StorageInfo.getInstance().getSettings().isSystemAppCleanable()) {
                        if (BaseInfoBuilder.isSystemApp(pfInfo.applicationInfo) && (!softWhitelist.contains(pkgName))) {
                            continue;
                        }
                    } else {
                        if (BaseInfoBuilder.isSystemApp(pfInfo.applicationInfo)) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }
                uid = appEntry.getUid();
                memSize = BaseInfoBuilder.getMemorySize(cleaner.context, uid);
                // Apps below 10.0 by getMemorySize are left out: a size of 9.5 is skipped and 10.0
                // is kept.
                if (memSize < 10.0f)continue;
                CleanItem item = new CleanItem(uid, CleanType.USER_APP, showMode, pkgName, memSize);
                // Keyed by uid, so when packages share a uid, only the last one seen stays.
                map.put(new Long(uid), item);
            }
        }
        return map;
    }
}
