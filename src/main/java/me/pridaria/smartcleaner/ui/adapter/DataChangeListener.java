package me.pridaria.smartcleaner.ui.adapter;

/**
 * Notified after the apps of the CPU cooling list or their checks change.
 */
public interface DataChangeListener {
    /**
     * Runs on the thread that changed the adapter, right after notifyDataSetChanged.
     */
    public void onDataChanged();
}
