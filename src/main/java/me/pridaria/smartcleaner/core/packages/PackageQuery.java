/*
 * Static entry point for package information and package changes. Lookups such as installed
 * packages, package info and broadcast receivers go straight to PackageManager, while uninstall,
 * enable, disable and packages.xml edits are forwarded to PackageManagerShell. Cache sizes and
 * storage freeing use hidden PackageManager methods found by reflection; each call hands over a
 * binder observer and then blocks its caller on a monitor until the observer notifies it or a
 * timeout passes, up to 5 or 10 seconds.
 */
package me.pridaria.smartcleaner.core.packages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.pridaria.smartcleaner.core.SdkVersion;
import me.pridaria.smartcleaner.core.busybox.BinaryInfo;

public final class PackageQuery {

    /**
     * Returns the broadcast receivers that handle ACTION_BOOT_COMPLETED.
     *
     * @param context The Context for the calling activity.
     * @return A list containing the information for receivers that handle the boot completed broadcast.
     */
    public static List getBootCompletedReceivers(Context context) {
        return getReceivers(context, Intent.ACTION_BOOT_COMPLETED);
    }

    /**
     * Get a list of installed packages on the passed context.
     */
    public static List getInstalledPackages(Context context, int flags) {
        PackageManager pm = context.getPackageManager();
        List packagesList = pm.getInstalledPackages(flags);
        return packagesList;
    }

    /**
     * Includes disabled components and fills in intent filters, so receivers that are currently
     * disabled still appear in the list.
     */
    public static List getReceivers(Context context, String intentAction) {
        return queryReceivers(context,
                intentAction,
                PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
    }

    public static List queryReceivers(Context context, String intentAction, int flags) {
        Intent rxIntent = new Intent(intentAction);
        PackageManager pm = context.getPackageManager();
        List query = pm.queryBroadcastReceivers(rxIntent, flags);
        return query;
    }

    public static void enablePackageInXml(Context context, BinaryInfo busybox, String packageName) throws PackageException {
        PackageManagerShell.enablePackageInXml(context, busybox, packageName);
    }

    public static void uninstallPackage(String packageName) throws PackageException {
        PackageManagerShell.uninstallPackage(packageName);
    }

    public static void enablePackage(String packageName, String componentName) throws PackageException {
        PackageManagerShell.enablePackage(packageName, componentName);
    }

    /**
     * When the package is unknown only the lookup's message is kept; the NameNotFoundException
     * itself is not attached as the cause.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) throws PackageException {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new PackageException(e.getMessage());
        }
    }

    public static List getAllPackageInfos(Context context) {
        // GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled but kept their
        // data.
        return getInstalledPackages(context, PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    public static List getInstalledPackageNames(Context context, int flags) {
        List packageInfos = getInstalledPackages(context, flags);
        // Keeps PackageManager's order; each element is cast to PackageInfo, so the list may hold
        // only those.
        List packageNames = new ArrayList(packageInfos.size());
        Iterator iterator = packageInfos.iterator();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) iterator.next();
            packageNames.add(packageInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Returns after the observer's notify or after 5 seconds, whichever comes first; if no
     * callback has arrived by then, the returned sizes still hold the zeros set by the
     * PackageSizes constructor.
     */
    public static PackageSizes getPackageSizes(Context context, String packageName) throws PackageException {
        PackageSizes sizes = new PackageSizes();
        PackageStatsObserver observer = new PackageStatsObserver(sizes);
        try {
            PackageManager manager = context.getPackageManager();
            // getPackageSizeInfo is looked up on the runtime class with a String and an
            // IPackageStatsObserver parameter; if it does not exist, the NoSuchMethodException is
            // wrapped in PackageException.
            manager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(manager, packageName, observer);
            // wait needs the sizes monitor, the same monitor the observer holds when it calls
            // notify.
            synchronized (sizes) {
                sizes.wait(5 * 1000L);
                return sizes;
            }
        } catch (NoSuchMethodException e) {
            throw new PackageException(e);
        } catch (IllegalAccessException e) {
            throw new PackageException(e);
        } catch (InterruptedException e) {
            throw new PackageException(e);
        } catch (InvocationTargetException e) {
            throw new PackageException(e);
        }
    }


    public static void disablePackageInXml(Context context, BinaryInfo busybox, String packageName) throws PackageException {
        PackageManagerShell.disablePackageInXml(context, busybox, packageName);
    }


    public static void disablePackage(String packageName, String componentName) throws PackageException {
        PackageManagerShell.disablePackage(packageName, componentName);
    }

    public static List getAllPackageNames(Context context) {
        return getInstalledPackageNames(context, PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    public static void launchUninstallIntent(Context context, String packageName) {
        PackageManagerShell.launchUninstallIntent(context, packageName);
    }

    /**
     * Invokes the first public method named freeStorageAndNotify and waits up to 10 seconds for
     * FreeStorageObserver to notify; when no method by that name exists, the loop ends and the
     * method returns at once.
     */
    public static void freeStorage(Context context) throws PackageException {
        Object lock = new Object();
        try {
            PackageManager pm = context.getPackageManager();
            Method[] methods = pm.getClass().getMethods();
            int length = methods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Method m = methods[i];
                if (m.getName().equals("freeStorageAndNotify")) {
                    // The two-parameter form takes the size and the observer; on Marshmallow and
                    // later a three-parameter form also takes a leading null. Long.MAX_VALUE is
                    // passed as the size in both.
                    if (m.getGenericParameterTypes().length == 2) {
                        m.invoke(pm, Long.MAX_VALUE, new FreeStorageObserver(lock));
                    } else if (SdkVersion.isAtLeastMarshmallow()
                            && m.getGenericParameterTypes().length == 3) {
                        m.invoke(pm, null, Long.MAX_VALUE, new FreeStorageObserver(lock));
                    }
                    // The wait and return happen for the first method with the matching name even
                    // when neither parameter count matched and nothing was invoked, in which case
                    // the call just waits out the 10 seconds.
                    synchronized (lock) {
                        lock.wait(10 * 1000L);
                        return;
                    }
                }
                i++;
            }
        } catch (IllegalAccessException e) {
            throw new PackageException(e);
        } catch (InterruptedException e) {
            throw new PackageException(e);
        } catch (InvocationTargetException e) {
            throw new PackageException(e);
        }
    }
}
