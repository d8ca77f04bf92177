/*
 * Runs RecursiveCleaner on real temporary files and turns each listener callback into a short
 * string. The tests can then check the order of deletion events and the counts each one reports.
 */
package me.pridaria.smartcleaner.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecursiveCleanerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<String>();

    private final CleanListener listener = new CleanListener() {
        public void onError(String filePath, int errCode) {
            // Paths are reduced to their last name, so the expected strings don't depend on the
            // temporary folder's location.
            events.add("error " + new File(filePath).getName() + " " + errCode);
        }

        public void onDirectoryDone(String dirPath, int dirCount, int fileCount, long totalSize) {
            // Each directory event records its directory count and file count as "dirs/files".
            events.add("dir " + new File(dirPath).getName() + " " + dirCount + "/" + fileCount);
        }

        public void onFileDeleted(String filePath, long size) {
            events.add("file " + new File(filePath).getName() + " " + size);
        }
    };

    @Test
    public void deletesTheWholeTreeChildrenFirst() throws Exception {
        File root = tmp.newFolder("junk");
        new File(root, "sub").mkdir();
        FileOutputStream out = new FileOutputStream(new File(root, "sub/x"));
        out.write(new byte[3]);
        out.close();

        // The tree is junk/sub/x, where x is a 3-byte file.
        new RecursiveCleaner().clean(root.getPath(), listener);

        assertFalse(root.exists());
        // Children go first: x (3 bytes), then sub with 0 dirs and 1 file, then junk with 1 dir
        // and 1 file. junk's counts include its subtree.
        assertEquals("[file x 3, dir sub 0/1, dir junk 1/1]", events.toString());
    }

    @Test
    public void missingPathReportsError2() throws Exception {
        new RecursiveCleaner().clean(new File(tmp.getRoot(), "none").getPath(), listener);
        // A path that does not exist produces one error with code 2 and no other events.
        assertEquals("[error none 2]", events.toString());
    }
}
