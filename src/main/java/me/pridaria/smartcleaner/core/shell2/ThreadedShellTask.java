/*
 * Runs a ShellRunner on a new thread and waits for it, for at most timeoutMillis when that value
 * is non-zero. Each execute starts a fresh thread over the same runner, so exitCode reports the
 * latest run.
 */
package me.pridaria.smartcleaner.core.shell2;

public final class ThreadedShellTask implements ShellTask {
     private final long timeoutMillis;
     private final BaseShell runner;

     public ThreadedShellTask(ShellConfig config) {
         this.timeoutMillis = config.timeoutMillis;
         this.runner = new ShellRunner(config);
     }
    @Override
    public final void execute() {
        Thread shell = new Thread(this.runner);
        try {
            shell.start();
            if (this.timeoutMillis == 0) {
                shell.join();
            } else {
                shell.join(this.timeoutMillis);
                // kill runs after every timed join. It destroys a process only if the runner still
                // holds one, as when the timeout ran out.
                this.runner.kill();
            }
        } catch (InterruptedException e) {
            throw new ShellException(e);
        }
    }

    @Override
    public final int exitCode() {
        return this.runner.exitCode;
    }

}
