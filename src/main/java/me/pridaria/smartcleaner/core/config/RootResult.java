/*
 * Wraps one RootState. isRooted is true only for ROOTED and is false when the status is null.
 */
package me.pridaria.smartcleaner.core.config;

public final class RootResult {
    public final RootState status;
    public RootResult(RootState status) {
        this.status = status;
    }
    public boolean isRooted() {
        return this.status != null && this.status == RootState.ROOTED;
    }
}
