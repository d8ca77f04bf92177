/*
 * Decides whether root is available by running id through su with a 20-second limit and looking
 * for uid=0 in the lines held by the list passed as the stdout tag. One builder and one built task
 * are reused. When the first run exits with 86, the command list is replaced and the same task
 * runs a write to a cache file, and that exit code picks ROOTED, DENIED or UNAVAILABLE. Any other
 * outcome, including exit 0 with no uid=0 line, yields UNKNOWN.
 */
package me.pridaria.smartcleaner.core.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.core.shell2.DefaultShellBuilder;
import me.pridaria.smartcleaner.core.shell2.OutputCollector;
import me.pridaria.smartcleaner.core.shell2.ShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ShellException;
import me.pridaria.smartcleaner.core.shell2.ShellTask;
import me.pridaria.smartcleaner.utils.Logger;

public final class RootChecker {
    private static final String TAG = RootChecker.class.getSimpleName();

    /**
     * Equals 86, the same value ShellRunner stores when writing to or waiting on the process
     * throws IOException.
     */
    private static final int _OUT_OF_SUDOERS_EXIT_CODE = 0x56;

    public RootChecker(Context context) {

    }

    public RootResult checkRoot() {
        RootState status = RootState.UNKNOWN;
        List<String> output = new ArrayList<String>();
        ShellBuilder builder = new DefaultShellBuilder();
        builder.setRoot(true).setTimeout(20000).addCommand("id").setTag(output).setOutputCallback(new OutputCollector());
        ShellTask sudoCheck = builder.build();
        try {
            sudoCheck.execute();
        } catch (ShellException e) {
            Logger.d(TAG, e.getMessage());
        }
        if (sudoCheck.exitCode() == 0) {
            for (String s : output) {
                if (s.contains("uid=0")) {
                    status = RootState.ROOTED;
                    break;
                }
            }
        } else if (sudoCheck.exitCode() == _OUT_OF_SUDOERS_EXIT_CODE) {
            // This also changes the task already built, because it shares this builder's command
            // list.
            builder.clearCommands();
            builder.addCommand("echo test > /cache/validator.tmp");
            try {
                sudoCheck.execute();
            } catch (ShellException e) {
                Logger.d(TAG, e.getMessage());
            }
            status = (sudoCheck.exitCode() == 0) ? RootState.ROOTED : (sudoCheck.exitCode() == 1) ? RootState.DENIED : RootState.UNAVAILABLE;
        }
        return new RootResult(status);
    }
}
