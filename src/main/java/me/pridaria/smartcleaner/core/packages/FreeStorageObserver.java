/*
 * Wakes one thread waiting on the lock it was given once the package manager reports that a
 * removal finished.
 */
package me.pridaria.smartcleaner.core.packages;

import android.content.pm.IPackageDataObserver;

class FreeStorageObserver extends IPackageDataObserver.Stub {

    private final Object lock;

    public FreeStorageObserver(Object lock) {
        this.lock = lock;
    }

    @Override
    public void onRemoveCompleted(String packageName,
                                  boolean succeeded) {
        synchronized (lock) {
            // notify needs the lock's monitor, which is why it sits in the synchronized block; the
            // package name and success flag are ignored.
            lock.notify();
        }
    }

}
