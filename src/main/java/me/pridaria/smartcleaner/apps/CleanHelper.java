/*
 * Uninstalls a package, or enables and disables a package or one of its components, choosing
 * between PackageQuery's root calls and its non-root alternatives. Root state and busybox info are
 * read once from the StorageInfo singleton at construction, so an existing helper does not see a
 * later change in root state. The non-root uninstall goes through launchUninstallIntent, and
 * non-root app enable or disable use the XML variants that take the busybox info.
 */
package me.pridaria.smartcleaner.apps;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.core.busybox.BinaryInfo;
import me.pridaria.smartcleaner.core.config.RootResult;
import me.pridaria.smartcleaner.core.packages.PackageException;
import me.pridaria.smartcleaner.core.packages.PackageQuery;

/**
 * Each public method picks the root path when the root result reports a rooted device, otherwise a
 * non-root fallback; some have no fallback and do nothing without root.
 */
public final class CleanHelper {
    private Context context;
    private RootResult rootResult;
    private BinaryInfo busybox;
    private File downloadDir;


    public CleanHelper(Context context) {
        this.context = context;
        this.rootResult = StorageInfo.getInstance().getRootResult();
        this.busybox = StorageInfo.getInstance().getBinaryInfo();
        // Creates the Downloads directory on external storage if it is missing; the boolean result
        // of mkdirs is ignored.
        this.downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_DOWNLOADS);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    public void uninstall(String packageName) throws PackageException {
        if (rootResult.isRooted()) {
            PackageQuery.uninstallPackage(packageName);
        } else {
            PackageQuery.launchUninstallIntent(context, packageName);
        }
    }

    public void enableComponent(String packageName, String componentName) throws PackageException {
        if (rootResult.isRooted()) {
            // Without root this neither acts nor throws, so the caller gets no sign that the
            // component was left unchanged.
            PackageQuery.enablePackage(packageName, componentName);
        }
    }

    public void enableApp(String packageName) throws PackageException {
        if (rootResult.isRooted()) {
            // A null component name addresses the whole package, through the same call used for
            // single components.
            PackageQuery.enablePackage(packageName, null);
        } else {
            PackageQuery.enablePackageInXml(context, busybox, packageName);
        }
    }

    public void disableComponent(String packageName, String componentName) throws PackageException {
        if (rootResult.isRooted()) {
            PackageQuery.disablePackage(packageName, componentName);
        }
    }

    public void disableApp(String packageName) throws PackageException {
        if (rootResult.isRooted()) {
            PackageQuery.disablePackage(packageName, null);
        } else {
            PackageQuery.disablePackageInXml(context, busybox, packageName);
        }
    }
}
