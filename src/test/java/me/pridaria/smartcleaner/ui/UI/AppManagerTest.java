/*
 * Installs apps into Robolectric's package manager, with user apps given an APK path under
 * /data/app. It reaches the app list from MainActivity's home arc through the memory list, polling
 * the main looper until the expected screen shows. Detail pages are found through ScanManager's
 * session at the pager's current index. The pm calls made by each switch are read from the file
 * named in the PM_CALLS environment variable, with lines counted before a click and only the newer
 * ones compared.
 */
package me.pridaria.smartcleaner.ui.UI;

import static me.pridaria.smartcleaner.ui.UI.Screens.screen;
import static me.pridaria.smartcleaner.ui.UI.Screens.tapHomeArc;
import static me.pridaria.smartcleaner.ui.UI.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import me.pridaria.smartcleaner.MainActivity;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.model.TestApps;
import me.pridaria.smartcleaner.ui.adapter.ViewPagerAdapter;
import me.pridaria.smartcleaner.ui.junk.ScanManager;
import me.pridaria.smartcleaner.ui.view.ViewType;

/**
 * The app manager as the user meets it through MainActivity: the installed user apps listed, a
 * tap opening the app's detail page, its switches and uninstall run through the pm stand-in
 * (stubs/bin/pm, which records its calls in PM_CALLS), and a package the system removed dropping
 * its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private static final String MUSIC = "com.example.music";
    private static final String RECEIVER = "com.example.music.BootReceiver";

    /**
     * These are set only by openAppManager, and tearDown depends on that having run.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The version is 2.1, and installed serves as both the first-install time and the update time.
     * The uid and flags are both 0.
     */
    private static void install(String pkg, String label, long installed) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = TestApps.packageInfo(pkg, 0, 0);
        info.versionName = "2.1";
        info.firstInstallTime = installed;
        info.lastUpdateTime = installed;
        info.applicationInfo.nonLocalizedLabel = label;
        // A user app: its APK lies under /data/app.
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "-1/base.apk";
        pm.installPackage(info);
    }

    /**
     * The receiver answers BOOT_COMPLETED, which gives the autostart switch a component to
     * disable. The pm call for it names the package and the receiver.
     */
    private static void installMusicWithBootReceiver() {
        install(MUSIC, "Music", 1500000000000L);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName receiver = new ComponentName(MUSIC, RECEIVER);
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    /** Starts the app, taps the home screen's memory arc, then the memory list's app manager row (row 1). */
    private void openAppManager() throws Exception {
        // setup() creates, starts and resumes the activity, and idle() then runs the work it
        // posted before the arc is tapped.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        tapHomeArc(activity, 1);
        runUntil(() -> screen(activity) == ViewType.MEMORY_SPEEDUP_VIEW);
        ListView memoryList = (ListView) activity.findViewById(R.id.memory_speedup_view).findViewById(R.id.id_stickylayout_content);
        // getView builds a fresh row for position 1, and its button is clicked directly rather
        // than through the row that is on screen.
        memoryList.getAdapter().getView(1, null, memoryList).findViewById(R.id.memory_app_manager_button).performClick();
        runUntil(() -> screen(activity) == ViewType.APP_AUTOSTART_VIEW);
    }

    /**
     * Once the condition holds, the looper advances another 600 ms so that delayed work queued
     * after that point also runs.
     */
    private void runUntil(Callable<Boolean> condition) throws Exception {
        Screens.runUntil(activity, condition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private ListView appList() {
        return (ListView) activity.findViewById(R.id.app_autostart_listview);
    }

    private AppDetailView currentPage() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.appstart_detail_view_pager);
        // The page view is looked up through the session item at the pager's current index, not by
        // the index itself.
        return (AppDetailView) ((ViewPagerAdapter) pager.getAdapter()).getPageView(
                ScanManager.getInstance().getSession().getItem(pager.getCurrentItem()));
    }

    private void tapApp(String label) throws Exception {
        ListView list = appList();
        // Only rows that are currently laid out as children are searched, and every row whose name
        // matches is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.appstart_appName).equals(label)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        runUntil(() -> screen(activity) == ViewType.APP_AUTOSTART_ROOTDETAIL_VIEW);
    }

    /** The lines pm got since the given count, waiting for the switches' background threads. */
    private static List<String> pmCallsAfter(int known, int expected) throws Exception {
        // PM_CALLS must be set, because new File(null) throws NullPointerException.
        File log = new File(System.getenv("PM_CALLS"));
        List<String> lines = new ArrayList<String>();
        // Polls every 20 ms for up to 20 seconds, since the switches call pm from background
        // threads. On timeout it returns whatever lines exist, and the caller's assertion then
        // shows them.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            lines = log.exists() ? Files.readAllLines(log.toPath()) : lines;
            if (lines.size() >= known + expected) {
                break;
            }
            Thread.sleep(20);
        }
        // Math.min guards against a log shorter than known. For example, with known 3 and two
        // lines in the file, this gives subList(2, 2), which is empty.
        return lines.subList(Math.min(known, lines.size()), lines.size());
    }

    private static int pmCallCount() throws Exception {
        File log = new File(System.getenv("PM_CALLS"));
        // The count is 0 until pm has written its first line.
        return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
    }

    @Test
    public void listShowsInstalledUserAppsAndATapOpensTheAppsFacts() throws Exception {
        installMusicWithBootReceiver();
        install("com.example.notes", "Notes", 1500000000000L);
        // A system app's APK is readable outside /data/app, so it is not listed.
        PackageInfo phone = TestApps.packageInfo("com.android.phone", 0, ApplicationInfo.FLAG_SYSTEM);
        // The temp file's path lies outside /data/app, so only Music and Notes are expected in the
        // list.
        phone.applicationInfo.sourceDir = File.createTempFile("Phone", ".apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(phone);
        openAppManager();
        runUntil(() -> appList().getChildCount() == 2);

        tapApp("Music");

        AppDetailView page = currentPage();
        assertEquals("Music", text(page, R.id.appstart_rootdetail_name));
        assertEquals("2.1", text(page, R.id.appstart_rootdetail_version));
        assertEquals(MUSIC, text(page, R.id.appstart_rootdetail_apkname));
        // The install time is formatted in the JVM's default time zone with the same pattern the
        // page is expected to use.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1500000000000L),
                text(page, R.id.appstart_rootdetail_installtime));
    }

    @Test
    public void switchesRunPmAndAnUninstalledAppLosesItsPage() throws Exception {
        installMusicWithBootReceiver();
        openAppManager();
        runUntil(() -> appList().getChildCount() == 1);
        tapApp("Music");
        AppDetailView page = currentPage();

        // The count is taken before any click, so pm lines left from earlier runs or tests are
        // skipped.
        int known = pmCallCount();
        page.findViewById(R.id.appstart_rootdetail_frozen_check).performClick();
        // The frozen switch disables the whole package, and the autostart switch then disables
        // only the boot receiver as package/receiver.
        assertEquals("[disable " + MUSIC + "]", pmCallsAfter(known, 1).toString());
        page.findViewById(R.id.appstart_rootdetail_autostart_check).performClick();
        assertEquals("[disable " + MUSIC + "/" + RECEIVER + "]", pmCallsAfter(known + 1, 1).toString());

        page.findViewById(R.id.appstart_rootdetail_uninstall_button).performClick();
        assertEquals("[uninstall " + MUSIC + "]", pmCallsAfter(known + 2, 1).toString());
        // The system removes the package and tells the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(MUSIC);
        // The removal is announced with a package: URI, and idle() then delivers the broadcast on
        // the main looper.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MUSIC)));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.appstart_detail_view_pager);
        // The removed app's page and its session item are both gone.
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, ScanManager.getInstance().getSession().size());
    }
}
