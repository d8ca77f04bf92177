/*
 * Each method compares the running API level with one release and is true on that release or any
 * later one.
 */
package me.pridaria.smartcleaner.core;

import android.os.Build;

/**
 * Checks of the running platform version.
 */
public final class SdkVersion {

    /**
     * Ice Cream Sandwich is API level 14.
     */
    public static boolean isAtLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Marshmallow is API level 23.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
