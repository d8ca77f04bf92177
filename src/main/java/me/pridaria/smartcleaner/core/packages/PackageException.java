/*
 * Checked exception that the package helpers use to wrap shell, reflection, XML and lookup
 * failures, or to carry a failure message.
 */
package me.pridaria.smartcleaner.core.packages;

public final class PackageException extends Exception {
    public PackageException() {
    }

    public PackageException(String message) {
        super(message);
    }

    public PackageException(Throwable e) {
        super(e);
    }
}
