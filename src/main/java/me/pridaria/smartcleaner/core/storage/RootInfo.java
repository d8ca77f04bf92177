/*
 * Plain data holder for one storage root built by SafRootResolver.loadRoots; toString dereferences
 * path, so it throws NullPointerException when path is null.
 */
package me.pridaria.smartcleaner.core.storage;

import java.io.File;

public final class RootInfo {
    public String rootId;
    public int flags;
    public String title;
    public String docId;
    public File path;

    public RootInfo() {
    }

    @Override
    public final String toString() {
        return "rootId:" + this.rootId + ", flags:" + this.flags + ", title:" + this.title + ", docId:" + this.docId + ", path:" + this.path.getAbsolutePath();
    }
}
