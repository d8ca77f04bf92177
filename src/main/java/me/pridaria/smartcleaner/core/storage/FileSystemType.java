package me.pridaria.smartcleaner.core.storage;

import java.util.Locale;

/**
 * File system of a mount, from the type word of a mount line. Storage parcels this by name(), so
 * renaming a constant breaks valueOf on read.
 */
public enum FileSystemType {
    UNKNOWN, EXT2, EXT3, EXT4, F2FS, VFAT, EXFAT, NTFS, FUSE, SDCARDFS, TMPFS, YAFFS2, RFS;

    /**
     * Any case of a known type word gives its constant; anything else gives UNKNOWN.
     */
    public static FileSystemType fromName(String name) {
        try {
            // Trim plus US-locale upper case, so " ext4 " and "Vfat" map to EXT4 and VFAT whatever
            // the default locale. A null name throws NullPointerException, which is not caught.
            return valueOf(name.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}
