/*
 * Builds a picture of the device's storage by running shell commands through a helper binary,
 * whose name and path come from BinaryInfo, and publishes it in the public fields. refresh drives
 * everything: it parses the mount table, attaches df sizes and by-name partition labels, gathers
 * extra secondary and USB paths from exported environment variables, and reads the
 * emulated-storage variables. It then adds the primary external directory on KitKat and later,
 * drops duplicate mounts, classifies each entry and marks the data directory private. On Lollipop
 * and later it attaches writable document URIs via SafRootResolver, and the final list replaces
 * volumes, from which the three root lists are derived.
 */
package me.pridaria.smartcleaner.core.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.pridaria.smartcleaner.core.SdkVersion;
import me.pridaria.smartcleaner.core.busybox.BinaryInfo;
import me.pridaria.smartcleaner.core.config.RootResult;
import me.pridaria.smartcleaner.core.shell2.DefaultShellBuilder;
import me.pridaria.smartcleaner.core.shell2.OutputCollector;
import me.pridaria.smartcleaner.core.shell2.ShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ShellException;
import me.pridaria.smartcleaner.core.shell2.ShellTask;

public final class StorageScanner {
    private final Context context;
    private final RootResult rootResult;
    private final BinaryInfo binaryInfo;
    /**
     * Matches one df -P row: group 1 is the filesystem, groups 2 and 3 the total and used block
     * counts, the available count and percentage are skipped, and group 4 is the mount point; the
     * single percent sign pins the four number columns.
     */
    private final Pattern dfPattern = Pattern.compile("^([\\W\\w]+)\\W+([0-9]+)\\s+([0-9]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+%)\\s+([\\W\\w]+)$");
    /**
     * Matches stat %N output of the form 'link' -> 'target', capturing both quoted paths.
     */
    private final Pattern symlinkPattern = Pattern.compile("^(?:')([\\W\\w]+)(?:'\\s->\\s')([\\W\\w]+)(?:')$");
    /**
     * Matches mount lines of the form device on mountpoint type fs (options), capturing all four
     * parts.
     */
    private final Pattern mountPattern = Pattern.compile("^([\\W\\w]+)(?:\\son\\s)([\\W\\w]+)(?:\\stype\\s)([\\W\\w]+)(?:\\s)(?:[(])([\\W\\w]+)(?:[)])(?:\\s?)$");
    private final FilePathLengthComparator storageComparator;
    /**
     * Replaced on each refresh; null when the emulated-storage variables are unset, empty or
     * unreadable.
     */
    public EmulatedStorage emulatedStorage = null;
    /**
     * These lists are cleared and refilled in place by refresh, so holders of these references see
     * each new result.
     */
    public List volumes = null;
    public List privateRoots = null;
    public List publicRoots = null;
    public List publicUniqueRoots = null;

    public StorageScanner(Context cxt, RootResult rr, BinaryInfo bi) {
        this.context = cxt;
        this.rootResult = rr;
        this.binaryInfo = bi;
        this.storageComparator = new FilePathLengthComparator();
        this.volumes = new ArrayList();
        this.privateRoots = new ArrayList();
        this.publicRoots = new ArrayList();
        this.publicUniqueRoots = new ArrayList();
    }

    /**
     * Runs the helper's mount applet, as root when rootResult says the device is rooted, and
     * appends one Storage for each output line matching mountPattern; lines that do not match are
     * ignored.
     */
    private void readMountTable(List result) {
        List tag = new ArrayList();
        ShellBuilder builder = new DefaultShellBuilder();
        builder.setRoot(this.rootResult.isRooted());
        builder.setTag(tag);
        builder.setOutputCallback(new OutputCollector());
        builder.putEnv(this.binaryInfo.name, this.binaryInfo.path);
        // The helper is invoked through an environment variable named after it that holds its
        // path.
        builder.addCommand("$" + this.binaryInfo.name + " mount");
        ShellTask task = builder.build();
        task.execute();
        int exitCode = task.exitCode();
        if (exitCode == 0 || tag.isEmpty()) {
            Iterator it = tag.iterator();

            while (it.hasNext()) {
                String line = (String) it.next();
                Matcher matcher = this.mountPattern.matcher(line);
                if (matcher.matches()) {
                    Storage storage = new Storage();
                    storage.blockDevice = matcher.group(1);
                    storage.mountPoint = new File(matcher.group(2));
                    storage.fileSystemType = FileSystemType.fromName(matcher.group(3));
                    // Options are split on commas, so rw,nosuid,nodev yields three entries.
                    storage.addOptions(matcher.group(4).split(","));
                    result.add(storage);
                }
            }

        }
    }

    /**
     * Scans the variables exported in an unrooted shell and appends selected values to the two
     * lists it is given, which refresh passes in as the known secondary and USB path lists. Only
     * lines whose split on = gives exactly two parts are used, so a value containing another = is
     * dropped. Each line is checked against the names in order and feeds at most one list.
     */
    private void readExternalEnvVars(List secondaryStorages, List usbStorages) {
        List tag = new ArrayList();
        ShellBuilder builder = new DefaultShellBuilder();
        builder.setRoot(false);
        builder.setTag(tag);
        builder.setOutputCallback(new OutputCollector());
        builder.addCommand("export -p");
        ShellTask task = builder.build();
        task.execute();
        int exitCode = task.exitCode();
        if (exitCode == 0) {
            Iterator iterator = tag.iterator();

            while (iterator.hasNext()) {
                String line = (String) iterator.next();
                String[] split;
                if (line.contains("export EXTERNAL_STORAGE2=")) {
                    split = line.split("=");
                    if (split.length == 2) {
                        secondaryStorages.add(new File(split[1]));
                    }
                } else if (line.contains("export EXTERNAL_ALT_STORAGE=")) {
                    split = line.split("=");
                    if (split.length == 2) {
                        secondaryStorages.add(new File(split[1]));
                    }
                } else if (line.contains("export SECOND_VOLUME_STORAGE=")) {
                    split = line.split("=");
                    if (split.length == 2) {
                        secondaryStorages.add(new File(split[1]));
                    }
                } else if (line.contains("export SECONDARY_STORAGE=")) {
                    split = line.split("=");
                    if (split.length == 2) {
                        secondaryStorages.add(new File(split[1]));
                    }
                } else if (line.contains("export USBHOST_STORAGE=")) {
                    split = line.split("=");
                    if (split.length == 2) {
                        usbStorages.add(new File(split[1]));
                    }
                } else if (line.contains("export THIRD_VOLUME_STORAGE=")) {
                    split = line.split("=");
                    if (split.length == 2) {
                        usbStorages.add(new File(split[1]));
                    }
                }
            }

        }
    }

    /**
     * Assigns locations in passes where earlier passes win, because each pass only touches
     * storages still UNKNOWN: a mount point equal to the primary external path becomes PRIMARY,
     * then known secondary paths become SECONDARY, then known USB paths USB, all PUBLIC. The path
     * lists are matched with File.equals, so the path strings must agree exactly.
     */
    private void classifyStorages(List storages, List defaultPrimaryPaths, List knownSecondaryPaths, List knownUsbPaths) {
        String primaryPath = StoragePaths.getExternalStoragePath();
        Iterator it = storages.iterator();

        Storage storage;
        while (it.hasNext()) {
            storage = (Storage) it.next();
            if (storage.location == StorageType.UNKNOWN && primaryPath.equals(storage.mountPoint.getAbsolutePath())) {
                storage.location = StorageType.PRIMARY;
                storage.securityType = StorageAccess.PUBLIC;
            }
        }

        it = storages.iterator();

        while (it.hasNext()) {
            storage = (Storage) it.next();
            if (storage.location == StorageType.UNKNOWN && knownSecondaryPaths.contains(storage.mountPoint)) {
                storage.location = StorageType.SECONDARY;
                storage.securityType = StorageAccess.PUBLIC;
            }
        }

        it = storages.iterator();

        while (it.hasNext()) {
            storage = (Storage) it.next();
            if (storage.location == StorageType.UNKNOWN && knownUsbPaths.contains(storage.mountPoint)) {
                storage.location = StorageType.USB;
                storage.securityType = StorageAccess.PUBLIC;
            }
        }

        // When the primary storage sits on a known secondary path, the default primary paths are secondary
        boolean secondaryIsPrimary = false;
        // Example: if /storage/sdcard1 is both the primary external path and a known secondary
        // path, an UNKNOWN storage at /storage/emulated/0 becomes SECONDARY.
        Iterator it1 = storages.iterator();

        while (it1.hasNext()) {
            Storage s1 = (Storage) it1.next();
            if (s1.location == StorageType.PRIMARY && knownSecondaryPaths.contains(s1.mountPoint)) {
                secondaryIsPrimary = true;
            }
        }

        if (secondaryIsPrimary) {
            it1 = storages.iterator();

            while (it1.hasNext()) {
                Storage s = (Storage) it1.next();
                if (s.location == StorageType.UNKNOWN && defaultPrimaryPaths.contains(s.mountPoint)) {
                    s.location = StorageType.SECONDARY;
                    s.securityType = StorageAccess.PUBLIC;
                }
            }
        }

        // A storage whose mount point FileUtils.isUnderDirectory places under a public PRIMARY or
        // SECONDARY mount point is flagged isCovered, which keeps it out of publicUniqueRoots; the
        // equals check stops a storage from covering itself.
        it1 = storages.iterator();

        while (it1.hasNext()) {
            Storage s1 = (Storage) it1.next();

            for (Storage s2 : (List<Storage>) storages) {
                if (!s1.equals(s2) && FileUtils.isUnderDirectory(s2.mountPoint, s1.mountPoint) && (s1.location == StorageType.PRIMARY || s1.location == StorageType.SECONDARY) && s1.securityType == StorageAccess.PUBLIC) {
                    s2.isCovered = true;
                }
            }
        }

    }

    /**
     * Consulted only when the primary external path is also a known secondary path; UNKNOWN mounts
     * at these paths then become SECONDARY.
     */
    private List defaultPrimaryPaths() {
        List defaults = new ArrayList();
        defaults.add(new File("/storage/emulated/0"));
        defaults.add(new File("/mnt/sdcard"));
        return defaults;
    }

    /**
     * Runs df -P without root and, for each matching row, sets total and used sizes on every
     * storage with the same absolute mount point. Counts are multiplied by 1024, so a row with
     * 1000 total and 400 used gives size 1024000 and usedSpace 409600. A later row for the same
     * mount overwrites an earlier one.
     */
    private void readDfSizes(List storages) {
        List result = new ArrayList();
        ShellBuilder builder = new DefaultShellBuilder();
        builder.setRoot(false);
        builder.setTag(result);
        builder.setOutputCallback(new OutputCollector());
        builder.putEnv(this.binaryInfo.name, this.binaryInfo.path);
        builder.addCommand("$" + this.binaryInfo.name + " df -P");
        builder.build().execute();
        Iterator it = result.iterator();

        while (it.hasNext()) {
            String line = (String) it.next();
            Matcher matcher = this.dfPattern.matcher(line);
            if (matcher.matches()) {
                Iterator iterator = storages.iterator();

                while (iterator.hasNext()) {
                    Storage storage = (Storage) iterator.next();
                    if ((storage.mountPoint.getAbsolutePath()).equals(
                            (new File(matcher.group(4))).getAbsolutePath())) {
                        storage.size = Long.parseLong(matcher.group(2)) * 1024L;
                        storage.usedSpace = Long.parseLong(matcher.group(3)) * 1024L;
                    }
                }
            }
        }

    }

    /**
     * Fixed list of common removable-card mount points, some under the primary external path;
     * readExternalEnvVars later appends more.
     */
    private List knownSecondaryPaths() {
        String primaryPath = StoragePaths.getExternalStoragePath();
        List secondaryStorages = new ArrayList();
        secondaryStorages.add(new File("/mnt/sdcard-ext"));
        secondaryStorages.add(new File("/mnt/emmc"));
        secondaryStorages.add(new File("/mnt/extSdCard"));
        secondaryStorages.add(new File("/emmc"));
        secondaryStorages.add(new File("/mnt/sdcard2"));
        secondaryStorages.add(new File("/mnt/external"));
        secondaryStorages.add(new File("/mnt/external1"));
        secondaryStorages.add(new File("/Removable/MicroSD"));
        secondaryStorages.add(new File("/mnt/external_sd"));
        secondaryStorages.add(new File(primaryPath + "/_ExternalSD"));
        secondaryStorages.add(new File(primaryPath + "/sd"));
        secondaryStorages.add(new File(primaryPath + "/sdcard2"));
        secondaryStorages.add(new File(primaryPath + "/external_sd"));
        secondaryStorages.add(new File(primaryPath + "/ext_sd"));
        secondaryStorages.add(new File(primaryPath + "/removable_sdcard"));
        secondaryStorages.add(new File("/storage/sdcard1"));
        secondaryStorages.add(new File("/storage/extSdCard"));
        secondaryStorages.add(new File("/mnt/ext_card"));
        secondaryStorages.add(new File("/storage/removable/sdcard1"));
        secondaryStorages.add(new File("/storage/removable/sdcard2"));
        secondaryStorages.add(new File("/storage/external_SD"));
        return secondaryStorages;
    }

    /**
     * Lists by-name partition symlinks under /dev/block/platform and, for each storage whose block
     * device string equals a link path, stores the link's file name as label and replaces the
     * block device with the target's file name. Example: '/dev/block/platform/x/by-name/userdata'
     * -> '/dev/block/mmcblk0p20' gives label userdata and block device mmcblk0p20.
     */
    private void readByNameLinks(List storages) {
        List tag = new ArrayList();
        ShellBuilder builder = new DefaultShellBuilder();
        builder.setRoot(false);
        builder.setTag(tag);
        builder.setOutputCallback(new OutputCollector());
        builder.putEnv(this.binaryInfo.name, this.binaryInfo.path);
        builder.addCommand("$" + this.binaryInfo.name + " find /dev/block/platform/ -ipath \"*by-name/*\" -exec stat -c %N {} \\;");
        ShellTask task = builder.build();
        task.execute();
        Iterator it = tag.iterator();

        while (it.hasNext()) {
            String line = (String) it.next();
            Matcher matcher = this.symlinkPattern.matcher(line);
            if (matcher.matches()) {
                String blockDevice = matcher.group(1);
                Iterator iterator = storages.iterator();

                while (iterator.hasNext()) {
                    Storage s = (Storage) iterator.next();
                    if (s.blockDevice.equals(blockDevice)) {
                        s.label = (new File(blockDevice)).getName();
                        s.blockDevice = (new File(matcher.group(2))).getName();
                    }
                }
            }
        }

    }

    /**
     * Fixed USB mount points; readExternalEnvVars may append more.
     */
    private List knownUsbPaths() {
        List usbStorages = new ArrayList();
        usbStorages.add(new File("/mnt/usb_storage"));
        usbStorages.add(new File("/storage/removable/usbdisk"));
        usbStorages.add(new File("/mnt/sdcard/usbStorage"));
        return usbStorages;
    }

    /**
     * Drops later entries that share a mount point with an earlier entry of nonzero size but
     * report a different size or used space; entries that are equal are never compared. Example:
     * two entries for /mnt/media sized 8 GB then 0 keep only the first; sized 0 then 8 GB, both
     * stay, since only the earlier entry's size is tested and the inner loop never looks back.
     */
    private void removeDuplicates(List storages) {
        List duplicates = new ArrayList();

        for (int i = 0; i < storages.size(); ++i) {
            for (int j = i; j < storages.size(); ++j) {
                if (!((Storage) storages.get(j)).equals(storages.get(i)) && ((Storage) storages.get(j)).mountPoint.getAbsolutePath().equals(((Storage) storages.get(i)).mountPoint.getAbsolutePath()) && (((Storage) storages.get(j)).size != ((Storage) storages.get(i)).size || ((Storage) storages.get(j)).usedSpace != ((Storage) storages.get(i)).usedSpace) && ((Storage) storages.get(i)).size > 0L && !duplicates.contains(storages.get(j))) {
                    duplicates.add(storages.get(j));
                }
            }
        }

        // Removal waits until the scan ends so the indices stay valid; removeAll goes by equals,
        // so every entry equal to a listed duplicate goes too.
        storages.removeAll(duplicates);
    }

    /**
     * Echoes EMULATED_STORAGE_SOURCE and EMULATED_STORAGE_TARGET, as root on rooted devices, and
     * returns an EmulatedStorage of the two values only when the shell exits with 0 and produced
     * exactly two non-empty lines; otherwise it returns null.
     */
    private EmulatedStorage readEmulatedStorage() {
        List tag = new ArrayList();
        ShellBuilder builder = new DefaultShellBuilder();
        builder.setRoot(this.rootResult.isRooted());
        builder.setTag(tag);
        builder.setOutputCallback(new OutputCollector());
        builder.addCommand("echo $EMULATED_STORAGE_SOURCE");
        builder.addCommand("echo $EMULATED_STORAGE_TARGET");
        ShellTask task = builder.build();
        task.execute();
        int exitCode = task.exitCode();
        EmulatedStorage emulatedStorage = null;
        if (exitCode != 0) {
            emulatedStorage = null;
        } else if (!tag.isEmpty() && tag.size() == 2) {
            if (tag.get(0) == null || ((String) tag.get(0)).isEmpty()) {
                return null;
            }
            if (tag.get(1) == null || ((String) tag.get(1)).isEmpty()) {
                return null;
            }

            emulatedStorage = new EmulatedStorage((String) tag.get(0), (String) tag.get(1));
        }

        return emulatedStorage;
    }

    /**
     * Marks the storage mounted at the data directory PRIVATE; it runs after classifyStorages, so
     * this overrides any PUBLIC set there.
     */
    private void markPrivateStorage(List storages) {
        String privateStoragePath = StoragePaths.getDataDirectoryPath();
        Iterator it = storages.iterator();

        while (it.hasNext()) {
            Storage storage = (Storage) it.next();
            if (storage.mountPoint.getAbsolutePath().equals(privateStoragePath)) {
                storage.securityType = StorageAccess.PRIVATE;
            }
        }

    }

    /**
     * Rebuilds privateRoots in place from the PRIVATE mount points, in list order.
     */
    private void collectPrivateRoots(List storages) {
        this.privateRoots.clear();
        Iterator it = storages.iterator();

        while (it.hasNext()) {
            Storage storage = (Storage) it.next();
            if (storage.securityType == StorageAccess.PRIVATE) {
                this.privateRoots.add(storage.mountPoint);
            }
        }

    }

    /**
     * Rebuilds publicRoots from PUBLIC mount points and appends the primary external directory
     * when none of them equals it, so the list is never empty; the result is then ordered by
     * FilePathLengthComparator.
     */
    private void collectPublicRoots(List storages) {
        this.publicRoots.clear();
        String publicPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        boolean primaryStorageFound = false;
        Iterator it = storages.iterator();

        while (it.hasNext()) {
            Storage storage = (Storage) it.next();
            if (storage.securityType == StorageAccess.PUBLIC) {
                if (publicPath.equals(storage.mountPoint.getAbsolutePath())) {
                    primaryStorageFound = true;
                }
                this.publicRoots.add(storage.mountPoint);
            }
        }

        if (!primaryStorageFound) {
            this.publicRoots.add(Environment.getExternalStorageDirectory());
        }

        Collections.sort(this.publicRoots, this.storageComparator);
    }

    /**
     * Like collectPublicRoots but leaves out covered storages, adds no primary directory and keeps
     * list order, so the result can be empty.
     */
    private void collectUniquePublicRoots(List storages) {
        this.publicUniqueRoots.clear();
        Iterator it = storages.iterator();

        while (it.hasNext()) {
            Storage storage = (Storage) it.next();
            if (storage.securityType == StorageAccess.PUBLIC && !storage.isCovered) {
                this.publicUniqueRoots.add(storage.mountPoint);
            }
        }

    }

    /**
     * readDfSizes must precede removeDuplicates, which compares sizes; readExternalEnvVars must
     * precede classifyStorages, which reads the lists it extends; markPrivateStorage follows
     * classifyStorages so that PRIVATE overrides PUBLIC.
     */
    public final void refresh() {
        List storages = new ArrayList();
        this.readMountTable(storages);
        this.readDfSizes(storages);
        this.readByNameLinks(storages);
        List defaultPrimaryPaths = this.defaultPrimaryPaths();
        List knownSecondaryPaths = this.knownSecondaryPaths();
        List knownUsbPaths = this.knownUsbPaths();
        this.readExternalEnvVars(knownSecondaryPaths, knownUsbPaths);
        this.emulatedStorage = this.readEmulatedStorage();
        if (SdkVersion.isKitKatOrLater()) {
            // Make sure the primary external storage is listed first
            String primaryPath = StoragePaths.getExternalStoragePath();
            boolean emulatedIncluded = false;
            // When no listed mount equals the primary external path, a Storage for it is inserted
            // at index 0 with sizes from StatFs; total 32000000000 bytes with 20000000000
            // available gives usedSpace 12000000000.
            Iterator it1 = storages.iterator();

            while (true) {
                if (!it1.hasNext()) {
                    if (!emulatedIncluded) {
                        Storage storage = new Storage();
                        storage.mountPoint = Environment.getExternalStorageDirectory();
                        StatFs statFs = new StatFs(primaryPath);
                        storage.size = statFs.getTotalBytes();
                        storage.usedSpace = storage.size - statFs.getAvailableBytes();
                        storages.add(0, storage);
                    }
                    break;
                }

                Storage s = (Storage) it1.next();
                if (s.mountPoint.getAbsolutePath().equals(primaryPath)) {
                    emulatedIncluded = true;
                }
            }
        }

        this.removeDuplicates(storages);
        this.classifyStorages(storages, defaultPrimaryPaths, knownSecondaryPaths, knownUsbPaths);
        this.markPrivateStorage(storages);
        if (SdkVersion.isLollipopOrLater()) {
            // A fresh resolver is loaded on each refresh, and its checked exceptions are rethrown
            // as ShellException, which refresh does not declare. A storage gets
            // documentsProviderUri only when fileToUri finds a root for its mount point and a
            // persisted write grant covers it.
            try {
                SafRootResolver safRootResolver = new SafRootResolver(this.context);
                safRootResolver.loadRoots();
                Iterator it2 = storages.iterator();

                while (it2.hasNext()) {
                    Storage s1 = (Storage) it2.next();
                    Uri uri = safRootResolver.fileToUri(s1.mountPoint);
                    if (uri != null && safRootResolver.isWritable(s1.mountPoint)) {
                        s1.documentsProviderUri = uri;
                    }
                }
            } catch (InvocationTargetException e) {
                throw new ShellException(e);
            } catch (IllegalAccessException e) {
                throw new ShellException(e);
            } catch (FileNotFoundException e) {
                throw new ShellException(e);
            }
        }

        // volumes is updated only after every step above has succeeded, so an exception leaves the
        // previous result in place; the three root lists are then derived from it.
        this.volumes.clear();
        this.volumes.addAll(storages);

        this.collectPrivateRoots(this.volumes);
        this.collectPublicRoots(this.volumes);
        this.collectUniquePublicRoots(this.volumes);
    }
}
