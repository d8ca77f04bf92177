/*
 * Unchecked exception with a fixed message about an interactive shell that was not closed.
 */
package me.pridaria.smartcleaner.core.shell2;

public class ShellNotClosedException extends RuntimeException {
    public ShellNotClosedException() {
        super("Application did not close() interactive shell");
    }
}
