package me.pridaria.smartcleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void settingsAreOffUntilThePreferenceIsTurnedOn() {
        StorageInfo.Settings settings = StorageInfo.getInstance().getSettings();
        assertFalse(settings.isRunAsRoot());
        assertFalse(settings.isSystemAppCleanable());
        RuntimeEnvironment.getApplication().getSharedPreferences(StorageInfo.Settings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(StorageInfo.Settings.KEY_SYSTEM_APP_CLEANABLE, true).commit();
        assertTrue(settings.isSystemAppCleanable());
    }
}
