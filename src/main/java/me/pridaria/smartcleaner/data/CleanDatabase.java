/*
 * Abstract rule store that CleanLibraryManager delegates each lookup to. Subclasses receive the
 * backing file here and implement the queries plus open and close, which CleanLibraryManager calls
 * around their use.
 */
package me.pridaria.smartcleaner.data;

import java.io.File;
import java.util.Map;

abstract class CleanDatabase {
    protected final File file;

    public CleanDatabase(File file) {
        this.file = file;
    }

    public abstract Map getAdEntries();
    public abstract Map getRulesExcluding(String[] packages);
    public abstract Map getTargetsFor(String[] packages);
    public abstract me.pridaria.smartcleaner.cache.model.PackageInfo2 getVersion();
    public abstract Map getWhiteList();
    public abstract Map getTexts(long id);
    public abstract Map getTextsByType(long id, int type);

    public abstract void open();
    public abstract void close();
}
