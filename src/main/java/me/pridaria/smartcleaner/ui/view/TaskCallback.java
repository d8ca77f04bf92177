package me.pridaria.smartcleaner.ui.view;

/**
 * Lifecycle of the app kill run, each with its own name so it does not clash with same-named
 * methods in other interfaces; onMessage gives each package the run stops.
 */
public interface TaskCallback {
    void onMessage(String msg);
    void onKillError(int errorCode, Exception error);
    void onKillPause();
    void onKillResume();
    void onKillStop();
    void onKillComplete();
    void onKillStart();
}
