/*
 * Executor that builds the list of CPU cooling candidates and reports them through CpuTempCleaner.
 * getEntries returns a map from uid to CleanItem, and the two-argument handler forwards each
 * CleanItem value to the cleaner's notifyItem. Lifecycle callbacks first store the new state under
 * CleanType.CPU_TEMP and then ask the cleaner to notify. It offers no item list and no filters.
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

class CpuTempScanner extends Executor {

    final CpuTempCleaner cleaner;

    CpuTempScanner(CpuTempCleaner cleaner) {
        super();
        this.cleaner = cleaner;
    }

    @Override
    public ExecutorCallback getCallback() {
        return new ExecutorCallback() {
            @Override
            public void onStart() {
                // The state is stored before notifying because notifyStart reads stateMap;
                // reversing the order would test the previous state. The other lifecycle callbacks
                // keep the same order.
                cleaner.stateMap.put(CleanType.CPU_TEMP, TaskState.START);
                cleaner.notifyStart();
            }

            @Override
            public void onError(int status, Exception e) {
                // Errors go straight to the listener without touching stateMap.
                cleaner.listener.onError(status, e);
            }

            @Override
            public void onPause() {
                cleaner.stateMap.put(CleanType.CPU_TEMP, TaskState.PAUSE);
                cleaner.notifyPause();
            }

            @Override
            public void onResume() {
                cleaner.stateMap.put(CleanType.CPU_TEMP, TaskState.RESUME);
                cleaner.notifyResume();
            }

            @Override
            public void onStop() {
                cleaner.stateMap.put(CleanType.CPU_TEMP, TaskState.STOP);
                cleaner.notifyStop();
            }

            @Override
            public void onComplete() {
                cleaner.stateMap.put(CleanType.CPU_TEMP, TaskState.COMPLETE);
                cleaner.notifyComplete();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {
            @Override
            public boolean handle(Object item) {
                // Single items are answered with false and ignored; candidates are produced as
                // key-value entries by getEntries.
                return false;
            }

            @Override
            public boolean handle(Object key, Object value) {
                // Values that are not a CleanItem are ignored, yet the pair still returns true.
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


        List pkgBlacklist = null, pkgFilterlist = null;
        pkgBlacklist = BaseInfoBuilder.getPackageBlacklist();
        pkgFilterlist = BaseInfoBuilder.getPackageFilterList();
        // A non-empty configured package is added to the package filter list that getShowMode
        // consults.
        String catPkgFromConf = BaseInfoBuilder.getConfiguredPackage(cleaner.context);
        if (catPkgFromConf != null && !catPkgFromConf.isEmpty())
            pkgFilterlist.add(catPkgFromConf);


        // 应用集合
        List appList = BaseInfoBuilder.getRunningApps(cleaner.context);
        AppEntry appEntry = null;
        PackageInfo pfInfo = null;
        String pkgName = null;
        int uid = -1;
        for (Iterator it = appList.iterator(); it.hasNext(); ) {
            appEntry = (AppEntry) it.next();
            pkgName = appEntry.getPackageName();
            // 判断是否达到清理对象标准
            ShowMode showMode = BaseInfoBuilder.getShowMode(pkgName, CleanType.CPU_TEMP, appFilterlist, pkgBlacklist, pkgFilterlist);
            // Apps whose show mode is HIDE are dropped before any package lookup.
            if (!showMode.equals(ShowMode.HIDE)) {
                pfInfo = BaseInfoBuilder.getPackageInfo(cleaner.context, pkgName);
                if (pfInfo != null) {
                    // When system apps are cleanable, a system app stays only if the soft
                    // whitelist names it; otherwise every system app is dropped. A package whose
                    // info cannot be found is dropped too.
                    if (StorageInfo.getInstance().getSettings().isSystemAppCleanable()) {
                        if (BaseInfoBuilder.isSystemApp(pfInfo.applicationInfo) && !softWhitelist.contains(pkgName)) {
                            // 排除不在白名单中的系统应用
                            continue;
                        }
                    } else {
                        /* 排除系统应用 */
                        if (BaseInfoBuilder.isSystemApp(pfInfo.applicationInfo)) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }
                uid = appEntry.getUid();
                // Size is always 0 here; no memory figure is read for CPU cooling.
                CleanItem item = new CleanItem(uid, CleanType.CPU_TEMP, showMode, pkgName, 0.0F);
                // Keyed by uid, so when two running packages share a uid, only the later one stays
                // in the map.
                map.put(new Long(uid), item);
            }
        }
        return map;
    }
}
