/*
 * Runs the file junk scan through the JunkScanner singleton against real files under the external
 * storage directory and records everything reported to a ProgressCallback. setUp gives the scanner
 * the application, registers the recorder and installs Chrome, so the Chrome cache folder can be
 * tied to an installed app. Each test writes its files, starts the scan, then idles the main
 * looper, where the callbacks arrive, until the result it needs shows up or 30 s pass. The
 * assertions then compare the per-file categories, the built tree and the last stats against the
 * bytes written.
 */
package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.pridaria.smartcleaner.model.TestApps;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.ui.view.ProgressCallback;

/**
 * The junk scan as the home screen starts it, over files made under the external storage, with the
 * bundled rule library (Chrome's cache folder, the WhatsApp leftover folder, the AdCache folder).
 */
@RunWith(RobolectricTestRunner.class)
public class JunkFileScanTest {
    /**
     * 11 << 20 = 11534336 bytes (11 MB). The first test expects a file of this size to be classed
     * as a large file.
     */
    static final long LARGE = 11L << 20;

    /**
     * A new Recorder comes with each test instance, and tearDown removes it from the singleton, so
     * events never carry over between tests.
     */
    private Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        JunkScanner.getInstance().setContext(app);
        JunkScanner.getInstance().addListener(recorder);
        TestApps.install(app, "com.android.chrome", "Chrome", 0, 0);
    }

    @After
    public void tearDown() {
        JunkScanner.getInstance().removeListener(recorder);
    }

    /**
     * setLength makes a file of exactly size bytes without writing any content. The returned
     * absolute path is the key the recorder uses in found.
     */
    public static String write(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file.getAbsolutePath();
    }

    /** Idles the main thread, where the scan reports, until the finished tree arrives. */
    static void awaitTree(Recorder recorder) {
        // Idling runs the callbacks the scan has posted to the main looper, and yield gives the
        // scanning thread room to go on. The final assertion fails the test if no tree arrived
        // within 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (recorder.tree == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("scan finishes", recorder.tree);
    }

    @Test
    public void fileScanReportsEachKindOfJunkAndBuildsTheTree() throws IOException {
        String tmp = write("Download/notes.tmp", 1000);
        String apk = write("Download/old.apk", 2000);
        String film = write("Movies/film.mp4", LARGE);
        String cache = write("Android/data/com.android.chrome/cache/img/a.bin", 300);
        String leftover = write("WhatsApp/Media/b.bin", 400);
        String ad = write("AdCache/c.bin", 500);

        JunkScanner.getInstance().startFileScan();
        awaitTree(recorder);

        assertEquals("start", recorder.events.get(0));
        assertTrue(recorder.events.contains("finish"));
        assertEquals(CleanCategory.TEMPORARY, recorder.found.get(tmp).category);
        assertEquals(CleanCategory.PACKAGE, recorder.found.get(apk).category);
        assertEquals(CleanCategory.LARGE_FILE, recorder.found.get(film).category);
        assertEquals(CleanCategory.APPLICATION_CACHE, recorder.found.get(cache).category);
        assertEquals(CleanCategory.RESIDUAL, recorder.found.get(leftover).category);
        assertEquals(CleanCategory.AD, recorder.found.get(ad).category);
        assertEquals(LARGE, recorder.found.get(film).size);
        assertEquals(300, recorder.found.get(cache).size);

        JunkScanInfoContainer tree = recorder.tree;
        assertEquals(1000, tree.findNode(CleanCategory.TEMPORARY).getSize());
        assertEquals(2000, tree.findNode(CleanCategory.PACKAGE).getSize());
        assertEquals(LARGE, tree.findNode(CleanCategory.LARGE_FILE).getSize());
        assertEquals(1, tree.findNode(CleanCategory.LARGE_FILE).getChildren().size());
        CleanNode chrome = (CleanNode) tree.findNode(CleanCategory.APPLICATION_CACHE).getChildren().get(0);
        CleanNode chromeCache = (CleanNode) chrome.getChildren().get(0);
        assertEquals("Chrome cache", chromeCache.getLabel());
        assertEquals(300, chromeCache.getSize());
        CleanNode whatsapp = (CleanNode) tree.findNode(CleanCategory.RESIDUAL).getChildren().get(0);
        assertEquals("WhatsApp", whatsapp.getLabel());
        assertEquals(400, whatsapp.getSize());
        CleanNode adFolder = (CleanNode) tree.findNode(CleanCategory.AD).getChildren().get(0);
        assertEquals("Ad cache", adFolder.getLabel());
        assertEquals(500, adFolder.getSize());
        // The files add up to 1000 + 2000 + 11534336 + 300 + 400 + 500 = 11538536 bytes. Any
        // system cache bytes the scan reports without a path are subtracted first.
        assertEquals(1000 + 2000 + LARGE + 300 + 400 + 500, tree.getTotalSize() - recorder.systemCache);
        // Temporary files and ad folders are preselected, packages and large files are not.
        assertEquals(1000 + 500, tree.findNode(CleanCategory.TEMPORARY).getSelectedSize()
                + tree.findNode(CleanCategory.AD).getSelectedSize() + tree.findNode(CleanCategory.PACKAGE).getSelectedSize()
                + tree.findNode(CleanCategory.LARGE_FILE).getSelectedSize());
        // The last figures the scan view shows are the tree's.
        assertEquals(tree.getTotalSize(), recorder.stats[0]);
        // The stats slots follow onStats's parameter order: 5 is the large-file total and 6 the ad
        // total.
        assertEquals(LARGE, recorder.stats[5]);
        assertEquals(500, recorder.stats[6]);
    }

    @Test
    public void stopEndsARunningScan() throws IOException {
        // 3000 files of 10 bytes spread over 50 folders, Notes0 to Notes49, keep the scan busy
        // long enough to stop it partway through.
        for (int i = 0; i < 3000; i++) {
            write("Notes" + (i % 50) + "/" + i + ".tmp", 10);
        }
        recorder.stopOnFirstItem = true;

        JunkScanner.getInstance().startFileScan();
        long end = System.currentTimeMillis() + 30000;
        while (recorder.found.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // After the first item arrives, 2 more seconds of idling give any late reports or a finish
        // a chance to show up before the assertions.
        end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertFalse(recorder.found.isEmpty());
        assertTrue(recorder.found.size() < 3000);
        assertFalse(recorder.events.contains("finish"));
    }

    @Test
    public void aSecondStartWhileTheTasksListRestartsTheScan() throws IOException {
        String tmp = write("Download/notes.tmp", 1000);

        JunkScanner.getInstance().startFileScan();
        long end = System.currentTimeMillis() + 30000;
        while (!recorder.events.contains("start") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The second start comes after onStart but before the tree. The scan must still end with a
        // full tree that includes the file.
        JunkScanner.getInstance().startFileScan();
        awaitTree(recorder);

        assertEquals(CleanCategory.TEMPORARY, recorder.found.get(tmp).category);
    }

    /** Records what the scan screens are told, in order. */
    static class Recorder implements ProgressCallback {
        /**
         * Event names in the order they arrive: "start", "summary <category>" for each summary,
         * and "finish".
         */
        final List<String> events = new ArrayList<>();
        final Map<String, FileItem> found = new HashMap<>();
        /**
         * Only the last onStats call is kept.
         */
        final long[] stats = new long[7];
        JunkScanInfoContainer tree;
        boolean stopOnFirstItem;
        /** Bytes of the per-app system caches, found only on a rooted device. */
        long systemCache;


        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onScanResult(FileItem item) {
            // Items without a path count only toward systemCache. They never enter found, so they
            // don't trip stopOnFirstItem.
            if (item.path != null)
                found.put(item.path, item);
            else
                systemCache += item.size;
            // The stop is requested from the callback itself, on the first item with a path.
            if (stopOnFirstItem && found.size() == 1)
                JunkScanner.getInstance().stop();
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onStats(long total, long appCache, long residual, long temporary, long pkg, long largefile, long ad) {
            long[] values = {total, appCache, residual, temporary, pkg, largefile, ad};
            // The values are copied into the final array rather than replacing it, so the last
            // call's seven figures are the ones kept.
            System.arraycopy(values, 0, stats, 0, 7);
        }

        @Override
        public void onSummary(CleanCategory category) {
            events.add("summary " + category);
        }

        @Override
        public void onItem(JunkScanInfoContainer container) {
            // The last container handed over is the one awaitTree waits for.
            tree = container;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }
}
