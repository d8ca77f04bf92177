/*
 * Runnable that hands one process stream, its type and its tag to an output callback, on whatever
 * thread runs it. ShellRunner starts one on its own thread for each stream that has a callback.
 * Reading the stream is entirely the callback's job.
 */
package me.pridaria.smartcleaner.core.shell2;

import java.io.InputStream;

import me.pridaria.smartcleaner.utils.Logger;

public final class OutputPump implements Runnable {
    private static final String TAG = OutputPump.class.getSimpleName();

    private final ShellOutputCallback callback;
    private final InputStream stream;
    private final Object tag;
    private final StreamType streamType;

    public OutputPump(StreamType streamType, InputStream stream, Object tag, ShellOutputCallback callback) {
        this.streamType = streamType;
        this.stream = stream;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // With no callback, nothing reads the stream.
        if (this.callback != null) {
            try {
                this.callback.onOutput(this.streamType, this.stream, this.tag);
            } catch (ShellException e) {
                // A ShellException from the callback is logged instead of being thrown out of the
                // pump thread.
                Logger.d(TAG, e.getMessage());
            }
        }
    }

}
