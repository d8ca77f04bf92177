/*
 * Resolves a label and icon for an installed package or for an APK file through PackageManager,
 * and memoizes the results. getAppInfo and getApkAppInfo share one TreeMap cache, keyed by package
 * name or by file path. Each does its lookup and load under the cache's lock, so concurrent
 * callers for the same key load it once. Only non-null results are stored, so a package or file
 * that fails to resolve is queried again on every call. init must run first to supply the Context.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.TreeMap;

import me.pridaria.smartcleaner.utils.Logger;

public class AppInfoLoader {

    /**
     * Eagerly created single instance; the private constructor keeps callers on getInstance.
     */
    private static AppInfoLoader instance = new AppInfoLoader();
    private Context context;
    /**
     * Raw TreeMap with String keys in natural order; a null key makes containsKey throw
     * NullPointerException.
     */
    private Map cache = new TreeMap();
    TaskQueue queue = new TaskQueue();

    private AppInfoLoader() {

    }

    public static AppInfoLoader getInstance() {
        return instance;
    }

    private AppInfo loadApkAppInfo(String apkPath) {
        AppInfo result = null;
        PackageManager pm = context.getPackageManager();
        // Parses the archive on disk without installing it; a null context makes this method
        // throw, so init must come first.
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pi != null && pi.applicationInfo != null) {
            result = new AppInfo();
            if (result != null) {
                ApplicationInfo appInfo = pi.applicationInfo;
                result.label = pm.getApplicationLabel(appInfo).toString();
                result.icon = pm.getApplicationIcon(appInfo);
            }
        }
        return result;
    }

    private AppInfo loadInstalledAppInfo(String packageName){
        AppInfo appInfo = null;
        try {
            // Returns null rather than throwing when init has not yet supplied a Context.
            if(context == null) return null;
            PackageManager packageManager = context.getPackageManager();
            if(packageManager != null){
                PackageInfo packageInfo = context. getPackageManager().getPackageInfo(packageName, 0);
                if(packageInfo != null && packageInfo.applicationInfo != null){
                    appInfo = new AppInfo();
                    if(appInfo != null){
                        appInfo.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        appInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                    }
                }
            }
        }catch (PackageManager.NameNotFoundException e){
            // An unknown package is logged and yields null, which getAppInfo then leaves uncached.
            Logger.logTagged("LocalAppModel", "loadAppInfoViaPackageName() fail : packageName = " + packageName + "Exception:"+ e);
        }

        return appInfo;
    }

    public AppInfo getAppInfo(String packageName) {
        synchronized (cache) {
            AppInfo result = null;
            if (cache.containsKey(packageName)) {
                result = (AppInfo) cache.get(packageName);
            } else {
                result = loadInstalledAppInfo(packageName);
                if (result != null) {
                    cache.put(packageName, result);
                }
            }
            return result;
        }
    }

    public void init(Context ctx){
        // Each call starts another worker thread, and all of them block on the same queue.
        this.context = ctx;
        // worker thread that runs queued tasks until one of them throws
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                   while (true) queue.take().run();
                } catch (Exception e){
                }

            }
        });
        loader.start();

    }

    public AppInfo getApkAppInfo(String apkFilePath){
        synchronized (cache){
            AppInfo result = null;
            if(cache.containsKey(apkFilePath)){
                result = (AppInfo) cache.get(apkFilePath);
            } else {
                result = loadApkAppInfo(apkFilePath);
                if(result != null){
                    cache.put(apkFilePath, result);
                }
            }
            return result;
        }

    }

}
