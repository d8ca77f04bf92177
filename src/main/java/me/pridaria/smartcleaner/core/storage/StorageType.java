/*
 * Storage location kinds, each holding a display name and a numeric code in private fields;
 * Storage parcels them by name().
 */
package me.pridaria.smartcleaner.core.storage;

public enum StorageType {
    UNKNOWN("UNKNOWN", 0),
    PRIMARY("PRIMARY", 1),
    SECONDARY("SECONDARY", 2),
    USB("USB", 3);

    private int code;
    private String displayName;

    StorageType(String displayName, int code) {
        this.code = code;
        this.displayName = displayName;
    }
}
