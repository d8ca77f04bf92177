/*
 * Parcelable creator for Storage: createFromParcel delegates to the Parcel constructor, and
 * newArray returns a Storage array of the requested length with null slots.
 */
package me.pridaria.smartcleaner.core.storage;

import android.os.Parcel;
import android.os.Parcelable;

final class StorageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new Storage(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new Storage[size];
    }
}
