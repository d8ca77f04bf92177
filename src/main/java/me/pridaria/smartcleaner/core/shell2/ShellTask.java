/*
 * Runs a configured shell synchronously; exitCode then reports the result.
 */
package me.pridaria.smartcleaner.core.shell2;

public interface ShellTask {
    public void execute();
    public int exitCode();
}
