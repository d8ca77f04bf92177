/*
 * Callback contract for a task that delivers CleanItem data between start and finish, with error,
 * pause, resume and stop.
 */
package me.pridaria.smartcleaner.ui.view;

import me.pridaria.smartcleaner.model.CleanItem;

public interface TaskListener {
    void onStart();
    void onData(CleanItem data);
    void onError(int errorCode, Exception error);
    void onPause();
    void onResume();
    void onStop();
    void onFinish();
}
