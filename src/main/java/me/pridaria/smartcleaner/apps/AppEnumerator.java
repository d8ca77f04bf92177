/*
 * Builds an AppInfo for each installed package and hands it to the owning AppScanner. getItems
 * must run before the handler, because the handler reads the snapshots that getItems stores:
 * running processes, boot-completed receivers and a second installed-package list. getItems also
 * adds its item count to the scanner's progress total. The handler reports each AppInfo it builds
 * through the scanner, and every item counts as processed exactly once, whichever branch it takes.
 * Lifecycle callbacks pass straight through to the scanner's dispatch methods.
 */
package me.pridaria.smartcleaner.apps;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.packages.PackageQuery;
import me.pridaria.smartcleaner.utils.Logger;

class AppEnumerator extends Executor {

    final AppScanner owner;
    /**
     * Filled by getItems and read on every handle call, so all packages in one run are judged
     * against the same snapshot.
     */
    List processes;
    List bootReceivers;
    List packages;

    AppEnumerator(AppScanner owner) {
        this.owner = owner;
    }

    @Override
    public ExecutorCallback getCallback() {
        // Each callback forwards to the scanner, which holds its class lock and drops the event
        // when no listener is set.
        return new ExecutorCallback() {

            @Override
            public void onStart() {
                owner.dispatchStart();
            }

            @Override
            public void onError(int code, Exception e) {
                owner.notifyError(code, e);
            }

            @Override
            public void onPause() {
                owner.dispatchPause();
            }

            @Override
            public void onResume() {
                owner.dispatchResume();
            }

            @Override
            public void onStop() {
                owner.dispatchStop();
            }

            @Override
            public void onComplete() {
                owner.dispatchFinish();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {

            @Override
            public boolean handle(Object item) {
                // Items that are not PackageInfo, and this app's own package, produce no AppInfo
                // but still fall through to the progress count at the end.
                if (item instanceof PackageInfo) {
                    final PackageInfo info = (PackageInfo) item;
                    final String pkgname = info.packageName;
                    if (!owner.context.getPackageName().equals(pkgname)) {
                        // 0 means the APK passes isAppAccessible and 1 that it fails; for example,
                        // a readable non-system APK under /data/app gets 1.
                        final int flags = owner.isAppAccessible(info)
                                ? 0 : 1;

                        final CharSequence label = info.applicationInfo.loadLabel(owner.context.getPackageManager());
                        // Packages with no label are dropped, but they are counted first so
                        // processed still reaches total.
                        if (null == label || 0 == label.length()) {
                            owner.countProcessed();
                            return true;
                        }
                        final CharSequence description = info.applicationInfo.loadDescription(owner.context.getPackageManager());
                        long size = 0;
                        // File.length gives 0 for a missing file rather than throwing. The catch
                        // covers cases such as a null sourceDir, and drops the package after
                        // counting it.
                        try {
                            size = new File(info.applicationInfo.sourceDir).length();
                        } catch (Exception e) {
                            Logger.error(AppScanner.tag, e.getMessage());
                            owner.countProcessed();
                            return true;
                        }

                        final String version = info.versionName;
                        final int versionCode = info.versionCode;
                        final long dateInstalled = info.firstInstallTime;
                        final long dateModified = info.lastUpdateTime;
                        // Process names are compared exactly against the package name, so a
                        // process named like pkg:remote on its own does not mark the app running.
                        final boolean isRunning = owner.isProcessRunning(pkgname, processes);
                        // Maps each boot-completed receiver class of this package to whether it is
                        // enabled, with DEFAULT counting as enabled. Receivers {A: DEFAULT, B:
                        // DISABLED} give {A=true, B=false}, and hasBootCompletedReceiver is then
                        // true.
                        final Map autoBootComponents = new HashMap();
                        if (null != AppEnumerator.this.bootReceivers && !AppEnumerator.this.bootReceivers.isEmpty()) {
                            for (ResolveInfo ri : (List<ResolveInfo>) AppEnumerator.this.bootReceivers) {
                                if (null != ri.activityInfo
                                        && null != ri.activityInfo.packageName
                                        && ri.activityInfo.packageName.equals(pkgname)) {
                                    final ComponentName cn = new ComponentName(pkgname, ri.activityInfo.name);
                                    final int state = owner.context.getPackageManager().getComponentEnabledSetting(cn);
                                    final boolean isEnabled = (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                                            || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

                                    autoBootComponents.put(ri.activityInfo.name, isEnabled);
                                }
                            }
                        }

                        final boolean hasBootCompletedReceiver = !autoBootComponents.isEmpty();
                        final int state = owner.context.getPackageManager().getApplicationEnabledSetting(pkgname);
                        // True only for an explicit state other than default or enabled, so the
                        // flag marks a non-default disabled state.
                        final boolean isAppDisabled = (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                                && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

                        // Starts true and becomes false once the package name appears in the
                        // snapshot from getInstalledPackages(context, 0); a null or empty snapshot
                        // leaves every app marked true.
                        boolean canUninstallable = true;
                        if (null != packages && !packages.isEmpty()) {
                            for (PackageInfo pi : (List<PackageInfo>) packages) {
                                if (pi.packageName.equals(pkgname)) {
                                    canUninstallable = false;
                                    break;
                                }
                            }
                        }

                        final AppInfo appInfo = new AppInfo(
                                pkgname,
                                flags,
                                label.toString(),
                                null == description ? "" : description.toString(),
                                size,
                                version,
                                versionCode,
                                dateInstalled,
                                dateModified,
                                isRunning,
                                hasBootCompletedReceiver,
                                isAppDisabled,
                                canUninstallable,
                                autoBootComponents
                        );
                        // The app is reported before countProcessed runs, so a listener sees each
                        // found app before its progress tick.
                        owner.notifyAppFound(appInfo);
                    }
                }

                owner.countProcessed();
                return true;
            }

            @Override
            public boolean handle(Object item, Object relative) {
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
        // The snapshots are taken here, once per run, before the package list itself is fetched.
        ActivityManager am = (ActivityManager) owner.context.getSystemService(Context.ACTIVITY_SERVICE);
        AppEnumerator.this.processes = am.getRunningAppProcesses();
        AppEnumerator.this.bootReceivers = PackageQuery.getBootCompletedReceivers(owner.context);
        AppEnumerator.this.packages = PackageQuery.getInstalledPackages(owner.context, 0);
        final List ret = PackageQuery.getAllPackageInfos(owner.context);

        // This adds to the total rather than setting it. AppScanner.start resets the counter
        // before the task starts, so one run's total equals this list's size: 150 packages give
        // onProgress(150, n).
        owner.addToCounter(ret.size());
        return ret;
    }

    @Override
    public Map getEntries() {
        return null;
    }
}
