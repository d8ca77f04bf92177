/*
 * An immutable record of one scan result, set once through the constructor. The deleter reads
 * kind, category and path to choose how to remove it, and the depth comparator reads category and
 * path to order it. System-cache items are cleared by a storage free call rather than by their
 * path.
 */
package me.pridaria.smartcleaner.scan;

public final class FileItem {
    public final String name;
    public final String packageName;
    public final CleanCategory category;
    public final CleanLevel level;
    public final String label;
    public final String path;
    public final long size;
    public final FileKind kind;
    public final String version;
    public final boolean deletable;
    public FileItem(String name, String packageName, CleanCategory category, CleanLevel level, String label, String path, long size, FileKind kind, String version, boolean deletable) {
        this.name = name;
        this.packageName = packageName;
        this.category = category;
        this.level = level;
        this.label = label;
        this.path = path;
        this.size = size;
        this.kind = kind;
        this.version = version;
        this.deletable = deletable;
    }
}
