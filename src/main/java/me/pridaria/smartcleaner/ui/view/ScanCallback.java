/*
 * Callback contract for an app scan, reporting start, coded errors, done-of-total progress, each
 * app and group found, pause, resume and stop.
 */
package me.pridaria.smartcleaner.ui.view;

import me.pridaria.smartcleaner.apps.AppInfo;
import me.pridaria.smartcleaner.ui.junk.ItemList;

public interface ScanCallback {
    void onStart();
    void onError(int errorCode, Exception error);
    void onProgress(long done, long total);
    void onAppFound(AppInfo item);
    void onGroupFound(ItemList group);
    void onPause();
    void onResume();
    void onStop();
}
