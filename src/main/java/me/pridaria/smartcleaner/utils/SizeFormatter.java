package me.pridaria.smartcleaner.utils;

import java.util.Locale;

/**
 * Formats a byte count as "number unit" text, or as either part alone, in steps of 1024.
 */
public final class SizeFormatter {
    private static final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    private static int unitIndex(double bytes) {
        int i = 0;
        // Stops at TB, so larger counts stay in TB. 1536 bytes leaves 1.5 at index 1, KB. abs lets
        // negative counts scale the same way.
        while (Math.abs(bytes) >= 1024 && i < UNITS.length - 1) {
            bytes /= 1024;
            i++;
        }
        return i;
    }

    /**
     * The number part with the given count of decimals; at 0 decimals a plain integer.
     */
    public static String formatNumber(double bytes, int decimals) {
        // Locale.US keeps a dot as the decimal mark. 3221225472 bytes at 2 decimals gives "3.00".
        double value = bytes / Math.pow(1024, unitIndex(bytes));
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    public static String formatValue(double bytes, int decimals) {
        return formatNumber(bytes, decimals);
    }

    public static String formatUnit(double bytes) {
        return UNITS[unitIndex(bytes)];
    }

    public static String format(double bytes, int decimals) {
        // Both parts use the same unit index. 1536 at 1 decimal gives "1.5 KB".
        return formatNumber(bytes, decimals) + " " + formatUnit(bytes);
    }

    public static String formatSize(double bytes, int decimals) {
        return format(bytes, decimals);
    }
}
