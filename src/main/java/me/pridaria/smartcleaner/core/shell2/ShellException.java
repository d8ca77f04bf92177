/*
 * Unchecked wrapper; ThreadedShellTask throws it around an InterruptedException.
 */
package me.pridaria.smartcleaner.core.shell2;

public final class ShellException extends RuntimeException {
    public ShellException() {}
    public ShellException(Throwable throwable) {
        super(throwable);
    }
}
