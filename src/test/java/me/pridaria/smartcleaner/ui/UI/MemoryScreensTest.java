/*
 * Drives the memory boost and CPU cooling screens the way a user would, with taps, drags, back
 * presses and main-looper idling, and reads the results back from the views and from two
 * listeners. setUpDevice seeds the process list and the battery before MainActivity is built. It
 * also registers killed on ScanController and memoryScans on JunkScanner, and tearDown unregisters
 * them. The helpers count memory scans so that each scanMemory call waits for a fresh scan, and
 * they build list rows through the adapter to read what the list holds at that moment.
 */
package me.pridaria.smartcleaner.ui.UI;

import static me.pridaria.smartcleaner.ui.UI.Screens.runUntil;
import static me.pridaria.smartcleaner.ui.UI.Screens.screen;
import static me.pridaria.smartcleaner.ui.UI.Screens.tapHomeArc;
import static me.pridaria.smartcleaner.ui.UI.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import me.pridaria.smartcleaner.MainActivity;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.model.ShadowProcessMemory;
import me.pridaria.smartcleaner.model.TestApps;
import me.pridaria.smartcleaner.ui.Controls.ContentViewStack;
import me.pridaria.smartcleaner.ui.junk.ItemMarkState;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.junk.ScanController;
import me.pridaria.smartcleaner.ui.junk.ScanItem;
import me.pridaria.smartcleaner.ui.junk.ScanRecorder;
import me.pridaria.smartcleaner.ui.junk.StoppedApps;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.SizeFormatter;

/**
 * The memory boost and CPU cooling screens as the user meets them through MainActivity, over two
 * running user apps (Music 200 MB, Mail 100 MB) and a battery at 41.5 °C set through the shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class MemoryScreensTest {
    private static final String MUSIC = "com.example.music";
    private static final String MAIL = "com.example.mail";

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final StoppedApps killed = new StoppedApps();
    private final ScanRecorder memoryScans = new ScanRecorder();

    @Before
    public void setUpDevice() {
        // Sizes passed to TestApps.runningApp are in kilobytes: 204800 KB is 200 MB and 102400 KB
        // is 100 MB, which is why the assertions below multiply them by 1024.0 to get bytes.
        app = RuntimeEnvironment.getApplication();
        ShadowProcessMemory.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(TestApps.runningApp(app, MUSIC, "Music", 101, 10101, 204800));
        processes.add(TestApps.runningApp(app, MAIL, "Mail", 102, 10102, 102400));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // BatteryManager.EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 415 means 41.5 °C.
        // The screens show it as "41".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
        // These listeners are registered on singletons before the activity is built, so they catch
        // every stop and every scan event. tearDown must remove them, or they would outlive the
        // test.
        ScanController.getInstance().addListener(killed);
        JunkScanner.getInstance().addListener(memoryScans);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ScanController.getInstance().removeListener(killed);
        JunkScanner.getInstance().removeListener(memoryScans);
    }

    /** Taps the home screen's bottom arc, the memory one, and waits for the scan's list. */
    private ListView scanMemory() throws Exception {
        // A test can call scanMemory several times. Counting the "complete" events already seen
        // makes runUntil wait for a new one instead of passing at once on an earlier scan's event.
        final int scans = Collections.frequency(memoryScans.events, "complete");
        tapHomeArc(activity, 1);
        assertEquals(ViewType.MEMORY_SPEEDUP_VIEW, screen(activity));
        runUntil(activity, () -> Collections.frequency(memoryScans.events, "complete") > scans);
        // The screen's slide-in, during which taps on it are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The app list is the content view of the sticky layout inside the memory screen.
        return (ListView) activity.findViewById(R.id.memory_speedup_view).findViewById(R.id.id_stickylayout_content);
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Builds a fresh row with no convertView, so it shows the adapter's current state. The row is
     * never laid out, so its height is 0; the cool-button test uses the attached child for that
     * reason.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Starts at 3 to skip the CPU row, the app manager row and the title. Returns null if no
     * listed app has that package.
     */
    private static ItemMarkState check(ListView list, String pkg) {
        for (int i = 3; i < list.getAdapter().getCount(); i++) {
            ScanItem item = (ScanItem) list.getAdapter().getItem(i);
            if (item.getPackageName().equals(pkg))
                return item.getCheck();
        }
        return null;
    }

    /** Opens the whitelist dialog of the app in the row and taps its add/remove button. */
    private String toggleWhitelist(ListView list, int position) {
        row(list, position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button's label is read before the click, so it tells which action the tap performed:
        // add for an app that was not whitelisted, remove for one that was.
        String action = text(dialog.getWindow().getDecorView(), R.id.whitelist_add);
        dialog.findViewById(R.id.whitelist_add).performClick();
        return action;
    }

    @Test
    public void memoryScreenListsRunningAppsAndBoostStopsTheCheckedOnes() throws Exception {
        ListView list = scanMemory();

        // CPU row, app manager row, title, then the apps, largest first, each with its size.
        assertEquals(5, list.getAdapter().getCount());
        View music = row(list, 3);
        assertEquals("Music", text(music, R.id.memory_appName));
        assertEquals(SizeFormatter.format(204800 * 1024.0, 1), text(music, R.id.memory_appCleanSize));
        assertEquals("Mail", text(row(list, 4), R.id.memory_appName));
        assertEquals("2", text(row(list, 2), R.id.memory_apps_title_numbers));
        // With both apps checked, the header shows their sum: (204800 + 102400) KB = 307200 KB,
        // which is 300 MB.
        assertEquals(SizeFormatter.formatNumber(307200 * 1024.0, 0), text(decor(), R.id.memory_view_number));

        // A slow upward drag on the list, 2 px a move, folds the header away.
        View sticky = activity.findViewById(R.id.memory_view_sticky_layout);
        // The drag starts 10 px above the sticky layout's bottom. 20 moves of 2 px each, 10 ms
        // apart, lift it by 40 px in total, and the up event ends at y - 40.
        float x = sticky.getWidth() / 2f, y = sticky.getHeight() - 10f;
        long down = SystemClock.uptimeMillis();
        sticky.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++)
            sticky.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y - 2 * i, 0));
        assertTrue(sticky.getScrollY() > 0);
        sticky.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, y - 40, 0));

        // Unticking Mail leaves Music's size selected; boost stops Music only and shows 200 MB freed.
        row(list, 4).findViewById(R.id.memory_isSelect).performClick();
        // Only Music is still ticked, so the header falls to 204800 KB.
        assertEquals(SizeFormatter.formatNumber(204800 * 1024.0, 0), text(decor(), R.id.memory_view_number));
        activity.findViewById(R.id.memory_view_ontapcooling).performClick();
        // The wait needs both conditions: the screen having switched and at least one app having
        // been stopped. The extra 3 s then lets any further stop arrive, so the equality check
        // proves that Mail was left alone.
        runUntil(activity, () -> screen(activity) == ViewType.ANIM_AFTER_SPEEDUP_VIEW && !killed.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList(MUSIC), killed);
        // 204800 KB / 1024 = 200, the freed size in MB.
        assertEquals("200", text(decor(), R.id.anim_after_speedup_size));
    }

    @Test
    public void manyAppsOfLikeSizesAreListedLargestFirst() throws Exception {
        // 32 apps of 1, 2 and 3 MB: enough for the list's sort to check that its order holds together.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Each size is 1024 * (1 + i % 3) KB. i = 0 gives 1 MB, 1 gives 2 MB and 2 gives 3 MB, so
        // there are 11 apps of 1 MB, 11 of 2 MB and 10 of 3 MB. Pids and uids are 200 + i and
        // 10200 + i, so each is distinct.
        for (int i = 0; i < 32; i++)
            processes.add(TestApps.runningApp(app, "com.example.app" + i, "App " + i, 200 + i, 10200 + i, 1024 * (1 + i % 3)));
        // This replaces the two apps set in setUpDevice. The scan only starts when scanMemory taps
        // the arc, so it sees the 32 apps.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        ListView list = scanMemory();

        // 3 fixed rows + 32 apps. The first app row (3) must hold a 3 MB app and the last (34) a 1
        // MB app.
        assertEquals(35, list.getAdapter().getCount());
        assertEquals(SizeFormatter.format(3 << 20, 1), text(row(list, 3), R.id.memory_appCleanSize));
        assertEquals(SizeFormatter.format(1 << 20, 1), text(row(list, 34), R.id.memory_appCleanSize));
    }

    @Test
    public void whitelistedAppIsUncheckedOnTheNextScanUntilRemoved() throws Exception {
        ListView list = scanMemory();
        assertEquals(activity.getString(R.string.dialog_add), toggleWhitelist(list, 3));
        // Whitelisting Music unticks it at once in the list that is open.
        assertEquals(ItemMarkState.UNCHECK, check(list, MUSIC));
        // The header's selected size drops by the whitelisted app's at once.
        assertEquals(SizeFormatter.formatNumber(102400 * 1024.0, 0), text(decor(), R.id.memory_view_number));

        // Going back home and scanning again shows whether the whitelist outlives the scan that
        // set it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = scanMemory();
        assertEquals(ItemMarkState.UNCHECK, check(list, MUSIC));
        assertEquals(ItemMarkState.CHECK, check(list, MAIL));
        assertEquals(SizeFormatter.formatNumber(102400 * 1024.0, 0), text(decor(), R.id.memory_view_number));
        // Checked apps come first: Mail, then the whitelisted Music, whose dialog now removes it.
        assertEquals(activity.getString(R.string.dialog_remove), toggleWhitelist(list, 4));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = scanMemory();
        // After the removal, the next scan ticks Music again.
        assertEquals(ItemMarkState.CHECK, check(list, MUSIC));
    }

    @Test
    public void cpuScreenListsAppsAndCoolingStopsThemAndShowsTheTemperature() throws Exception {
        ListView memoryList = scanMemory();
        assertEquals("41", text(row(memoryList, 0), R.id.memory_cpucool_item_temp));
        // The row's Cool button leaves room for its text's height (Robolectric's font metrics are
        // not a real font's, so the text size stands for it).
        Button cool = (Button) memoryList.getChildAt(0).findViewById(R.id.memory_cpucool_item_state);
        assertTrue(cool.getHeight() - cool.getPaddingTop() - cool.getPaddingBottom() >= cool.getTextSize());
        assertEquals(activity.getString(R.string.memspeedup_cpu_cooler), text(row(memoryList, 0), R.id.memory_cpucool_item_appName));
        // The tap first shows the sweep animation screen; the CPU screen follows only after
        // runUntil lets the clock run.
        row(memoryList, 0).findViewById(R.id.memory_cpucool_item_state).performClick();
        assertEquals(ViewType.ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW, screen(activity));
        runUntil(activity, () -> screen(activity) == ViewType.CPUCOOLING_VIEW);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View cpuView = activity.findViewById(R.id.cpucooling_view);
        ListView list = (ListView) cpuView.findViewById(R.id.id_stickylayout_content);
        // The title row plus the two running apps; the title at row 0 counts them.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2", text(row(list, 0), R.id.cpucooling_title_numbers));
        assertEquals("41", text(cpuView, R.id.cpucooling_header_tempnumber));

        cpuView.findViewById(R.id.cpucooling_ontapcooling).performClick();
        // Cooling stops every listed app, so the wait is for two stops and for the after-cooling
        // screen.
        runUntil(activity, () -> screen(activity) == ViewType.ANIM_AFTER_CPUCOOLING_VIEW && killed.size() == 2);
        assertTrue(killed.containsAll(Arrays.asList(MUSIC, MAIL)));
        assertEquals("39", text(decor(), R.id.anim_after_cpucooling_temperature));
        // For five minutes the memory screen's CPU row says it is cooling.
        assertEquals(activity.getString(R.string.memspeedup_cpu_coolling), text(row(memoryList, 0), R.id.memory_cpucool_item_appName));
    }

    @Test
    public void backDuringTheCoolingSweepOrAfterSkippingItStaysHome() throws Exception {
        ContentViewStack stack = (ContentViewStack) activity.findViewById(R.id.home_view).getParent();
        // Pass 0 presses back on the sweep itself. Pass 1 first takes the skip button to the CPU
        // screen, then presses back.
        for (int skip = 0; skip < 2; skip++) {
            row(scanMemory(), 0).findViewById(R.id.memory_cpucool_item_state).performClick();
            // Back (or the skip button, then back on the CPU screen) once the sweep has slid in,
            // well before it ends.
            while (stack.isAnimating())
                shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(ViewType.ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW, screen(activity));
            if (skip == 1) {
                activity.findViewById(R.id.anim_between_memory_cpucooling_test).performClick();
                while (stack.isAnimating())
                    shadowOf(Looper.getMainLooper()).runOneTask();
                assertEquals(ViewType.CPUCOOLING_VIEW, screen(activity));
            }
            activity.onBackPressed();
            // Idling a long 6 s lets any step the sweep left pending run before the check, so a
            // late jump away from home would fail the assertion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(ViewType.HOME_VIEW, screen(activity));
        }
    }

    @Test
    public void coolingSweepLeadsToTheCpuScreenEachTime() throws Exception {
        // The second pass shows that a sweep started after backing out of the CPU screen reaches
        // it again; runUntil's own assertion is the check.
        for (int i = 0; i < 2; i++) {
            row(scanMemory(), 0).findViewById(R.id.memory_cpucool_item_state).performClick();
            runUntil(activity, () -> screen(activity) == ViewType.CPUCOOLING_VIEW);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void backOnTheHomeToMemoryAnimationStaysOnIt() {
        ContentViewStack stack = (ContentViewStack) activity.findViewById(R.id.home_view).getParent();
        // The animation screen is selected directly on the stack, without a tap.
        stack.selectById(R.id.anim_between_home_memory_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen has no back target.
        activity.onBackPressed();
        assertEquals(ViewType.ANIM_BETWEEN_HOME_MEMORY_VIEW, screen(activity));
    }
}
