package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {

    @Test
    public void killStopsExactlyTheChosenPackagesThroughActivityManager() {
        StoppedApps killed = new StoppedApps();
        ScanController.getInstance().addListener(killed);
        ScanController.getInstance().startScan(Arrays.asList("com.example.music", " com.example.mail "));
        long end = System.currentTimeMillis() + 10000;
        while (!killed.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        ScanController.getInstance().removeListener(killed);

        assertTrue("kill run completes", killed.done);
        assertEquals(Arrays.asList("com.example.music", "com.example.mail"), killed);
        // "am" is absent here, so each package went through ActivityManager; the last one stopped
        // is the last package chosen.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
    }
}
