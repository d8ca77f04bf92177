/*
 * Calls hidden StorageVolume accessors by reflection on an opaque volume object, for
 * SafRootResolver.loadRoots. The constructor resolves the accessor methods once; each getter then
 * invokes its method on the wrapped volume and falls back to false or null when the method was not
 * found or the call failed with an access or invocation error.
 */
package me.pridaria.smartcleaner.core.storage;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StorageVolumeReflector {
    private Object volume;
    private Class volumeClass;
    private Method isPrimaryMethod;
    private Method isEmulatedMethod;
    private Method getUuidMethod;
    private Method getStateMethod;
    private Method getPathMethod;
    private Method getPathFileMethod;
    private Method getUserLabelMethod;
    /**
     * Leaves every member null, so each getter on such an instance returns false or null.
     */
    private StorageVolumeReflector() {
        this.volume = null;
        this.volumeClass = null;
        this.isPrimaryMethod = null;
        this.isEmulatedMethod = null;
        this.getUuidMethod = null;
        this.getStateMethod = null;
        this.getPathMethod = null;
        this.getPathFileMethod = null;
        this.getUserLabelMethod = null;
    }

    /**
     * The lookups run in order inside one try, so the first missing method leaves it and all later
     * ones null; for example, if isEmulated is absent, getUuid, getState, getPathFile and
     * getUserLabel also return null.
     */
    public StorageVolumeReflector(Object vol) {
        try {
            this.volume = vol;
            this.volumeClass = Class.forName("android.os.storage.StorageVolume");
            this.isPrimaryMethod = this.volumeClass.getMethod("isPrimary");
            this.isEmulatedMethod = this.volumeClass.getMethod("isEmulated");
            this.getUuidMethod = this.volumeClass.getMethod("getUuid");
            this.getStateMethod = this.volumeClass.getMethod("getState");
            this.getPathMethod = this.volumeClass.getMethod("getPath");
            this.getPathFileMethod = this.volumeClass.getMethod("getPathFile");
            this.getUserLabelMethod = this.volumeClass.getMethod("getUserLabel");
        } catch (ClassNotFoundException e) {
            // Ignore
        } catch (NoSuchMethodException e) {
            // Ignore
        }

    }

    /**
     * Unboxes the invoked result; false when the lookup failed or the call threw.
     */
    public final boolean isPrimary() {
        boolean result = false;
        if (this.isPrimaryMethod == null) {
            result = false;
        } else {
            try {
                result = (Boolean) this.isPrimaryMethod.invoke(this.volume);
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
        return result;
    }

    /**
     * loadRoots gives a volume the id primary only when both this and isPrimary return true.
     */
    public final boolean isEmulated() {
        boolean result = false;
        if (this.isEmulatedMethod == null) {
            result = false;
        } else {
            try {
                result = (Boolean) this.isEmulatedMethod.invoke(this.volume);
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
        return result;
    }

    /**
     * Null both when the volume has no UUID and when the call is unavailable; loadRoots skips
     * non-primary volumes in either case.
     */
    public final String getUuid() {
        String result = null;
        if (this.getUuidMethod == null) {
            result = null;
        } else {
            try {
                result = (String) this.getUuidMethod.invoke(this.volume);
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
        return result;
    }

    /**
     * loadRoots compares this against mounted and mounted_ro; null matches neither, so the volume
     * is skipped.
     */
    public final String getState() {
        String result = null;
        if (this.getStateMethod == null) {
            result = null;
        } else {
            try {
                result = (String) this.getStateMethod.invoke(this.volume);
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
        return result;
    }

    /**
     * Mount directory that loadRoots uses as the root path; null when unavailable.
     */
    public final File getPathFile() {
        File result = null;
        if (this.getPathFileMethod == null) {
            result = null;
        } else {
            try {
                result = (File) this.getPathFileMethod.invoke(this.volume);
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
        return result;
    }

    /**
     * Title for non-primary roots; null when unavailable, which leaves the RootInfo title null.
     */
    public final String getUserLabel() {
        String result = null;
        if (this.getUserLabelMethod == null) {
            result = null;
        } else {
            try {
                result = (String) this.getUserLabelMethod.invoke(this.volume);
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
        return result;
    }
}
