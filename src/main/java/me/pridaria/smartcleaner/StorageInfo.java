package me.pridaria.smartcleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.core.busybox.BinaryInfo;
import me.pridaria.smartcleaner.core.busybox.BinaryType;
import me.pridaria.smartcleaner.core.busybox.BusyboxInstaller;
import me.pridaria.smartcleaner.core.config.RootChecker;
import me.pridaria.smartcleaner.core.config.RootResult;
import me.pridaria.smartcleaner.core.storage.StorageScanner;

/**
 * Process-wide state read by the scanners, cleaners and the shell: the root result, the busybox
 * binary, the storage roots, the app directories and the user settings. Built once per process by
 * init, from the Application start-up.
 */
public final class StorageInfo {
    /**
     * Null until init runs. A later init replaces the instance.
     */
    private static StorageInfo instance;

    private final Context context;
    private final Settings settings;
    private final RootResult rootResult;
    private final BinaryInfo binaryInfo;
    private final StorageScanner storage;

    /**
     * Settings kept in SharedPreferences and read on every call; both are off until the Settings
     * screen turns them on.
     */
    public static final class Settings {
        public static final String PREFS_NAME = "settings";
        public static final String KEY_SYSTEM_APP_CLEANABLE = "system_app_cleanable";
        public static final String KEY_RUN_AS_ROOT = "run_as_root";

        private final SharedPreferences prefs;

        Settings(Context context) {
            this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        public boolean isSystemAppCleanable() {
            return prefs.getBoolean(KEY_SYSTEM_APP_CLEANABLE, false);
        }

        public boolean isRunAsRoot() {
            return prefs.getBoolean(KEY_RUN_AS_ROOT, false);
        }
    }

    /**
     * Checks root, installs busybox and lists the storage, in that order. Without an installed
     * busybox the one on the PATH is used.
     */
    private StorageInfo(Context context) {
        this.context = context;
        this.settings = new Settings(context);
        // The root result feeds both the installer and the scanner, and the scanner also needs the
        // chosen binary, so this order is fixed.
        this.rootResult = new RootChecker(context).checkRoot();
        BinaryInfo installed = new BusyboxInstaller(context, rootResult).toBinaryInfo();
        // Falls back to the bare name "busybox", which is resolved through PATH when run.
        this.binaryInfo = installed != null ? installed : new BinaryInfo(BinaryType.BUSYBOX, "busybox", "busybox");
        this.storage = new StorageScanner(context, rootResult, binaryInfo);
        // The roots are listed once here; publicRoots reflects this refresh until refresh runs
        // again.
        this.storage.refresh();
    }

    public static void init(Context context) {
        // The application context is kept, so the instance never holds an activity.
        instance = new StorageInfo(context.getApplicationContext());
    }

    public static StorageInfo getInstance() {
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public RootResult getRootResult() {
        return rootResult;
    }

    public BinaryInfo getBinaryInfo() {
        return binaryInfo;
    }

    public StorageScanner getStorage() {
        return storage;
    }

    /**
     * &lt;root&gt;/Android/data of every public storage root.
     */
    public List<File> getAppDataDirs() {
        List<File> dirs = new ArrayList<File>();
        // publicRoots is untyped, and each element is cast to File. Any other element type throws
        // ClassCastException.
        for (Object root : storage.publicRoots) {
            dirs.add(new File((File) root, "Android/data"));
        }
        return dirs;
    }

    /**
     * &lt;root&gt;/Android/obb of every public storage root.
     */
    public List<File> getObbDirs() {
        List<File> dirs = new ArrayList<File>();
        for (Object root : storage.publicRoots) {
            dirs.add(new File((File) root, "Android/obb"));
        }
        return dirs;
    }

    /**
     * The directory holding the apps' private data, /data/data.
     */
    public List<File> getInternalDataDirs() {
        List<File> dirs = new ArrayList<File>();
        // Always exactly one directory, taken from the data directory rather than the storage
        // roots.
        dirs.add(new File(Environment.getDataDirectory(), "data"));
        return dirs;
    }

    /**
     * The directory holding the installed apps, /data/app.
     */
    public File getAppDir() {
        return new File(Environment.getDataDirectory(), "app");
    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    /**
     * This app's cache directory on the primary external storage, &lt;root&gt;/Android/data/&lt;package&gt;/cache.
     */
    public File getStorageDir() {
        // Built from the primary external storage only. It is not created here and may not exist.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache");
    }
}
