/*
 * Executor that walks the killer's package list, stops each package and relays every engine
 * callback unchanged to the killer's listener. It supplies items only, with no filters and no
 * entries.
 */
package me.pridaria.smartcleaner.model;

import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.shell.ShellUtils;

class AppKillerTask extends Executor {

    final AppKiller killer;

    AppKillerTask(AppKiller killer) {
        super();
        this.killer = killer;
    }

    /**
     * Each call builds a new callback object that reads killer.listener at event time, so a
     * listener replaced with setListener is used by later events.
     */
    @Override
    public ExecutorCallback getCallback() {
        return new ExecutorCallback() {
            @Override
            public void onStart() {
                killer.listener.onStart();
            }

            @Override
            public void onError(int status, Exception e) {
                killer.listener.onError(status, e);
            }

            @Override
            public void onPause() {
                killer.listener.onPause();
            }

            @Override
            public void onResume() {
                killer.listener.onResume();
            }

            @Override
            public void onStop() {
                killer.listener.onStop();
            }

            @Override
            public void onComplete() {
                killer.listener.onComplete();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {
            @Override
            public boolean handle(Object item) {
                // Items that are not strings are skipped without any callback; string items are
                // trimmed before use.
                if (item instanceof String) {
                    String pkg = ((String) item).trim();
                    // Tries the shell command am force-stop first and falls back to
                    // ShellUtils.killPackage only when that reports failure. onKill is sent in
                    // either case, so it does not confirm that the package actually stopped.
                    if (!ShellUtils.executeShell("am force-stop " + pkg)) {
                        ShellUtils.killPackage(killer.context, pkg);
                    }
                    killer.listener.onKill(pkg);
                }
                // Returns true for every item, string or not.
                return true;
            }

            @Override
            public boolean handle(Object key, Object value) {
                return true;
            }
        };
    }

    @Override
    public List getFilters() {
        return null;
    }

    @Override
    public List getItems() {
        return this.killer.packages;
    }

    @Override
    public Map getEntries() {
        return null;
    }
}
