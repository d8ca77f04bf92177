/*
 * Tells an output callback which process stream it received.
 */
package me.pridaria.smartcleaner.core.shell2;

public enum StreamType {
    STDOUT, STDERR
};
