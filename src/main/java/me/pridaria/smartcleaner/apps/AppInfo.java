package me.pridaria.smartcleaner.apps;

import java.util.Map;

/**
 * One installed app as AppEnumerator reports it. appType 0 is a readable APK outside /data/app or
 * a system app, 1 a user app; disable is true for a disabled app; uninstall is true when the
 * package is missing from the installed list; autoBootComponents maps each boot-completed
 * receiver to whether it is enabled.
 */
public final class AppInfo {
    public final String packageName;
    public final int appType;
    public final String appName;
    public final String appDesc;
    public final long appSize;
    public final String versionName;
    public final int versionCode;
    public final long firstInstallTime;
    public final long lastUsedTime;
    public final boolean running;
    public final boolean autoBoot;
    public final boolean disable;
    public final boolean uninstall;
    public final Map autoBootComponents;

    /**
     * The four booleans come in the order running, autoBoot, disable, uninstall. Swapping two
     * still compiles.
     */
    public AppInfo(String packageName, int appType, String appName, String appDesc, long appSize,
                   String versionName, int versionCode, long firstInstallTime, long lastUsedTime,
                   boolean running, boolean autoBoot, boolean disable, boolean uninstall,
                   Map autoBootComponents) {
        this.packageName = packageName;
        this.appType = appType;
        this.appName = appName;
        this.appDesc = appDesc;
        this.appSize = appSize;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.firstInstallTime = firstInstallTime;
        this.lastUsedTime = lastUsedTime;
        this.running = running;
        this.autoBoot = autoBoot;
        this.disable = disable;
        this.uninstall = uninstall;
        // Kept as passed, not copied, so later changes to the caller's map show through.
        this.autoBootComponents = autoBootComponents;
    }
}
