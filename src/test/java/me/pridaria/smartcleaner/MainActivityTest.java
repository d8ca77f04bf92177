/*
 * Launches MainActivity under Robolectric and checks what it shows and how it responds. Start
 * builds and sets up the activity, then runs the main looper for two seconds so posted work
 * finishes. The tests cover the home storage and memory readout, the menu and back press, and
 * permission answers sent through an EventBus ArgsHolder. The tear-down uses the controller that
 * start sets, so each test must call start before anything else.
 */
package me.pridaria.smartcleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.core.util2.OutputListener;
import me.pridaria.smartcleaner.model.BaseInfoBuilder;
import me.pridaria.smartcleaner.ui.UI.HomeProgressView;
import me.pridaria.smartcleaner.ui.UI.MenuView;
import me.pridaria.smartcleaner.ui.event.ArgsHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Assigned only in start; if a test skips start, tearDown throws NullPointerException.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Runs the remaining lifecycle steps in the platform's order, so each test leaves no
        // resumed activity behind.
        controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Two seconds of looper time let delayed messages posted during create and resume run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void startShowsHomeWithStorageAndMemoryFromTheDevice() {
        // 4 GB of storage with 1 GB free; memory with a tenth of it available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1048576, 262144, 262144);
        // The total is getTotalMemory() times 1024, and availMem is a tenth of it, so 90% of
        // memory counts as used.
        long totalBytes = BaseInfoBuilder.getTotalMemory() * 1024;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalBytes;
        memory.availMem = totalBytes / 10;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);

        MainActivity activity = start();

        HomeProgressView home = (HomeProgressView) activity.findViewById(R.id.home_progress_view);
        assertTrue(home.isShown());
        // Children in the order HomeProgressView adds them: 1 storage percent, 3 storage sizes,
        // 6 memory status.
        assertEquals("75", ((TextView) home.getChildAt(1)).getText().toString());
        // Used storage is 4 GB total minus 1 GB free, which is 3 GB; 3 of 4 is the "75" on child
        // 1. Sizes show two decimals.
        assertEquals("3.00 GB/4.00 GB", ((TextView) home.getChildAt(3)).getText().toString());
        // With 90% of memory used, the status child should show the risk string.
        assertEquals(activity.getString(R.string.phone_status_risk), ((TextView) home.getChildAt(6)).getText().toString());
    }

    @Test
    public void menuIconOpensMenuAndBackOnHomeFinishes() {
        MainActivity activity = start();
        MenuView menu = (MenuView) activity.findViewById(R.id.main_menu_view);
        // The menu starts hidden (GONE) until the icon is clicked.
        assertEquals(View.GONE, menu.getVisibility());

        activity.findViewById(R.id.home_menu_icon).performClick();
        // One second of looper time lets the menu's posted work finish before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isHidden());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(activity.findViewById(R.id.menu_item_about).isEnabled());

        // The back press comes while the menu is still open, and the activity should then be
        // finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionRequestAnswersGrantedOrDeniedNames() {
        MainActivity activity = start();
        // Slot 0 receives the lines given to onOutput and slot 1 the lines given to onError.
        final String[][] answer = new String[2][];
        String[] names = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Posting the holder on the default bus should make the activity request these permissions
        // with request code 9.
        EventBus.getDefault().post(new ArgsHolder(names, 9, new OutputListener() {
            @Override
            public void onOutput(String[] lines) {
                answer[0] = lines;
            }

            @Override
            public void onError(String[] lines) {
                answer[1] = lines;
            }
        }));
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With one name denied, only onError fires, and it receives just the denied name.
        activity.onRequestPermissionsResult(9, names, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(answer[0]);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, answer[1]);

        // With every name granted, onOutput receives the full name array in request order.
        activity.onRequestPermissionsResult(9, names, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(names, answer[0]);
    }
}
