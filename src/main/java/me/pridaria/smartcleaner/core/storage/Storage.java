/*
 * Mutable description of one storage volume that can travel in an Android Parcel: its location
 * type, access kind, size, used space, block device, label, mount options, mount point and
 * file-system type. writeToParcel and the Parcel constructor must handle fields in the same order,
 * and StorageCreator reaches that constructor through CREATOR. Both toString and writeToParcel
 * call mountPoint.getAbsolutePath(), so mountPoint must be set before either is used.
 */
package me.pridaria.smartcleaner.core.storage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class Storage implements Parcelable {

    /**
     * Raw Creator that the Parcelable framework uses to rebuild instances and arrays.
     */
    public static final Creator CREATOR = new StorageCreator();

    public boolean isCovered = false;
    public StorageType location = StorageType.UNKNOWN;
    public StorageAccess securityType = StorageAccess.UNKNOWN;
    public long size = 0;
    public long usedSpace = 0;
    public long reservedBytes = 0;
    public String blockDevice;
    public String label;
    /**
     * A set, so repeated mount options collapse into one entry.
     */
    public Set<String> options = new HashSet<>();
    public File mountPoint;
    public FileSystemType fileSystemType = FileSystemType.UNKNOWN;
    public Uri documentsProviderUri;

    public Storage() {
    }

    public @Override
    int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. StorageType and StorageAccess
     * names go through valueOf, which throws IllegalArgumentException for a name the enum lacks.
     * reservedBytes and documentsProviderUri are not in the parcel and keep their defaults.
     */
    protected Storage(Parcel in) {
        isCovered = (Boolean) in.readValue(Boolean.class.getClassLoader());
        location = StorageType.valueOf(in.readString());
        securityType = StorageAccess.valueOf(in.readString());
        size = in.readLong();
        usedSpace = in.readLong();
        ArrayList<String> optionsList = new ArrayList<>();
        in.readStringList(optionsList);
        options.addAll(optionsList);
        mountPoint = new File(in.readString());
        fileSystemType = FileSystemType.valueOf(in.readString());
        label = in.readString();
        blockDevice = in.readString();
    }

    /**
     * Duplicates are absorbed by the set, and a null array throws NullPointerException in the
     * loop.
     */
    public void addOptions(String[] options) {
        for (String option : options) {
            this.options.add(option);
        }
    }

    @Override
    public String toString() {

        return "Location:" + location.name() +
                " | IsCovered:" + isCovered +
                " | SecurityType:" + securityType.name() +
                " | Size:" + size +
                " | Used:" + usedSpace +
                " | BlockDevice:" + blockDevice +
                " | FileSystemType:" + fileSystemType.toString() +
                " | Label:" + label +
                " | Mountpoint:" + mountPoint.getAbsolutePath() +
                " | Options:" + options.toString() +
                " | DocumentsProviderUri:" + documentsProviderUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isCovered is written as a boxed value so that the constructor can read it back with
        // readValue.
        dest.writeValue(isCovered);
        dest.writeString(location.name());
        dest.writeString(securityType.name());
        dest.writeLong(size);
        dest.writeLong(usedSpace);
        // The set is copied into a list because Parcel writes string lists, not sets, so element
        // order follows the set's iteration order.
        dest.writeStringList(new ArrayList<>(options));
        dest.writeString(mountPoint.getAbsolutePath());
        dest.writeString(fileSystemType.name());
        dest.writeString(label);
        dest.writeString(blockDevice);
    }
}
