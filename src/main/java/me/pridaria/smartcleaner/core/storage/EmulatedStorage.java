/*
 * Immutable holder that pairs a key string with a value string in package-visible fields.
 */
package me.pridaria.smartcleaner.core.storage;

public final class EmulatedStorage {
    final String key;
    final String value;

    public EmulatedStorage(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
