package me.pridaria.smartcleaner.utils;

/**
 * Stand-in for the analytics service, which is not rebuilt: each event name is only logged.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Logger.info(TAG, event);
    }

    /**
     * Same as logEvent: both names write the event through Logger.info.
     */
    public static void trackEvent(String event) {
        logEvent(event);
    }
}
