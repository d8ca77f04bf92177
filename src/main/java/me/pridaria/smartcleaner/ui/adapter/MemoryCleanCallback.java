/*
 * Callback that MemoryAdapter fires when checked apps or the whitelist change.
 */
package me.pridaria.smartcleaner.ui.adapter;

public interface MemoryCleanCallback {
    public void onSelectionChanged();
}
