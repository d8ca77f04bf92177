/*
 * Static helpers that answer the scanner's questions about the device: which packages are running
 * and under which uid, how much memory a uid's processes use, the total and available memory, the
 * external storage totals and the battery temperature. The list getters each build a fresh
 * ArrayList on every call, and getShowMode checks a package against three such lists. An
 * AppEntry's uid from getRunningApps is the value getMemorySize takes to sum that app's memory.
 */
package me.pridaria.smartcleaner.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p class="note">
 *     设备基础信息：运行中的应用、内存、存储、温度，以及扫描器使用的过滤名单与展示规则
 * </p>
 * Memory sizes are in KB, storage sizes in bytes, the temperature in °C (0 when unknown).
 */
public final class BaseInfoBuilder {

    /** 本应用包名 */
    private static final String SELF_PACKAGE = "me.pridaria.smartcleaner";

    /**
     * Every member is static, so the private constructor keeps anyone from making an instance.
     */
    private BaseInfoBuilder() {
    }

    /**
     * 始终不展示的应用：本应用自身
     */
    public static List getAppFilterList() {
        // A new list on each call, so a caller that adds to it does not change what later calls
        // return.
        List list = new ArrayList();
        list.add(SELF_PACKAGE);
        return list;
    }

    /**
     * 允许清理系统应用时仍可清理的系统应用
     */
    public static List getSoftWhitelist() {
        // Always empty as written, so no system app is exempted through this list.
        return new ArrayList();
    }

    /**
     * 不展示的应用包名
     */
    public static List getPackageBlacklist() {
        return new ArrayList();
    }

    /**
     * 展示但默认不选的应用包名；每次返回新的列表，调用方会向其中添加
     */
    public static List getPackageFilterList() {
        return new ArrayList();
    }

    /**
     * 配置中追加到包名过滤名单的应用；未配置时为 null
     */
    public static String getConfiguredPackage(Context context) {
        // Returns null on every call, whatever the context, so callers must handle null.
        return null;
    }

    /**
     * HIDE for the app filter list and the blacklist, SHOW_NO_CHOICE for the package filter list,
     * SHOW_CHOICE otherwise.
     */
    public static ShowMode getShowMode(String pkgName, CleanType type, List appFilterList, List blacklist, List pkgFilterList) {
        // Hiding is checked first, so a package that is in both appFilterList and pkgFilterList
        // comes out HIDE, not SHOW_NO_CHOICE; for example, the app's own package is always HIDE.
        if (appFilterList.contains(pkgName) || blacklist.contains(pkgName))
            return ShowMode.HIDE;
        if (pkgFilterList.contains(pkgName))
            return ShowMode.SHOW_NO_CHOICE;
        return ShowMode.SHOW_CHOICE;
    }

    /**
     * 取运行中的应用：每个包名一项（用户ID，包名）
     */
    public static List getRunningApps(Context context) {
        List apps = new ArrayList();
        // names records the packages already added, so a package shared by several processes gives
        // one entry, carrying the uid of the first process that lists it.
        List names = new ArrayList();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case gives an empty list instead of a
        // crash.
        if (processes == null)
            return apps;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null)
                continue;
            for (String pkg : process.pkgList) {
                if (!names.contains(pkg)) {
                    names.add(pkg);
                    apps.add(new AppEntry(process.uid, pkg));
                }
            }
        }
        return apps;
    }

    /**
     * 取应用包信息，未安装时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        // True for a preinstalled app and also for a preinstalled app that was later updated;
        // flags holding only FLAG_UPDATED_SYSTEM_APP still give true.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * The total PSS in KB of the running processes with this uid.
     */
    public static float getMemorySize(Context context, int uid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null)
            return 0.0f;
        List<Integer> pids = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.uid == uid)
                pids.add(process.pid);
        }
        // getProcessMemoryInfo takes a primitive int array, so the collected pids are copied out
        // of the list.
        int[] pidArray = new int[pids.size()];
        for (int i = 0; i < pidArray.length; i++)
            pidArray[i] = pids.get(i);
        float size = 0.0f;
        for (Debug.MemoryInfo info : am.getProcessMemoryInfo(pidArray))
            size += info.getTotalPss();
        return size;
    }

    /**
     * 取可用内存（KB）
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes, and integer division truncates to KB; for example, 2147483648
        // bytes gives 2097152.
        return info.availMem / 1024;
    }

    /**
     * 取总内存（KB），读自 /proc/meminfo 的 MemTotal；读取失败时为 0
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:"))
                    return Long.parseLong(line.replaceAll("\\D+", ""));
            }
        } catch (IOException | NumberFormatException e) {
        }
        return 0;
    }

    /**
     * 取外部存储总大小（字节）
     */
    public static long getTotalStorage() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    /**
     * 取外部存储可用大小（字节）
     */
    public static long getFreeStorage() {
        // getAvailableBytes counts only the space usable by apps, so it can be less than the free
        // blocks on the file system.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /**
     * The battery temperature in °C from the last battery broadcast, 0 when there is none.
     */
    public static float getCpuTemperature(Context context) {
        // With a null receiver nothing is registered; the call just returns the last sticky
        // battery broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
            return 0.0f;
        // EXTRA_TEMPERATURE is in tenths of a degree: 315 gives 31.5; a missing extra gives 0.0.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
    }
}
