/*
 * Consumes one process stream; OutputPump passes the tag through exactly as it was configured.
 */
package me.pridaria.smartcleaner.core.shell2;

import java.io.InputStream;

public interface ShellOutputCallback {
    public void onOutput(StreamType streamType, InputStream stream, Object tag);
}
