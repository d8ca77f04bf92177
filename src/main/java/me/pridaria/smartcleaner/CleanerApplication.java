/*
 * Builds the process-wide singletons when the process starts, before any activity runs: storage
 * and root state first, then the clean library, the report binding, the junk-screen singletons
 * with the application context, and last the update check.
 */
package me.pridaria.smartcleaner;

import android.app.Application;

import me.pridaria.smartcleaner.data.CleanLibraryManager;
import me.pridaria.smartcleaner.data.LibraryType;
import me.pridaria.smartcleaner.report.ReportServiceClient;
import me.pridaria.smartcleaner.ui.junk.AppInfoLoader;
import me.pridaria.smartcleaner.ui.junk.JunkDeleteModel;
import me.pridaria.smartcleaner.ui.junk.ScanController;
import me.pridaria.smartcleaner.ui.junk.ScanManager;
import me.pridaria.smartcleaner.update.UpdateManager;

/**
 * The application start-up: builds the process-wide state once per process.
 */
public class CleanerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The root check, busybox install and storage listing all run here, on the main thread.
        StorageInfo.init(this);
        CleanLibraryManager.load(this, LibraryType.BINARAY);
        ReportServiceClient.getInstance().bind(this);
        JunkDeleteModel.getInstance().setContext(this);
        ScanController.getInstance().setContext(this);
        ScanManager.getInstance().initialize(this);
        AppInfoLoader.getInstance().init(this);
        UpdateManager.checkUpdateAsync(this);
    }
}
