package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;

import me.pridaria.smartcleaner.ui.view.TaskCallback;

/**
 * Test helper: the packages ScanController's kill run reports stopped, in order, and whether the
 * run has ended.
 */
public class StoppedApps extends ArrayList<String> implements TaskCallback {
    public boolean done;

    @Override
    public void onMessage(String pkg) {
        add(pkg);
    }

    @Override
    public void onCancel() {
        done = true;
    }

    @Override
    public void onError2(int errorCode, Exception error) {
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onComplete() {
    }
}
