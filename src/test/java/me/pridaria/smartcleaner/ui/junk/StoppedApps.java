package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;

import me.pridaria.smartcleaner.ui.view.TaskCallback;

/**
 * Test helper: the packages ScanController's kill run reports stopped, in order, and whether the
 * run has ended.
 */
public class StoppedApps extends ArrayList<String> implements TaskCallback {
    /**
     * Set by onKillComplete and never reset.
     */
    public boolean done;

    @Override
    public void onMessage(String pkg) {
        // Packages are kept in call order, and duplicates are kept.
        add(pkg);
    }

    @Override
    public void onKillComplete() {
        done = true;
    }

    @Override
    public void onKillError(int errorCode, Exception error) {
    }

    @Override
    public void onKillPause() {
    }

    @Override
    public void onKillResume() {
    }

    @Override
    public void onKillStop() {
    }

    @Override
    public void onKillStart() {
    }
}
