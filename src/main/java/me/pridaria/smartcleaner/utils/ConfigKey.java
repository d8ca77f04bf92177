package me.pridaria.smartcleaner.utils;

/**
 * Keys of the values ConfigManager holds.
 */
public enum ConfigKey {
    /**
     * Held as an Integer in ConfigManager's map once init has run.
     */
    SCREEN_WIDTH
}
