/*
 * Runs the usage-report path end to end against a local StubServer. Each test posts records or
 * sets the pollers' preferences, then polls the stats the server has received, filtered by their
 * "tab" field, until the expected entries arrive. Order matters: real service binding is switched
 * on for the class before the tests run, and the HTTP proxy properties point at the server before
 * each test. Teardown unbinds every service, waits for ReportManager's thread to end, and only
 * then clears the proxy and stops the server.
 */
package me.pridaria.smartcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import me.pridaria.smartcleaner.core.storage.FileUtils;
import me.pridaria.smartcleaner.report.ReportManager;
import me.pridaria.smartcleaner.report.ReportServiceClient;
import me.pridaria.smartcleaner.report.ReportUtils;
import standin.StubServer;

/**
 * The usage reports: the application start-up binds ReportService (Robolectric creates the real
 * service), and the app reaches the stand-in stats server through the JVM proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

    /**
     * Created fresh for each test with port 0; the port actually used is read back with getPort
     * for the proxy setting.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void bindRealServices() {
        // Robolectric reads this property, so bindService during application start-up creates the
        // real ReportService.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void bindNoRealServices() {
        // Cleared so that test classes run later get Robolectric's default binding again.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void startStandIn() throws Exception {
        server = new StubServer(0);
        // Standard JVM proxy properties, so the app's HTTP requests go to the local server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
    }

    @After
    public void stopServiceAndStandIn() throws InterruptedException {
        // Iterates over a copy, because unbindService removes entries from the shadow's list
        // during the loop.
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections()))
            app.unbindService(connection);
        // Runs the queued unbind so that the service is destroyed before the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        // ReportManager outlives the test's application: let the destroyed service's uploader end
        // before the next test's service starts another.
        for (int i = 0; i < 200 && uploaderRunning(); i++) {
            // Wakes the uploader so that a wait inside it ends and it can see the shutdown. The
            // loop stops after 200 × 50 ms, which is 10 s.
            ReportManager.getInstance().wake();
            Thread.sleep(50);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    @Test
    public void scanRecordsReachTheServerOnWifiAndAnOfflineBatchGoesOutWithTheNextUpload() throws Exception {
        // Lets the bind queued during application start-up complete before the client is used.
        shadowOf(Looper.getMainLooper()).idle();
        ReportServiceClient client = ReportServiceClient.getInstance();

        // With Wi-Fi down, the record is not uploaded; a flush writes it to a pending file
        // instead, and the server stays empty.
        setWifi(false);
        client.sendRecord("sc", "package", "/sdcard/old.apk", "4096");
        flushUntil(() -> pendingFileWith("/sdcard/old.apk") != null);
        String pending = pendingFileWith("/sdcard/old.apk");
        assertTrue(server.getStats().isEmpty());

        setWifi(true);
        client.sendRecord("sc", "syscache", "com.example.app", "12345");
        // The same record is sent twice, so the server should get one syscache entry with count
        // "2".
        client.sendRecord("sc", "syscache", "com.example.app", "12345");
        // Once Wi-Fi is up, a single upload carries both the new syscache record and the package
        // record kept offline.
        flushUntil(() -> stats("syscache").size() == 1 && stats("package").size() == 1);
        Map<String, String> fresh = stats("syscache").get(0);
        assertEquals("com.example.app", fresh.get("rec"));
        assertEquals("12345", fresh.get("ext"));
        assertEquals("2", fresh.get("count"));
        // pid, channel and ver are the same fixed fields that the base report checks below.
        assertEquals("smartCleaner", fresh.get("pid"));
        assertEquals("default", fresh.get("channel"));
        assertEquals("1.0", fresh.get("ver"));
        assertEquals("/sdcard/old.apk", stats("package").get(0).get("rec"));
        // Polled rather than asserted at once, because the pending file is deleted only after the
        // upload.
        waitFor(() -> !new File(app.getFilesDir(), pending).exists());
    }

    @Test
    public void pollersSendTheBaseReportOncePerIntervalAndTheInstalledApps() throws Exception {
        // Small sleep and timeout values in the "rtoc" preferences let several poller ticks fit
        // within waitFor's 10 s.
        app.getSharedPreferences("rtoc", Context.MODE_PRIVATE).edit()
                .putInt("ReportSleeptime", 20).putInt("ReportTimeout", 1)
                .putInt("GenInstallInfoSleeptime", 20).putInt("GenInstallInfoTimeout", 1).commit();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "2.1";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Example Game";
        // Installs a package with a known label and version, so the install list has an entry to
        // match.
        shadowOf(app.getPackageManager()).installPackage(game);
        setWifi(true);
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> stats("baseinfo").size() == 1 && !stats("instinfo").isEmpty());
        String installed = stats("instinfo").get(0).get("rec");
        // The payload is JSON with numeric keys; the game entry carries package name under "1",
        // label under "2", "0" under "3" and version under "4".
        assertTrue(installed, installed.startsWith("{\"key\":\"0\",\"list\":[{\"0\":"));
        assertTrue(installed, installed.contains("\"1\":\"com.example.game\",\"2\":\"Example Game\",\"3\":\"0\",\"4\":\"2.1\""));
        // More ticks go by (each sends the install list again); the base report stays the one.
        int sent = stats("instinfo").size();
        // Waits for at least two more install-list sends, so the base poller has had ticks of its
        // own.
        waitFor(() -> stats("instinfo").size() >= sent + 2);
        List<Map<String, String>> base = stats("baseinfo");
        // The base report is still there only once, after several ticks.
        assertEquals(1, base.size());
        String report = base.get(0).get("rec");
        assertTrue(report, report.startsWith("{\"key\":\"0\",\"list\":[{\"0\":"));
        // Key "4" holds the version and key "9" the channel, the same values the first test reads
        // as ver and channel.
        assertTrue(report, report.contains("\"4\":\"1.0\",") && report.contains("\"9\":\"default\","));
    }

    /** The pending stats file (listed in the "mrc" preferences) that holds the record. */
    private String pendingFileWith(String record) {
        // "mrcfiles" is a comma-separated list of file names; empty pieces are skipped. The
        // records are matched in base64 form.
        for (String name : ReportUtils.getStringPref(app, "mrc", "mrcfiles").split(","))
            if (!name.isEmpty() && FileUtils.readFile(app, name).contains(base64(record)))
                return name;
        return null;
    }

    /**
     * Looks for any live thread with a frame in ReportManager or one of its nested classes; the
     * prefix match also covers "ReportManager$…" names.
     */
    private static boolean uploaderRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(ReportManager.class.getName()))
                    return true;
        return false;
    }

    /**
     * Keeps only the received stats whose "tab" field equals the given name, in arrival order.
     */
    private List<Map<String, String>> stats(String tab) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> stat : server.getStats())
            if (tab.equals(stat.get("tab")))
                found.add(stat);
        return found;
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the Wi-Fi NetworkInfo with a connected or disconnected one, which is what the
        // report code reads to choose between uploading and storing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Flushes as the scanner does at the end of a scan, until the uploader has done its part. */
    private static void flushUntil(BooleanSupplier done) throws InterruptedException {
        // Each round flushes, drains the main looper and sleeps 50 ms, for up to 200 rounds (10
        // s); the assertion after the loop fails if the condition still is not met.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ReportServiceClient.getInstance().sendFlush();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Like flushUntil but sends nothing, for results that arrive on their own timer or thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    private static String base64(String text) {
        // getBytes uses the platform charset, which gives the same bytes as UTF-8 for the ASCII
        // paths used here.
        return Base64.getEncoder().encodeToString(text.getBytes());
    }
}
