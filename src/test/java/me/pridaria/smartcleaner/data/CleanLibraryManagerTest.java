package me.pridaria.smartcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.cache.model.CacheRule;
import me.pridaria.smartcleaner.cache.model.CleanGroup;
import me.pridaria.smartcleaner.cache.model.ComponentVersion;
import me.pridaria.smartcleaner.cache.model.PackageInfo2;
import me.pridaria.smartcleaner.cache.model.ResourceKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanLibraryManagerTest {

    // The library is a process-wide static; each test's start-up then loads afresh.
    @After
    public void closeLibrary() {
        CleanLibraryManager.close();
    }

    private static String title(Map texts) {
        return ((ComponentVersion) texts.get(1L)).checksum;
    }

    private static String[] installedPackages() {
        List<PackageInfo> packages = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0);
        return packages.stream().map(p -> p.packageName).toArray(String[]::new);
    }

    @Test
    public void startUpLoadsTheBundledLibrary() {
        PackageInfo2 version = CleanLibraryManager.getVersion();
        assertEquals("101", version.name + version.path + version.checksum);

        Map targets = CleanLibraryManager.getTargetsFor(new String[]{"org.example.none", "com.android.chrome"});
        assertEquals(1, targets.size());
        CacheRule rule = (CacheRule) ((List) targets.get("com.android.chrome")).get(0);
        assertEquals("/Android/data/com.android.chrome/cache", rule.getPath());
        assertEquals(0x100, rule.count);
        assertEquals("Chrome cache", title(CleanLibraryManager.getTextsByType(rule.size, 2)));

        ResourceKey ad = (ResourceKey) CleanLibraryManager.getAdEntries().get(1000L);
        assertEquals("AdCache", ad.label);
        assertEquals("Ad cache", title(CleanLibraryManager.getTextsByType(ad.timestamp, 3)));
        assertTrue(CleanLibraryManager.getTextsByType(ad.timestamp, 2).isEmpty());
    }

    @Test
    public void leftoverRuleOnlyWhileItsPackageIsNotInstalled() {
        Map rules = CleanLibraryManager.getRulesExcluding(installedPackages());
        assertEquals(1, rules.size());
        CleanGroup group = (CleanGroup) ((List) rules.get("/WhatsApp")).get(0);
        assertEquals("com.whatsapp", group.name);
        assertEquals("WhatsApp", title(CleanLibraryManager.getTexts(group.size)));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(whatsapp);
        assertTrue(CleanLibraryManager.getRulesExcluding(installedPackages()).isEmpty());
    }

    @Test
    public void reloadSwapsTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File update = new File(app.getCacheDir(), "update");
        new LibraryFileBuilder()
                .rule(7, "org.example.app", 2, 0x200, "example", "cache")
                .text(7, 2, "Example cache")
                .write(update, "1", "0", "2", 2);

        CleanLibraryManager.reload(app, LibraryType.BINARAY, update);

        PackageInfo2 version = CleanLibraryManager.getVersion();
        assertEquals("102", version.name + version.path + version.checksum);
        Map targets = CleanLibraryManager.getTargetsFor(new String[]{"com.android.chrome", "org.example.app"});
        assertEquals(1, targets.size());
        CacheRule rule = (CacheRule) ((List) targets.get("org.example.app")).get(0);
        assertEquals("/example/cache", rule.getPath());
        assertEquals("Example cache", title(CleanLibraryManager.getTexts(7)));
        assertTrue(CleanLibraryManager.getAdEntries().isEmpty());
    }

    @Test(expected = LibraryException.class)
    public void reloadRejectsAFileThatIsNoLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File update = new File(app.getCacheDir(), "update");
        try (FileOutputStream out = new FileOutputStream(update)) {
            out.write("SQLite format 3\0".getBytes("US-ASCII"));
        }
        CleanLibraryManager.reload(app, LibraryType.BINARAY, update);
    }
}
