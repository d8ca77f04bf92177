package me.pridaria.smartcleaner.core.busybox;

/**
 * Kinds of helper binary this package installs.
 */
public enum BinaryType {
    BUSYBOX
}
