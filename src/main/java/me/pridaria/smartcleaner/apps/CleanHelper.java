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
 * Each public method picks the root path when settings report a rooted device, otherwise a
 * non-root fallback; some have no fallback and do nothing without root.
 */
public final class CleanHelper {
    private Context context;
    private RootResult settings;
    private BinaryInfo rules;
    private File downloadDir;


    public CleanHelper(Context context) {
        this.context = context;
        this.settings = StorageInfo.getInstance().getRootResult();
        this.rules = StorageInfo.getInstance().getBinaryInfo();
        // The Downloads folder is created eagerly on construction; a failed mkdirs is ignored.
        this.downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_DOWNLOADS);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    public void deleteFile(String name) throws PackageException {
        if (settings.isRooted()) {
            PackageQuery.uninstallPackage(name);
        } else {
            PackageQuery.launchUninstallIntent(context, name);
        }
    }

    /**
     * Without root this method has no effect and throws nothing.
     */
    public void deleteFileInDir(String name, String path) throws PackageException {
        if (settings.isRooted()) {
            PackageQuery.enablePackage(name, path);
        }
    }

    public void deleteDir(String path) throws PackageException {
        if (settings.isRooted()) {
            PackageQuery.enablePackage(path, null);
        } else {
            PackageQuery.enablePackageInXml(context, rules, path);
        }
    }

    /**
     * Without root this method has no effect and throws nothing.
     */
    public void deleteDirInDir(String name, String path) throws PackageException {
        if (settings.isRooted()) {
            PackageQuery.disablePackage(name, path);
        }
    }

    public void deleteCache(String name) throws PackageException {
        if (settings.isRooted()) {
            PackageQuery.disablePackage(name, null);
        } else {
            PackageQuery.disablePackageInXml(context, rules, name);
        }
    }
}
