package me.pridaria.smartcleaner.core.shell2;

import java.util.List;
import java.util.Map;

/**
 * Copies the config at construction, so later builder changes do not reach an existing runner; the
 * lists and maps themselves are shared.
 */
public abstract class BaseShell implements Runnable {
    protected final Map env;
    protected final List commands;
    protected final boolean asRoot;
    protected final long timeoutMillis;
    protected final Object stdoutTag;
    protected final Object stderrTag;
    protected ShellOutputCallback stdoutCallback;
    protected ShellOutputCallback stderrCallback;

    protected volatile Process process;

    protected int exitCode;

    public BaseShell(ShellConfig config) {
        this.env = config.env;
        this.commands = config.commands;
        this.asRoot = config.asRoot;
        this.timeoutMillis = config.timeoutMillis;
        this.stdoutTag = config.stdoutTag;
        this.stderrTag = config.stderrTag;
        this.stdoutCallback = config.stdoutCallback;
        this.stderrCallback = config.stderrCallback;
        // Exit code 3 remains when no process ran, for example with an empty command list.
        this.exitCode = 3;
    }

    /**
     * Safe to call when no process exists, since the runner nulls it in its finally block; the
     * field is read once, so that null cannot come between the test and destroy.
     */
    public void kill() {
        Process p = this.process;
        if (p != null) {
            p.destroy();
        }
    }
}
