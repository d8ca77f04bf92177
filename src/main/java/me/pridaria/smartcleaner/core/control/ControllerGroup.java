/*
 * A list of controllables that is itself controllable: each operation is forwarded to the members
 * in insertion order, on the calling thread. The first member that throws ends the loop, so later
 * members are skipped for that call. An empty group does nothing.
 */
package me.pridaria.smartcleaner.core.control;

import java.util.LinkedList;

final class ControllerGroup extends LinkedList<Controllable> implements Controllable {

    @Override
    public void start() throws ControllerException {

        if (isEmpty()) {
            return;
        }

        for (final Controllable controllable : this) {
            controllable.start();
        }
    }

    @Override
    public void pause() throws ControllerException {

        if (isEmpty()) {
            return;
        }

        for (final Controllable controllable : this) {
            controllable.pause();
        }
    }

    @Override
    public void resume() throws ControllerException {

        if (isEmpty()) {
            return;
        }

        for (final Controllable controllable : this) {
            controllable.resume();
        }
    }

    @Override
    public void stop() throws ControllerException {

        if (isEmpty()) {
            return;
        }

        for (final Controllable controllable : this) {
            controllable.stop();
        }
    }

}
