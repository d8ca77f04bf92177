package me.pridaria.smartcleaner.core.shell2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Reads the stream to its end and adds every line, empty ones included, to the List passed as
 * tag.
 */
public final class OutputCollector implements ShellOutputCallback {

    @Override
    public void onOutput(StreamType streamType, InputStream stream, Object tag) {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                ((List) tag).add(line);
            }
            // Closing the reader also closes the stream.
            reader.close();
        } catch (IOException e) {
            // Lines read before the failure stay in the list.
            throw new ShellException(e);
        }
    }
}
