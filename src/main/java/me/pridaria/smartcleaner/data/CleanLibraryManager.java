/*
 * Manages the app's single cleaning-rule library file and the database object that reads it. load
 * makes sure the "populardb" file exists in the app's database directory, copying the bundled
 * asset when it is missing, then builds a BinaryCleanDatabase or SqliteCleanDatabase and opens it.
 * reload first replaces the file with a given source, then does the same. Every static getter
 * forwards to the current instance and returns null when none is loaded, so load or reload must
 * run before queries yield data. Failures to copy the file or create the instance surface as the
 * unchecked LibraryException.
 */
package me.pridaria.smartcleaner.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import me.pridaria.smartcleaner.core.storage.FileUtils;
import me.pridaria.smartcleaner.cache.model.ComponentVersion;
import me.pridaria.smartcleaner.utils.Logger;

/**
 * Holds one shared database instance. load, reload and close swap it under the write lock; the
 * getters read it under the read lock.
 */
public final class CleanLibraryManager {
    /**
     * The one instance shared by all callers. It is null before the first load, after close, and
     * during reload, which is why each getter checks it.
     */
    private static CleanDatabase database = null;
    /**
     * The false argument makes the lock non-fair, so waiting threads are not served strictly in
     * arrival order.
     */
    private static ReadWriteLock lock = new ReentrantReadWriteLock(false);

    private static File getDatabaseFile(Context context, String name) {
        return context.getDatabasePath(name);
    }

    /**
     * Copies the bundled "populardb" asset byte for byte to targetPath. An IOException is rethrown
     * as LibraryException, so load stops instead of continuing without a file.
     */
    private static void copyDefaultDatabase(Context context, String targetPath) {
        try {
            InputStream inputStream = context.getAssets().open("populardb");
            OutputStream outputStream = new FileOutputStream(targetPath);
            FileUtils.copyStream(inputStream, outputStream);
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            throw new LibraryException(e);
        }
    }

    public static void load(Context context, LibraryType libraryType) {
        lock.writeLock().lock();
        try {
            File dbFile = getDatabaseFile(context, "populardb");
            if (!dbFile.exists()) {
                // Creates the database directory first, because FileOutputStream cannot create a
                // file inside a missing directory.
                dbFile.getParentFile().mkdirs();
                copyDefaultDatabase(context, dbFile.getAbsolutePath());
                // Checks again after the copy, so a copy that produced no file stops here rather
                // than at open.
                if (!dbFile.exists()) {
                    throw new LibraryException("Library Load Failed, Because Default Library Not Exist");
                }
            }
            // A new instance is built only when none exists. If load runs twice, the existing
            // instance is kept whatever libraryType says, and open is called on it again.
            if (libraryType == LibraryType.BINARAY) {
                if (database == null) {
                    database = new BinaryCleanDatabase(dbFile);
                }
            } else if (libraryType == LibraryType.SQLITE && database == null) {
                // The device locale is passed so SqliteCleanDatabase can pick its language table,
                // for example LANG_EN for English.
                database = new SqliteCleanDatabase(context, dbFile, context.getResources().getConfiguration().locale);
            }
            // With only two enum values, this is reached when libraryType is null, since neither
            // branch matches.
            if (database == null) {
                throw new LibraryException("Library Load Failed, Because Create Library Error");
            }
            database.open();
            Logger.log(CleanLibraryManager.class.getSimpleName(), "Load Library Success");
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Replaces the library file with source and opens a fresh instance. The old instance is closed
     * and set to null first, so the null checks below always construct a new object. Getters wait
     * on the read lock until the swap ends; if it fails, database stays null and they return null.
     */
    public static void reload(Context context, LibraryType libraryType, File source) {
        lock.writeLock().lock();
        try {
            if (database != null) {
                database.close();
                database = null;
            }
            File targetFile = getDatabaseFile(context, "populardb");
            // An existing target file is deleted, then source is copied into place.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            // An IOException from the copy is caught below and rethrown as LibraryException, and
            // finally still releases the write lock.
            FileUtils.copyFile(source, targetFile);
            if (!targetFile.exists()) {
                throw new LibraryException("Library Reload Failed, Because Library Not Exist");
            }
            if (libraryType == LibraryType.BINARAY) {
                if (database == null) {
                    database = new BinaryCleanDatabase(targetFile);
                }
            } else if (libraryType == LibraryType.SQLITE && database == null) {
                database = new SqliteCleanDatabase(context, targetFile, context.getResources().getConfiguration().locale);
            }
            if (database == null) {
                throw new LibraryException("Library Reload Failed, Because Rewrite Library Error");
            }
            database.open();
            Logger.log(CleanLibraryManager.class.getSimpleName(), "Reload Library Success");
        } catch (IOException e) {
            throw new LibraryException(e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Every getter follows the same pattern: take the read lock, return null when nothing is
     * loaded, and otherwise forward to the instance. finally releases the lock even when the
     * delegate throws, for example the IllegalArgumentException that SqliteCleanDatabase raises
     * for a null or empty package array.
     */
    public static Map getRulesExcluding(String[] strArr) {
        lock.readLock().lock();
        try {
            if (database == null) {
                return null;
            }
            return database.getRulesExcluding(strArr);
        } finally {
            lock.readLock().unlock();
        }
    }

    public static Map getTargetsFor(String[] strArr) {
        lock.readLock().lock();
        try {
            if (database == null) {
                return null;
            }
            return database.getTargetsFor(strArr);
        } finally {
            lock.readLock().unlock();
        }
    }

    public static me.pridaria.smartcleaner.cache.model.PackageInfo2 getVersion() {
        lock.readLock().lock();
        try {
            if (database == null) {
                return null;
            }
            return database.getVersion();
        } finally {
            lock.readLock().unlock();
        }
    }

    public static Map getWhiteList() {
        lock.readLock().lock();
        try {
            if (database == null) {
                return null;
            }
            return database.getWhiteList();
        } finally {
            lock.readLock().unlock();
        }
    }

    public static Map getTexts(long j) {
        lock.readLock().lock();
        try {
            if (database == null) {
                return null;
            }
            return database.getTexts(j);
        } finally {
            lock.readLock().unlock();
        }
    }

    public static Map getTextsByType(long j, int type) {
        lock.readLock().lock();
        try {
            if (database == null) {
                return null;
            }
            return database.getTextsByType(j, type);
        } finally {
            lock.readLock().unlock();
        }
    }

    public static Map getAdEntries() {
        lock.readLock().lock();
        try {
            if (database == null) {
                return null;
            }
            return database.getAdEntries();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Builds a text entry with a random id without touching the database. intValue 2 maps to type
     * 6 and any other value maps to type 4, so createTextEntry("t", 2, "d") gives
     * ComponentVersion(random, 6, "t", "d").
     */
    public static ComponentVersion createTextEntry(String stringValue, int intValue, String stringValue2) {
        return intValue == 2 ? new ComponentVersion(new Random().nextInt(), 6, stringValue, stringValue2) : new ComponentVersion(new Random().nextInt(), 4, stringValue, stringValue2);
    }

    /**
     * Closes and drops the instance under the write lock. After this, getters return null until
     * the next load or reload.
     */
    public static void close() {
        lock.writeLock().lock();
        if (database != null) {
            database.close();
            database = null;
        }
        lock.writeLock().unlock();
    }
}
