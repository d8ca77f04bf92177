package me.pridaria.smartcleaner.core.config;

/**
 * Codes and labels are stored but never read.
 */
public enum RootState {
    ROOTED(0, "ROOTED"), DENIED(1, "DENIED"), UNAVAILABLE(2, "UNAVAILABLE"), UNKNOWN(3, "UNKNOWN");

    private int code;
    private String label;

    RootState(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
