/*
 * Lifecycle operations of workers and groups; each may fail with ControllerException.
 */
package me.pridaria.smartcleaner.core.control;

public interface Controllable {
    void start() throws ControllerException;

    void pause() throws ControllerException;

    void resume() throws ControllerException;

    void stop() throws ControllerException;
}
