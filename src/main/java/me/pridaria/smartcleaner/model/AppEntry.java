/*
 * Immutable pairing of a uid with a package name; the scanners read these from
 * BaseInfoBuilder.getRunningApps results to build clean items.
 */
package me.pridaria.smartcleaner.model;

public final class AppEntry {

    /** 用户ID */
    private int uid = -1;
    /** 包名 */
    private String packageName = null;

    /**
     * 构造函数
     */
    public AppEntry(int uid, String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }

    /**
     * 取用户ID
     */
    public int getUid() {
        return uid;
    }

    /**
     * 取应用包名
     */
    public String getPackageName() {
        return packageName;
    }
}
