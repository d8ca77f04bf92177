/*
 * Commands queued to the control thread; EXIT ends the thread itself.
 */
package me.pridaria.smartcleaner.core.control;

enum ControlCommand {
    START, PAUSE, RESUME, STOP, EXIT
}
