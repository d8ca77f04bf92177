package me.pridaria.smartcleaner.ui.view;

/**
 * Lifecycle calls whose names end in 2 so they do not clash with same-named methods in other
 * interfaces.
 */
public interface TaskCallback {
    void onMessage(String msg);
    void onError2(int errorCode, Exception error);
    void onStart2();
    void onPause2();
    void onResume2();
    void onCancel();
    void onComplete();
}
