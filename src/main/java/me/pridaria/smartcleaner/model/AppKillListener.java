/*
 * Executor callbacks plus onKill, which receives each package name after the killer has tried to
 * stop it.
 */
package me.pridaria.smartcleaner.model;

import me.pridaria.smartcleaner.core.control.ExecutorCallback;

public interface AppKillListener extends ExecutorCallback {

    void onKill(String pkg);
}
