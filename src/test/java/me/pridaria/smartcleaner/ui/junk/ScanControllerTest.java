package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.pridaria.smartcleaner.ui.view.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {

    @Test
    public void killStopsExactlyTheChosenPackagesThroughActivityManager() {
        final List<String> killed = new ArrayList<>();
        final boolean[] done = {false};
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onMessage(String msg) {
                killed.add(msg);
            }

            @Override
            public void onCancel() {
                done[0] = true;
            }

            @Override
            public void onError2(int errorCode, Exception error) {
            }

            @Override
            public void onStart2() {
            }

            @Override
            public void onPause2() {
            }

            @Override
            public void onResume2() {
            }

            @Override
            public void onComplete() {
            }
        };
        ScanController.getInstance().addListener(callback);
        ScanController.getInstance().startScan(Arrays.asList("com.example.music", " com.example.mail "));
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        ScanController.getInstance().removeListener(callback);

        assertTrue("kill run completes", done[0]);
        assertEquals(Arrays.asList("com.example.music", "com.example.mail"), killed);
        // "am" is absent here, so each package went through ActivityManager; the last one stopped
        // is the last package chosen.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
    }
}
