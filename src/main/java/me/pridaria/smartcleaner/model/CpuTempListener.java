/*
 * Executor callbacks plus onItem, which receives each CPU cooling candidate the scanner finds.
 */
package me.pridaria.smartcleaner.model;

import me.pridaria.smartcleaner.core.control.ExecutorCallback;

public interface CpuTempListener extends ExecutorCallback {

    public void onItem(CleanItem item);
}
