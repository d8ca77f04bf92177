/*
 * Relays engine kill events from ScanController to every registered TaskCallback, in registration
 * order, on the thread that calls it. Each method loops over the same unsynchronized ArrayList and
 * forwards its arguments unchanged.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.ui.view.TaskCallback;

class ScanListenerBroadcaster implements TaskCallback {
    final ScanController controller;
    private List listeners;

    public ScanListenerBroadcaster(ScanController scanController) {
        super();
        controller = scanController;
        listeners = new ArrayList();
    }

    public void onMessage(String paramString) {
        // The loop re-reads the size on each pass, so listeners added during dispatch are reached
        // in the same pass.
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onMessage(paramString);
    }

    public void addListener(TaskCallback taskCallback) {
        // Only null is rejected; a callback added twice is stored twice and then hears each event
        // twice.
        if(taskCallback != null){
            listeners.add(taskCallback);
        }
    }

    public void onKillError(int paramInt,Exception exception) {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onKillError(paramInt, exception);
    }


    public void onKillPause() {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onKillPause();
    }


    public void onKillResume() {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onKillResume();
    }


    public void onKillStop() {
        for (int i = 0; i < listeners.size(); ++i)
            ((TaskCallback) listeners.get(i)).onKillStop();
    }


    public void onKillComplete() {
        for (int i = 0; i < listeners.size(); i++)
            ((TaskCallback) listeners.get(i)).onKillComplete();
    }

    @Override
    public void onKillStart() {
        for (int i = 0; i < listeners.size(); i++)
            ((TaskCallback) listeners.get(i)).onKillStart();
    }

    public void removeListener(TaskCallback taskCallback) {
        // ArrayList.remove drops only the first occurrence, so a duplicate registration keeps
        // receiving events.
        listeners.remove(taskCallback);
    }
}
