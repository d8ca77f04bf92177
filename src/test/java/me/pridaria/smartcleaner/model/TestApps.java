package me.pridaria.smartcleaner.model;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Test helper: installed packages and running processes of the device, set through Robolectric's
 * shadows (a process's memory through ShadowProcessMemory).
 */
public final class TestApps {

    private TestApps() {
    }

    /** A package whose application runs as uid, not installed yet. */
    public static PackageInfo packageInfo(String pkg, int uid, int flags) {
        // Flags 0 leave FLAG_SYSTEM unset, which makes this a user app. The uid ties running
        // processes to the package.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        return info;
    }

    /** Installs the package with this label (null: none). */
    public static void install(Context context, String pkg, String label, int uid, int flags) {
        PackageInfo info = packageInfo(pkg, uid, flags);
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** A running process of the package of the same name, using pssKb of memory. */
    public static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int pssKb) {
        // The process's package list holds only name, so name must be the package's own name for
        // the process to map to it.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] {name});
        info.uid = uid;
        // The PSS is recorded in ShadowProcessMemory, which takes effect only in tests configured
        // with that shadow.
        ShadowProcessMemory.setTotalPss(pid, pssKb);
        return info;
    }

    /** An installed user app running in one process. */
    public static ActivityManager.RunningAppProcessInfo runningApp(Context context, String pkg, String label, int pid, int uid, int pssKb) {
        install(context, pkg, label, uid, 0);
        return process(pkg, pid, uid, pssKb);
    }
}
