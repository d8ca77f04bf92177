package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import me.pridaria.smartcleaner.apps.AppInfo;
import me.pridaria.smartcleaner.model.TestApps;
import me.pridaria.smartcleaner.ui.view.ScanCallback;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appScanListsInstalledUserAppsWithTheirBootReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(packageInfo("com.example.music", "/data/app/com.example.music-1/base.apk", 0));
        ComponentName receiver = new ComponentName("com.example.music", "com.example.music.BootReceiver");
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        // A system app's APK is readable outside /data/app, so it is not a user app.
        File systemApk = folder.newFile("Phone.apk");
        pm.installPackage(packageInfo("com.android.phone", systemApk.getPath(), ApplicationInfo.FLAG_SYSTEM));

        final ItemList[] found = {null};
        final long[] firstProgress = {-1, -1};
        ScanManager.getInstance().addListener(new ScanCallback() {
            @Override
            public void onGroupFound(ItemList group) {
                found[0] = group;
            }

            @Override
            public void onProgress(long done, long total) {
                if (firstProgress[0] < 0) {
                    firstProgress[0] = done;
                    firstProgress[1] = total;
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, Exception error) {
            }

            @Override
            public void onScanError(AppInfo item) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onStop() {
            }
        });
        ScanManager.getInstance().start();
        long end = System.currentTimeMillis() + 10000;
        while (found[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertNotNull("app scan completes", found[0]);
        assertEquals(1, found[0].size());
        AppEntry entry = found[0].getItem(0);
        assertEquals("com.example.music", entry.getPackageName());
        assertTrue(entry.isAutoBoot());
        assertEquals(Collections.singletonMap("com.example.music.BootReceiver", true), entry.getAutoBootComponents());
        // Progress counts up one package at a time out of all of them.
        assertEquals(1, firstProgress[0]);
        assertTrue(firstProgress[1] >= 3);
    }

    private static PackageInfo packageInfo(String pkg, String apk, int flags) {
        PackageInfo info = TestApps.packageInfo(pkg, 0, flags);
        info.applicationInfo.sourceDir = apk;
        return info;
    }
}
