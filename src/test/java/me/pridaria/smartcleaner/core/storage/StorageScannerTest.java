/*
 * Checks that StorageScanner.refresh lists both the default external storage and an SD card that
 * it learns about only by running the given busybox binary. The busybox here is a shell script
 * that switches on its first argument. For "mount" it prints one vfat mount line at
 * /storage/sdcard1. For "df" it prints a header and one line counted in 1024-byte blocks. The test
 * then finds the card among the volumes and checks its location, file system and sizes.
 */
package me.pridaria.smartcleaner.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.pridaria.smartcleaner.core.busybox.BinaryInfo;
import me.pridaria.smartcleaner.core.busybox.BinaryType;
import me.pridaria.smartcleaner.core.config.RootResult;
import me.pridaria.smartcleaner.core.config.RootState;

@RunWith(RobolectricTestRunner.class)
public class StorageScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A busybox whose mount and df list one SD card at a known secondary path.
     */
    @Test
    public void refreshListsTheExternalStorageAndAMountedCard() throws Exception {
        // The script goes into a temporary file, and its path is handed to the scanner below as
        // the busybox path.
        File busybox = tmp.newFile("busybox");
        FileWriter w = new FileWriter(busybox);
        w.write("case \"$1\" in\n"
                + "mount) echo '/dev/block/vold/179:1 on /storage/sdcard1 type vfat (rw,nosuid)';;\n"
                + "df) echo 'Filesystem 1024-blocks Used Available Capacity Mounted on'\n"
                + "    echo '/dev/block/vold/179:1 2048 1024 1024 50% /storage/sdcard1';;\n"
                + "esac\n");
        w.close();
        // The scanner has to execute this file, so without the executable bit neither mount nor df
        // could produce output.
        busybox.setExecutable(true);

        // The scanner gets a denied root result and a busybox whose path is the script written
        // above.
        StorageScanner scanner = new StorageScanner(RuntimeEnvironment.getApplication(),
                new RootResult(RootState.DENIED), new BinaryInfo(BinaryType.BUSYBOX, "busybox", busybox.getPath()));
        scanner.refresh();

        assertTrue(scanner.publicRoots.contains(Environment.getExternalStorageDirectory()));
        assertTrue(scanner.publicRoots.contains(new File("/storage/sdcard1")));
        Storage card = null;
        // The volumes are iterated as raw objects and cast to Storage. If no volume has this mount
        // point, card stays null and the asserts below throw NullPointerException.
        for (Object o : scanner.volumes) {
            if (((Storage) o).mountPoint.getPath().equals("/storage/sdcard1")) {
                card = (Storage) o;
            }
        }
        assertEquals(StorageType.SECONDARY, card.location);
        assertEquals(FileSystemType.VFAT, card.fileSystemType);
        // Both df figures are in 1024-byte blocks, so the 2048 total becomes 2,097,152 bytes and
        // the 1024 used becomes 1,048,576 bytes.
        assertEquals(2048 * 1024L, card.size);
        assertEquals(1024 * 1024L, card.usedSpace);
    }
}
