/*
 * Static helpers that pass messages to android.util.Log at debug, info, warn or error level. Each
 * one wraps the message in String.valueOf, so a null message is logged as the text "null". The
 * Class overloads take the tag from getSimpleName, so a null Class throws NullPointerException.
 */
package me.pridaria.smartcleaner.utils;

import android.util.Log;

/**
 * Static log calls on android.util.Log; a Class tag logs under its simple name, and the
 * one-argument form logs under the app tag.
 */
public final class Logger {
    /**
     * Only the one-argument log uses this tag; every other method takes the caller's tag.
     */
    private static final String TAG = "SmartCleaner";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Class<?> tag, String msg) {
        log(tag.getSimpleName(), msg);
    }

    /**
     * logTagged, d and debug only delegate to log(String, String), so they all log at debug level.
     */
    public static void logTagged(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * Info level, with no shared-tag or Class variant.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Error level under the class's simple name.
     */
    public static void error(Class<?> tag, String msg) {
        error(tag.getSimpleName(), msg);
    }
}
