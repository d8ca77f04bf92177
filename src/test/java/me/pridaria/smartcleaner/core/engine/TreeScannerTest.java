/*
 * Builds small trees under a temporary folder and runs TreeScanner with a filter that accepts
 * every directory, depth and file. The filter records each file's path relative to the root in a
 * sorted set. A true cancel flag makes onDirectoryScanned return false, which should stop the
 * walk.
 */
package me.pridaria.smartcleaner.core.engine;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A sorted set, so the comparisons ignore the order in which the walk visits files.
     */
    private final Set<String> files = new TreeSet<String>();
    private boolean cancel;

    private final ScanFilter filter = new ScanFilter() {
        public boolean onDirectoryScanned(String dirPath, int dirCount, int fileCount, long totalSize) {
            return !cancel;
        }

        public boolean acceptFile(String filePath, long fileSize, long lastModified) {
            // Strips the root prefix, so a file at root/a/1 is stored as "/a/1".
            files.add(filePath.substring(tmp.getRoot().getPath().length()));
            return true;
        }

        public boolean acceptDepth(String rootPath, int depth) {
            return true;
        }

        public boolean acceptDirectory(String dirPath) {
            return true;
        }
    };

    private void touch(String path) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
    }

    @Test
    public void reportsEveryFileAboveTheDepthLimit() throws Exception {
        touch("a/1");
        touch("a/b/2");
        touch("a/b/c/3");
        touch("a/b/c/d/4");
        touch("z/5");

        // With limit 3, files up to three path parts below the root ("/a/b/2") are reported;
        // "/a/b/c/3" and "/a/b/c/d/4" are not.
        new TreeScanner().scan(tmp.getRoot().getPath(), 3, filter);
        assertEquals(new TreeSet<String>(java.util.Arrays.asList("/a/1", "/a/b/2", "/z/5")), files);

        files.clear();
        // A limit of -1 means no depth limit, so all 5 files are reported.
        new TreeScanner().scan(tmp.getRoot().getPath(), -1, filter);
        assertEquals(5, files.size());
    }

    @Test
    public void falseFromOnDirectoryScannedEndsTheWalk() throws Exception {
        touch("a/1");
        touch("b/2");
        cancel = true;
        // With cancel set, the first directory event ends the walk after that directory's one
        // file. Which of a or b comes first depends on the listing order, so only the count is
        // checked.
        new TreeScanner().scan(tmp.getRoot().getPath(), -1, filter);
        assertEquals(1, files.size());
    }
}
