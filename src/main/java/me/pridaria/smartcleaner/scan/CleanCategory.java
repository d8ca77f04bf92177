/*
 * Names the seven categories under which scanner tasks record states and report items.
 */
package me.pridaria.smartcleaner.scan;

public enum CleanCategory {
    SYSTEM_CACHE,
    APPLICATION_CACHE,
    RESIDUAL,
    TEMPORARY,
    PACKAGE,
    LARGE_FILE,
    AD;

}
