package me.pridaria.smartcleaner.ui.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.DeleteListener;

/**
 * The clean of one app's page in the detail screen, after a scan of files made under the external
 * storage: the ad folder of the bundled rule library, one file of it unticked.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    @Test
    public void cleanDeletesWhatIsLeftCheckedAndPrunesTheTree() throws Exception {
        String kept = JunkFileScanTest.write("AdCache/banners/keep.bin", 700);
        String gone = JunkFileScanTest.write("AdCache/banners/a.bin", 500);
        String gone2 = JunkFileScanTest.write("AdCache/b.bin", 300);
        JunkFileScanTest.Recorder scan = new JunkFileScanTest.Recorder();
        JunkScanner.getInstance().setContext(RuntimeEnvironment.getApplication());
        JunkScanner.getInstance().addListener(scan);
        JunkScanner.getInstance().startFileScan();
        JunkFileScanTest.awaitTree(scan);
        JunkScanner.getInstance().removeListener(scan);

        CleanNode adSort = scan.tree.findNode(CleanCategory.AD);
        CleanNode adFolder = (CleanNode) adSort.getChildren().get(0);
        for (Object child : adFolder.getChildren()) {
            if (kept.equals(((CleanNode) child).getLabel())) {
                ((CleanNode) child).toggleCheck();
            }
        }
        assertEquals(800, adFolder.getSelectedSize());
        long selectedBefore = scan.tree.getSelectedSize();

        Deletions deletions = new Deletions();
        JunkDeleteModel.getInstance().addListener(deletions);
        List files = new LinkedList();
        adFolder.collectCheckedFiles(files);
        JunkDeleteModel.getInstance().deleteFiles(files);
        List parents = new LinkedList();
        adFolder.collectParents(parents);
        long end = System.currentTimeMillis() + 30000;
        while (!deletions.events.contains("complete") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        JunkDeleteModel.getInstance().removeListener(deletions);

        assertTrue(deletions.events.contains("progress"));
        assertTrue(deletions.events.contains("complete"));
        assertFalse(new File(gone).exists());
        assertFalse(new File(gone2).exists());
        assertTrue(new File(kept).exists());
        assertEquals(1, adFolder.getChildren().size());
        assertEquals(kept, ((CleanNode) adFolder.getChildren().get(0)).getLabel());
        assertEquals(700, adFolder.getTotalSize());
        assertEquals(0, adFolder.getSelectedSize());
        assertEquals(CheckboxState.UNCHECK, adFolder.getButtonState2());
        assertEquals(700, adSort.getTotalSize());
        assertEquals(CheckboxState.UNCHECK, adSort.getButtonState2());
        assertEquals(selectedBefore - 800, scan.tree.getSelectedSize());
    }

    static class Deletions implements DeleteListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onFileDeleted(String path) {
            events.add("deleted");
        }

        @Override
        public void onProgress(long total, long progress) {
            events.add("progress");
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onError(int errorCode, Exception e) {
            events.add("error " + errorCode);
        }

        @Override
        public void onComplete() {
            events.add("complete");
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
    }
}
