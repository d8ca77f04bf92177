/*
 * Executor callbacks plus onItem, which receives each app found large enough for memory cleanup.
 */
package me.pridaria.smartcleaner.model;

import me.pridaria.smartcleaner.core.control.ExecutorCallback;

public interface MemoryListener extends ExecutorCallback {

    /**
     * 清理项
     * @param item 清理对象
     */
    public void onItem(CleanItem item);
}
