/*
 * Chooses which CleanDatabase subclass load and reload construct.
 */
package me.pridaria.smartcleaner.data;

public enum LibraryType {
    BINARAY,
    SQLITE
}
