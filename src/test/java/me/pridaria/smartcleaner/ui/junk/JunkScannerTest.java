/*
 * Drives the JunkScanner singleton under Robolectric against a faked process table and a faked
 * list of installed packages, and checks what its memory and CPU scans report. setUpDevice builds
 * the same seven running processes and four installed apps before each test. Each test then
 * attaches a ScanRecorder, starts a scan, waits for the recorder's "complete" event and detaches
 * it. It then compares the sorted package names and item fields with expected values.
 */
package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import me.pridaria.smartcleaner.model.BaseInfoBuilder;
import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.model.CleanType;
import me.pridaria.smartcleaner.model.ShadowProcessMemory;
import me.pridaria.smartcleaner.model.TestApps;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class JunkScannerTest {

    private Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // The screens hand the scanner their context before they scan (MainActivity, ShortcutActivity).
        JunkScanner.getInstance().setContext(app);
        ShadowProcessMemory.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(TestApps.process(app.getPackageName(), 1, app.getApplicationInfo().uid, 900));
        processes.add(TestApps.process("com.example.music", 101, 10101, 2048));
        processes.add(TestApps.process("com.example.mail", 102, 10102, 1000));
        processes.add(TestApps.process("com.example.mail:sync", 103, 10102, 500));
        processes.add(TestApps.process("com.android.phone", 201, 1001, 3000));
        processes.add(TestApps.process("com.example.tiny", 301, 10301, 5));
        // com.example.gone is running but gets no TestApps.install below, and neither test's
        // expected list contains it.
        processes.add(TestApps.process("com.example.gone", 401, 10401, 800));
        // Index 3 is the ":sync" process; naming the mail package here ties it to mail, so the
        // memory test expects mail's size as its two processes' 1000 + 500 = 1500.
        processes.get(3).pkgList = new String[] {"com.example.mail"};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        TestApps.install(app, "com.example.music", null, 10101, 0);
        TestApps.install(app, "com.example.mail", null, 10102, 0);
        // The only system-flagged app; both expected lists leave it out.
        TestApps.install(app, "com.android.phone", null, 1001, ApplicationInfo.FLAG_SYSTEM);
        TestApps.install(app, "com.example.tiny", null, 10301, 0);
    }

    @Test
    public void memoryScanListsRunningUserAppsWithTheirSize() {
        ScanRecorder recorder = new ScanRecorder();
        JunkScanner.getInstance().addListener(recorder);
        // The expected result leaves out phone (system), gone (not installed) and tiny, which the
        // CPU scan below does list.
        JunkScanner.getInstance().startMemoryScan(CleanType.USER_APP);
        recorder.awaitComplete();
        // The scanner is a shared singleton, so detaching keeps this recorder from receiving
        // events from later tests' scans.
        JunkScanner.getInstance().removeListener(recorder);

        assertEquals("start", recorder.events.get(0));
        assertEquals(Arrays.asList("com.example.mail", "com.example.music"), recorder.packages());
        for (CleanItem item : recorder.items) {
            assertEquals(CleanType.USER_APP, item.type);
            assertEquals(item.packageName.equals("com.example.music") ? 2048f : 1500f, item.size, 0f);
        }
    }

    @Test
    public void cpuScanListsRunningUserAppsAndTheBatteryTemperature() {
        // The sticky battery broadcast carries the temperature in tenths of a degree Celsius, so
        // 415 reads back as 41.5 in the last assertion.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
        ScanRecorder recorder = new ScanRecorder();
        JunkScanner.getInstance().register(recorder);
        JunkScanner.getInstance().startCpuScan();
        recorder.awaitComplete();
        JunkScanner.getInstance().unregister(recorder);

        assertEquals(Arrays.asList("com.example.mail", "com.example.music", "com.example.tiny"), recorder.packages());
        // Only the first item's type is checked; here it is CPU_TEMP rather than USER_APP.
        assertEquals(CleanType.CPU_TEMP, recorder.items.get(0).type);
        assertEquals(41.5f, BaseInfoBuilder.getCpuTemperature(app), 0f);
    }
}
