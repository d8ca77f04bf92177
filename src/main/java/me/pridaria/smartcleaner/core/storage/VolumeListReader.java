/*
 * Fetches the system storage volume array through StorageManager's getVolumeList, which the
 * constructor looks up once by reflection. getVolumeList returns null when the storage service or
 * the method is unavailable; errors from the call itself reach the caller.
 */
package me.pridaria.smartcleaner.core.storage;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VolumeListReader {
    private StorageManager storageManager = null;
    private Method getVolumeListMethod = null;

    public VolumeListReader(Context context) {
        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (this.storageManager != null) {
            try {
                this.getVolumeListMethod = this.storageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                // Ignore
            }
        }

    }

    public Object[] getVolumeList() throws IllegalAccessException, InvocationTargetException {
        return this.getVolumeListMethod == null ? null : (Object[]) this.getVolumeListMethod.invoke(this.storageManager);

    }
}
