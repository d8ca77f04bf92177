/*
 * Events an executor reports from its worker thread, including coded errors.
 */
package me.pridaria.smartcleaner.core.control;

public interface ExecutorCallback {
    void onStart();

    void onError(int errorCode, Exception e);

    void onComplete();

    void onPause();

    void onResume();

    void onStop();
}
