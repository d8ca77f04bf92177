package me.pridaria.smartcleaner.report;

import android.content.Context;

import java.util.UUID;

/**
 * A per-install device UUID: a random UUID made on first use and kept in the "uuid" preferences,
 * so it stays the same until the app's data is cleared.
 */
public class UuidGenerator {
    private final Context context;

    public UuidGenerator(Context context) {
        this.context = context;
    }

    public UUID getUuid() {
        // Locks on the class, so two instances cannot each create and store a different UUID on
        // first use.
        synchronized (UuidGenerator.class) {
            String uuid = ReportUtils.getStringPref(context, "uuid", "device_uuid");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                ReportUtils.putStringPref(context, "uuid", "device_uuid", uuid);
            }
            // A stored value that is not a UUID makes fromString throw.
            return UUID.fromString(uuid);
        }
    }
}
