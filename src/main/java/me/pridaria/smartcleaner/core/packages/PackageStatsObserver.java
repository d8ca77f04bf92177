/*
 * Copies code, data and cache sizes from the stats callback into a shared PackageSizes and wakes
 * the waiting getPackageSizes thread, all under the sizes monitor; the succeeded flag is ignored.
 */
package me.pridaria.smartcleaner.core.packages;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

class PackageStatsObserver extends IPackageStatsObserver.Stub {

    private final PackageSizes sizes;

    public PackageStatsObserver(PackageSizes sizes) {
        this.sizes = sizes;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        synchronized (sizes) {
            sizes.setCodeSize(pStats.codeSize);
            sizes.setDataSize(pStats.dataSize);
            sizes.setCacheSize(pStats.cacheSize);
            sizes.notify();
        }
    }
}
