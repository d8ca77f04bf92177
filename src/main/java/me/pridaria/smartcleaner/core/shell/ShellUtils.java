/*
 * Static helpers for stopping an app's processes and for running one shell command, with root
 * chosen by the stored run-as-root setting.
 */
package me.pridaria.smartcleaner.core.shell;

import android.app.ActivityManager;
import android.content.Context;

import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.core.shell2.DefaultShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ThreadedShellTask;
import me.pridaria.smartcleaner.utils.Logger;

public final class ShellUtils {

    public static void killPackage(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks the ActivityManager both to restart the package and to kill its background
        // processes; no result is reported.
        am.restartPackage(packageName);
        am.killBackgroundProcesses(packageName);

    }

    public static boolean executeShell(String command) {
        DefaultShellBuilder builder = new DefaultShellBuilder();
        if (StorageInfo.getInstance().getSettings().isRunAsRoot()) {
            Logger.debug(ShellUtils.class.getSimpleName(), "executeShell is root set run as root is true");
            builder.setRoot(true);
        }
        builder.clearCommands();
        builder.addCommand(command);
        ThreadedShellTask task = builder.createShell();
        task.execute();
        // Returns true only for exit code zero; the command runs with root only when the setting
        // is on.
        return task.exitCode() == 0;
    }

}
