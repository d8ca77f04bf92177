package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.ui.view.TaskCallback;

/**
 * Forwards every event to all registered callbacks in order of registration. Nulls are dropped;
 * duplicates are kept and called once for each time they were added.
 */
class ScanListenerBroadcaster implements TaskCallback {
    final ScanController controller;
    private List listeners;

    public ScanListenerBroadcaster(ScanController scanController) {
        super();
        controller = scanController;
        listeners = new ArrayList();
    }

    /**
     * Walks by index with no lock, so adding or removing a listener from inside a callback changes
     * which listeners this pass reaches.
     */
    public void onMessage(String paramString) {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onMessage(paramString);
    }

    public void addListener(TaskCallback taskCallback) {
        if(taskCallback != null){
            listeners.add(taskCallback);
        }
    }

    public void onError2(int paramInt,Exception exception) {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onError2(paramInt, exception);
    }


    public void onStart2() {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onStart2();
    }


    public void onPause2() {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onPause2();
    }


    public void onResume2() {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onResume2();
    }


    public void onCancel() {
        for (int i = 0; i < listeners.size(); i++)
            ((TaskCallback) listeners.get(i)).onCancel();
    }

    @Override
    public void onComplete() {
        for (int i = 0; i < listeners.size(); i++)
            ((TaskCallback) listeners.get(i)).onComplete();
    }

    /**
     * Removes only the first matching registration.
     */
    public void removeListener(TaskCallback taskCallback) {
        listeners.remove(taskCallback);
    }
}
