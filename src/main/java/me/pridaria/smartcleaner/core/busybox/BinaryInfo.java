/*
 * Immutable record of an installed helper binary: its type, file name and absolute path on disk.
 */
package me.pridaria.smartcleaner.core.busybox;

public final class BinaryInfo {

    public final BinaryType type;
    public final String name;
    public final String path;

    public BinaryInfo(BinaryType type, String name, String path) {
        this.type = type;
        this.name = name;
        this.path = path;
    }
}
