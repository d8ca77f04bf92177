package me.pridaria.smartcleaner.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.pridaria.smartcleaner.cache.model.CacheRule;
import me.pridaria.smartcleaner.cache.model.PackageInfo2;
import me.pridaria.smartcleaner.data.CleanLibraryManager;
import me.pridaria.smartcleaner.data.LibraryFileBuilder;
import standin.StubServer;

/**
 * The rule-library update: the stand-in update server offers a newer library (version 1.0.2, the
 * bundled one is 1.0.1) from before the application starts, and the app reaches it through the
 * JVM proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static StubServer server;

    @BeforeClass
    public static void offerANewerLibrary() throws Exception {
        // The reply names the file, and so holds the letters "err" as any reply may.
        File library = new File(Files.createTempDirectory("update").toFile(), "populardb-preferred");
        // The version parts "1", "0" and "2" read back through version() as "102".
        new LibraryFileBuilder()
                .rule(7, "org.example.app", 2, 0x200, "example", "cache")
                .write(library, "1", "0", "2", 2);
        // Port 0 picks a free port, and getPort gives the proxy port set below.
        server = new StubServer(0);
        server.setComponent(87, "102", library);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
    }

    @AfterClass
    public static void stopStandIn() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    // The library is a process-wide static; the next test's start-up then loads afresh.
    @After
    public void closeLibrary() {
        CleanLibraryManager.close();
    }

    @Test
    public void startUpInstallsTheNewerLibraryAndANewCheckWithNothingNewerLeavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start-up's check downloads the library; the download events reach the main thread.
        for (int i = 0; i < 600 && !"102".equals(version()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("102", version());
        // com.android.chrome has no rule in the library, so only the one target comes back.
        Map targets = CleanLibraryManager.getTargetsFor(new String[]{"com.android.chrome", "org.example.app"});
        assertEquals(1, targets.size());
        assertEquals("/example/cache", ((CacheRule) ((List) targets.get("org.example.app")).get(0)).getPath());
        File download = new File(app.getDir("update", Context.MODE_PRIVATE), "temp87");
        // The first download must have left temp87; deleting it lets the check below show that
        // nothing is downloaded again.
        assertTrue(download.delete());

        UpdateManager.checkUpdate(app);
        // The server now offers 102, which is not newer than the installed 102, so nothing is
        // queued.
        assertTrue(InstallDispatcher.pending.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.exists());
        assertEquals("102", version());

        // The check's manifest reads back as its one enabled component; a missing manifest as none.
        List comps = new ArrayList();
        assertTrue(ManifestIo.readComponents(new File(download.getParentFile(), "upcfg.ini"), comps));
        assertEquals(87, ((ComponentInfo) comps.get(0)).componentId);
        assertFalse(ManifestIo.readComponents(new File(download.getParentFile(), "none.ini"), new ArrayList()));
    }

    private static String version() {
        PackageInfo2 version = CleanLibraryManager.getVersion();
        // The parts are joined as text, e.g. "1" + "0" + "2" gives "102"; the result is null while
        // no library is loaded.
        return version == null ? null : version.major + version.minor + version.build;
    }
}
