/*
 * Tests the static CleanLibraryManager in three ways. Leftover rules for packages that are not
 * installed are returned, and they vanish once their package is installed. A file that is no
 * library is rejected on reload. An SQLite library takes its texts from the English language
 * table. The package names of Robolectric's package manager serve as the exclusion list, and
 * title() reads a text back so the assertions can compare it with an expected string.
 */
package me.pridaria.smartcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.cache.model.CleanGroup;
import me.pridaria.smartcleaner.cache.model.ComponentVersion;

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

    /**
     * Looks up the text entry keyed 1L and returns its checksum field, which the assertions below
     * compare with title strings such as "WhatsApp" and "LANG_EN".
     */
    private static String title(Map texts) {
        return ((ComponentVersion) texts.get(1L)).checksum;
    }

    /**
     * Maps every PackageInfo that Robolectric reports as installed to its package name, so the
     * array changes as soon as a test installs a package.
     */
    private static String[] installedPackages() {
        List<PackageInfo> packages = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0);
        return packages.stream().map(p -> p.packageName).toArray(String[]::new);
    }

    @Test
    public void leftoverRuleOnlyWhileItsPackageIsNotInstalled() {
        // With nothing installed that the library knows, exactly one rule group comes back, under
        // the path key "/WhatsApp", and it belongs to com.whatsapp.
        Map rules = CleanLibraryManager.getRulesExcluding(installedPackages());
        assertEquals(1, rules.size());
        CleanGroup group = (CleanGroup) ((List) rules.get("/WhatsApp")).get(0);
        assertEquals("com.whatsapp", group.name);
        assertEquals("WhatsApp", title(CleanLibraryManager.getTexts(group.id)));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Once com.whatsapp is installed, its name is in the exclusion list, so its leftover rule
        // is dropped and the map is empty.
        shadowOf(packageManager).installPackage(whatsapp);
        assertTrue(CleanLibraryManager.getRulesExcluding(installedPackages()).isEmpty());
    }

    @Test(expected = LibraryException.class)
    public void reloadRejectsAFileThatIsNoLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File update = new File(app.getCacheDir(), "update");
        // The file holds only a short header string and no library content, so reloading it as
        // BINARAY must throw LibraryException.
        try (FileOutputStream out = new FileOutputStream(update)) {
            out.write("SQLite format 3\0".getBytes("US-ASCII"));
        }
        CleanLibraryManager.reload(app, LibraryType.BINARAY, update);
    }

    @Test
    public void sqliteLibraryTakesTheTextsOfTheDeviceLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        File update = new File(app.getCacheDir(), "update");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(update, null);
        // Each table gets one row with text_id 1 whose title is the table's own name, so the title
        // that is read back shows which table was chosen.
        for (String table : new String[]{"LANG", "LANG_EN"}) {
            // The desc column is quoted because DESC is an SQL keyword.
            db.execSQL("CREATE TABLE " + table + " (text_id INTEGER, type INTEGER, title TEXT, \"desc\" TEXT)");
            db.execSQL("INSERT INTO " + table + " VALUES (1, 1, ?, NULL)", new Object[]{table});
        }
        db.close();
        CleanLibraryManager.reload(app, LibraryType.SQLITE, update);
        // The English table has to win over the plain LANG table.
        assertEquals("LANG_EN", title(CleanLibraryManager.getTexts(1)));
    }
}
