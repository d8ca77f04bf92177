/*
 * Checks that application start-up alone fills the StorageInfo singleton: the external storage
 * directory is among the public roots, its Android/data folder is among the app data dirs, and the
 * root and binary results are non-null.
 */
package me.pridaria.smartcleaner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoTest {

    @Test
    public void applicationStartUpBuildsStorageInfo() {
        StorageInfo info = StorageInfo.getInstance();
        File external = Environment.getExternalStorageDirectory();
        assertTrue(info.getStorage().publicRoots.contains(external));
        assertTrue(info.getAppDataDirs().contains(new File(external, "Android/data")));
        assertNotNull(info.getRootResult());
        assertNotNull(info.getBinaryInfo());
    }
}
