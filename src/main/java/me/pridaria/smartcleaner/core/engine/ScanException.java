/*
 * Checked exception for scan failures; one constructor wraps a cause.
 */
package me.pridaria.smartcleaner.core.engine;

public class ScanException extends Exception {
    public ScanException() {
        super();
    }
    
    public ScanException(Throwable e) {
        super(e);
    }
}
