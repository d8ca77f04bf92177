/*
 * Storage access kinds, each holding a display name and a numeric code in private fields; Storage
 * parcels them by name().
 */
package me.pridaria.smartcleaner.core.storage;

public enum StorageAccess {
    UNKNOWN("UNKNOWN", 0),
    PUBLIC("PUBLIC", 1),
    PRIVATE("PRIVATE", 2);

    private int code;
    private String displayName;

    StorageAccess(String displayName, int code) {
        this.code = code;
        this.displayName = displayName;
    }
}
