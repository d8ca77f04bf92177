package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import me.pridaria.smartcleaner.ui.view.TaskListener;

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
        processes.add(process(app.getPackageName(), 1, app.getApplicationInfo().uid, 900));
        processes.add(process("com.example.music", 101, 10101, 2048));
        processes.add(process("com.example.mail", 102, 10102, 1000));
        processes.add(process("com.example.mail:sync", 103, 10102, 500));
        processes.add(process("com.android.phone", 201, 1001, 3000));
        processes.add(process("com.example.tiny", 301, 10301, 5));
        processes.add(process("com.example.gone", 401, 10401, 800));
        processes.get(3).pkgList = new String[] {"com.example.mail"};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        install("com.example.music", 10101, 0);
        install("com.example.mail", 10102, 0);
        install("com.android.phone", 1001, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.tiny", 10301, 0);
    }

    @Test
    public void memoryScanListsRunningUserAppsWithTheirSize() {
        Recorder recorder = new Recorder();
        JunkScanner.getInstance().addListener(recorder);
        JunkScanner.getInstance().startMemoryScan(CleanType.USER_APP);
        recorder.awaitComplete();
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
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
        Recorder recorder = new Recorder();
        JunkScanner.getInstance().register(recorder);
        JunkScanner.getInstance().start();
        recorder.awaitComplete();
        JunkScanner.getInstance().unregister(recorder);

        assertEquals(Arrays.asList("com.example.mail", "com.example.music", "com.example.tiny"), recorder.packages());
        assertEquals(CleanType.CPU_TEMP, recorder.items.get(0).type);
        assertEquals(41.5f, BaseInfoBuilder.getCpuTemperature(app), 0f);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int pssKb) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] {name});
        info.uid = uid;
        ShadowProcessMemory.setTotalPss(pid, pssKb);
        return info;
    }

    private void install(String pkg, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Records what the views would see, in order. */
    static class Recorder implements TaskListener {
        final List<String> events = new ArrayList<>();
        final List<CleanItem> items = new ArrayList<>();

        void awaitComplete() {
            long end = System.currentTimeMillis() + 10000;
            while (!events.contains("complete") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("scan completes", events.contains("complete"));
        }

        List<String> packages() {
            List<String> names = new ArrayList<>();
            for (CleanItem item : items)
                names.add(item.packageName);
            Collections.sort(names);
            return names;
        }

        @Override
        public void onPause() {
            events.add("start");
        }

        @Override
        public void onData(CleanItem data) {
            events.add("item");
            items.add(data);
        }

        @Override
        public void onStart() {
            events.add("complete");
        }

        @Override
        public void onError(int errorCode, Exception error) {
            events.add("error " + error);
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onFinish() {
        }
    }
}
