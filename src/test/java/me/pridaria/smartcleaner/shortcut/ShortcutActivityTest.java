/*
 * Drives ShortcutActivity under Robolectric, with ShadowProcessMemory serving the memory size of
 * each process. The first test registers three running apps and whitelists one of them. It
 * launches the activity with source bounds and advances the main looper until the tip text
 * appears. It then checks which packages were stopped, the freed size shown, and that the activity
 * finishes only after a delay. The second test launches without source bounds and expects the
 * activity to finish during creation.
 */
package me.pridaria.smartcleaner.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.model.ShadowProcessMemory;
import me.pridaria.smartcleaner.model.TestApps;
import me.pridaria.smartcleaner.ui.junk.ItemMarkState;
import me.pridaria.smartcleaner.ui.junk.ScanController;
import me.pridaria.smartcleaner.ui.junk.StoppedApps;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistDatabase;
import me.pridaria.smartcleaner.ui.whitelist.WhitelistEntry;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class ShortcutActivityTest {

    @Test
    public void launchStopsRunningAppsButTheWhitelistedOneShowsTheFreedSizeAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        // The PSS table is static and is shared across tests, so entries left from earlier tests
        // are removed first.
        ShadowProcessMemory.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The apps use pids 101 to 103 with PSS values of 2048, 1024 and 4096 KB.
        processes.add(TestApps.runningApp(app, "com.example.music", null, 101, 10101, 2048));
        processes.add(TestApps.runningApp(app, "com.example.mail", null, 102, 10102, 1024));
        processes.add(TestApps.runningApp(app, "com.example.chat", null, 103, 10103, 4096));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        StoppedApps stoppedApps = new StoppedApps();
        // StoppedApps is added to the singleton ScanController and collects the stopped packages.
        // It is removed again after the wait, so later tests do not feed it.
        ScanController.getInstance().addListener(stoppedApps);
        // The chat app is whitelisted with the WHITE state's ordinal, so it must not appear among
        // the stopped apps.
        new WhitelistDatabase(app).addEntry(new WhitelistEntry("com.example.chat", ItemMarkState.WHITE.ordinal()));

        Intent intent = new Intent(app, ShortcutActivity.class);
        // Bounds are set here, and the second test shows that without them the activity finishes
        // at once.
        intent.setSourceBounds(new Rect(100, 200, 196, 296));
        ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class, intent).setup();
        ShortcutActivity activity = controller.get();
        TextView tip = activity.findViewById(R.id.shortcut_tip_desc2);
        // Polls for up to 10 seconds. Each round advances the main looper by 100 ms and yields, so
        // background work gets a chance to post the tip text.
        long end = System.currentTimeMillis() + 10000;
        while (tip.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }

        ScanController.getInstance().removeListener(stoppedApps);
        // Both sides become TreeSets, so the order in which the apps were stopped does not matter.
        assertEquals(new TreeSet<>(Arrays.asList("com.example.mail", "com.example.music")), new TreeSet<>(stoppedApps));
        // "am" is absent here, so each one went through ActivityManager.
        assertTrue(stoppedApps.contains(shadowOf(am).getBackgroundPackage()));
        // The freed memory is music's 2048 KB plus mail's 1024 KB, which is 3072 KB and is shown
        // as 3 MB. Chat's 4096 KB is not counted because it was whitelisted.
        assertEquals(activity.getString(R.string.shortcut_tip_desc2, "3 MB"), tip.getText().toString());
        assertFalse(activity.isFinishing());
        // The activity is not finishing yet. Advancing 5 seconds runs its delayed finish, which
        // shows the finish is posted and not immediate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void launchWithoutSourceBoundsFinishesAtOnce() {
        ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity.class)).create();
        // create() alone is enough, because without source bounds the activity already finishes
        // during creation.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
