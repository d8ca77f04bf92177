/*
 * Checked failure for lifecycle operations, carrying a message, a wrapped cause such as an
 * interruption, or neither.
 */
package me.pridaria.smartcleaner.core.control;

public final class ControllerException extends Exception {

    public ControllerException() {
        super();
    }

    public ControllerException(String detailMessage) {
        super(detailMessage);
    }

    public ControllerException(Throwable throwable) {
        super(throwable);
    }

}
