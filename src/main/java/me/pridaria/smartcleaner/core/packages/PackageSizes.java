/*
 * Holds the code, data and cache byte counts that PackageStatsObserver fills in and
 * PackageQuery.getPackageSizes returns; all start at zero, so a missing callback also yields
 * zeros, and only the cache size has a getter.
 */
package me.pridaria.smartcleaner.core.packages;

public final class PackageSizes {

    private long codeSize;
    private long dataSize;
    private long cacheSize;

    public PackageSizes() {
        codeSize = 0L;
        dataSize = 0L;
        cacheSize = 0L;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }
}
