/*
 * Two-state mode with the constants SHOW and HIDE.
 */
package me.pridaria.smartcleaner.ui.UI;

enum VisibilityMode {
    SHOW,
    HIDE;

    private VisibilityMode() {
    }
}
