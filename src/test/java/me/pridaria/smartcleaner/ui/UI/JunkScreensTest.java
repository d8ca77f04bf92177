/*
 * Runs the junk cleaning screens through MainActivity with Robolectric. Files are written with
 * JunkFileScanTest.write before start() sets the storage permissions and builds the activity. Each
 * step taps or clicks, waits with Screens.runUntil for a ViewType, then advances the main looper
 * another 2.5 seconds for the screen's animations. Rows of the clean list and of a detail page are
 * found by the label of their CleanNode and rebuilt through getView, so their texts show the
 * adapter's current state. A permission request is answered by dispatching a result the way the
 * system does for requestPermissions.
 */
package me.pridaria.smartcleaner.ui.UI;

import static me.pridaria.smartcleaner.ui.UI.Screens.runUntil;
import static me.pridaria.smartcleaner.ui.UI.Screens.screen;
import static me.pridaria.smartcleaner.ui.UI.Screens.tapHomeArc;
import static me.pridaria.smartcleaner.ui.UI.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import me.pridaria.smartcleaner.MainActivity;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.model.TestApps;
import me.pridaria.smartcleaner.ui.adapter.JunkAdapter;
import me.pridaria.smartcleaner.ui.adapter.SectionPagerAdapter;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.junk.JunkFileScanTest;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.SizeFormatter;

/**
 * The junk screens as the user meets them through MainActivity: the home screen's top arc, the grant
 * screen, the scan, the clean list, the detail pages and the result screens, over files made under
 * the external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkScreensTest {
    /**
     * Both storage permissions are granted, denied and requested together as one pair.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * tearDown needs start() to have built the controller.
     */
    @After
    public void tearDown() {
        // The activity leaves the bus and the scanner, as when the user leaves the app.
        controller.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static File write(String path, long size) throws IOException {
        // JunkFileScanTest.write returns the created file's path as a string, and this wraps it in
        // a File so tests can check whether it still exists.
        return new File(JunkFileScanTest.write(path, size));
    }

    /**
     * The permissions are set before the activity is built, so its start-up already sees them.
     */
    private void start(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(app).grantPermissions(STORAGE);
        } else {
            shadowOf(app).denyPermissions(STORAGE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's answer to the storage request the grant screen made. */
    private void answerPermissionRequest(int result) {
        // Idling first runs the grant click's work, so the request has been made before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant screen must ask with request code 9 for exactly the two storage permissions.
        assertEquals(9, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // Every requested permission gets the same result, either denied or granted.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result is dispatched with the who string that permission requests use, so the
        // activity handles it as the answer to its own request.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 9, Activity.RESULT_OK, answer);
    }

    private void runUntilScreen(final ViewType type) throws Exception {
        runUntil(activity, () -> screen(activity) == type);
        // The screen's own animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    private ListView cleanList() {
        return (ListView) activity.findViewById(R.id.id_stickylayout_content);
    }

    /**
     * Returns -1 when no node has the label, and the last test uses that to show a row is gone.
     */
    private int rowOf(String label) {
        JunkAdapter adapter = (JunkAdapter) cleanList().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(((CleanNode) adapter.getItem(i)).getLabel()))
                return i;
        }
        return -1;
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row, so the row reflects the node's
        // current size and check state.
        return cleanList().getAdapter().getView(position, null, cleanList());
    }

    @Test
    public void scanShowsEachCategoryAndCleaningDeletesWhatIsLeftChecked() throws Exception {
        // The temporary files total 1000 + 700 = 1700 bytes, the APK is 2000 and the ad file is
        // 500.
        File tmp = write("Download/notes.tmp", 1000);
        File kept = write("Download/keep.tmp", 700);
        File apk = write("Download/old.apk", 2000);
        File ad = write("AdCache/c.bin", 500);
        start(true);

        tapHomeArc(activity, 0);
        assertEquals(ViewType.JUNK_SCAN_VIEW, screen(activity));
        runUntilScreen(ViewType.JUNK_CLEAN_VIEW);

        // The scan screen's rows, one per category, each with its size and done.
        ListView scanRows = (ListView) activity.findViewById(R.id.junk_scan_view_listview);
        // A visible state button marks a category as done. Only the temporary row's size is
        // checked, at 1700.
        for (int i = 0; i < scanRows.getAdapter().getCount(); i++) {
            View scanRow = (View) scanRows.getAdapter().getItem(i);
            assertEquals(View.VISIBLE, scanRow.findViewById(R.id.junkcleanitem_state_button).getVisibility());
            if (text(scanRow, R.id.junkclean_sort_desc).equals(activity.getString(R.string.junkcleanview_temporaryfile)))
                assertEquals(SizeFormatter.formatSize(1700, 1), text(scanRow, R.id.junkcleanitem_size));
        }

        // The clean list: one row per category found, with its name and size, then its entries.
        View temporary = row(rowOf(activity.getString(R.string.junkcleanview_temporaryfile)));
        assertEquals(SizeFormatter.format(1700, 0), text(temporary, R.id.junkcleanitem_size));
        View packages = row(rowOf(activity.getString(R.string.junkcleanview_obsoletefile)));
        assertEquals(SizeFormatter.format(2000, 0), text(packages, R.id.junkcleanitem_size));
        View ads = row(rowOf(activity.getString(R.string.junkcleanview_adjunk)));
        assertEquals(SizeFormatter.format(500, 0), text(ads, R.id.junkcleanitem_size));
        // The entry keep.tmp is listed below its category row.
        assertTrue(rowOf("keep.tmp") > rowOf(activity.getString(R.string.junkcleanview_temporaryfile)));
        // Temporary files and ads start checked, the APK not.
        assertEquals("Selected: " + SizeFormatter.format(2200, 0),
                text(activity.findViewById(R.id.junk_clean_view), R.id.junk_view_header_selectnumber));

        // Unticking keep.tmp takes 700 off the selection, which leaves 1500.
        row(rowOf("keep.tmp")).findViewById(R.id.junkcleanitem_state_button).performClick();
        assertEquals(activity.getString(R.string.junkcleanview_selecdesc) + SizeFormatter.format(1500, 0),
                text(activity.findViewById(R.id.junk_clean_view), R.id.junk_view_header_selectnumber));
        activity.findViewById(R.id.junk_clean_view_button).performClick();
        // The result screen is awaited only after the two checked files have gone from disk.
        runUntil(activity, () -> !tmp.exists() && !ad.exists());
        runUntilScreen(ViewType.ANIM_AFTER_JUNKCLEAN);

        assertTrue(kept.exists());
        assertTrue(apk.exists());
        // The cleaned 1500 bytes appear as a value and a unit in separate views.
        assertEquals(SizeFormatter.formatValue(1500, 0), text(activity.findViewById(R.id.anim_after_junkclean_view), R.id.anim_after_junkclean_cleansize));
        assertEquals(SizeFormatter.formatUnit(1500), text(activity.findViewById(R.id.anim_after_junkclean_view), R.id.anim_after_junkclean_unit));
    }

    @Test
    public void nothingFoundShowsTheNoJunkScreen() throws Exception {
        // No files are written here, so the scan finds nothing to clean.
        start(true);

        tapHomeArc(activity, 0);
        runUntilScreen(ViewType.ANIM_AFTER_NOJUNKCLEAN);
    }

    @Test
    public void withoutPermissionTheGrantScreenComesFirst() throws Exception {
        start(false);

        tapHomeArc(activity, 0);
        runUntilScreen(ViewType.GRANTVIEW);
        // Leaving the grant screen by back returns home without a request being made.
        activity.onBackPressed();
        runUntilScreen(ViewType.HOME_VIEW);

        // Refused in the system's dialog: back home. A second tap while the dialog is open is
        // cancelled by the system, which is no answer.
        tapHomeArc(activity, 0);
        runUntilScreen(ViewType.GRANTVIEW);
        activity.findViewById(R.id.grant_grant).performClick();
        activity.findViewById(R.id.grant_grant).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two clicks and idling have not left the grant screen, because only the answer dispatched
        // next moves it.
        assertEquals(ViewType.GRANTVIEW, screen(activity));
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        runUntilScreen(ViewType.HOME_VIEW);

        // Granted: the scan runs.
        tapHomeArc(activity, 0);
        runUntilScreen(ViewType.GRANTVIEW);
        activity.findViewById(R.id.grant_grant).performClick();
        // The permission is granted in the shadow before the answer is delivered, so any check the
        // activity makes then sees it granted.
        shadowOf(app).grantPermissions(STORAGE);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        // The scan screen opens immediately when the answer is handled, with no looper time in
        // between.
        assertEquals(ViewType.JUNK_SCAN_VIEW, screen(activity));
        runUntilScreen(ViewType.ANIM_AFTER_NOJUNKCLEAN);
    }

    @Test
    public void detailPageCleansItsOwnNode() throws Exception {
        // Chrome is installed, so its Android/data cache files of 300 and 200 bytes are counted as
        // app cache. The WhatsApp file of 400 bytes and the 1000-byte tmp file are found as other
        // junk.
        TestApps.install(app, "com.android.chrome", "Chrome", 0, 0);
        File image = write("Android/data/com.android.chrome/cache/img/a.bin", 300);
        File page = write("Android/data/com.android.chrome/cache/web/b.bin", 200);
        File leftover = write("WhatsApp/Media/b.bin", 400);
        File tmp = write("Download/notes.tmp", 1000);
        start(true);
        tapHomeArc(activity, 0);
        runUntilScreen(ViewType.JUNK_CLEAN_VIEW);

        int chromeRow = rowOf("Chrome");
        // Clicking Chrome's row opens a detail page that holds only that node.
        cleanList().performItemClick(row(chromeRow), chromeRow, chromeRow);
        runUntilScreen(ViewType.JUNK_DETAIL_VIEW);
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.detail_linear_layout);
        assertEquals(1, tabs.getChildCount());
        assertEquals("Chrome", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_view_pager);
        CleanNode chromeNode = (CleanNode) ((JunkAdapter) cleanList().getAdapter()).getItem(chromeRow);
        // The page is found through the node it shows, taken from the clean list's adapter.
        View chromePage = ((SectionPagerAdapter) pager.getAdapter()).getPageView(chromeNode);
        assertEquals("Chrome", text(chromePage, R.id.detail_app_name));
        ListView files = (ListView) chromePage.findViewById(R.id.junk_detail_list_view);

        // One file unticked: the other goes, and its row with it.
        detailRow(files, page.getPath()).findViewById(R.id.junkdetail_state_button).performClick();
        // The page's clean button deletes only the entries that are still ticked. Here that is
        // image, which leaves 200 bytes.
        chromePage.findViewById(R.id.junk_detail_clean_view_button).performClick();
        runUntil(activity, () -> !image.exists());
        assertTrue(page.exists());
        // detailRow returns null because the cleaned file's row has been removed from the list.
        assertEquals(null, detailRow(files, image.getPath()));
        // The detail size uses one decimal place, while the rows of the clean list use none.
        assertEquals(SizeFormatter.formatSize(200, 1), text(chromePage, R.id.detail_size));
        // The clean list's app and category rows lose the cleaned size too.
        assertEquals(SizeFormatter.format(200, 0), text(row(rowOf("Chrome")), R.id.junkcleanitem_size));
        // The cache category now shows 200 as well, the same as its only app, Chrome.
        assertEquals(SizeFormatter.format(200, 0), text(row(rowOf(activity.getString(R.string.junkcleanview_cachefile))), R.id.junkcleanitem_size));
        // The tab remains because Chrome still has a file left to clean.
        assertEquals(1, tabs.getChildCount());

        // The rest: the emptied app leaves the tabs and the pages; the other junk stays.
        detailRow(files, page.getPath()).findViewById(R.id.junkdetail_state_button).performClick();
        // The click above ticked page again, so this clean deletes Chrome's last file.
        chromePage.findViewById(R.id.junk_detail_clean_view_button).performClick();
        runUntil(activity, () -> !page.exists());
        // Once Chrome has no entries left, both its tab and its pager page are removed.
        assertEquals(0, tabs.getChildCount());
        assertEquals(0, pager.getAdapter().getCount());
        assertTrue(leftover.exists());
        assertTrue(tmp.exists());
        activity.onBackPressed();
        runUntilScreen(ViewType.JUNK_CLEAN_VIEW);
        // Back on the clean list, the Chrome row and the cache category row are gone, while the
        // WhatsApp row remains below the top row.
        assertEquals(-1, rowOf("Chrome"));
        assertEquals(-1, rowOf(activity.getString(R.string.junkcleanview_cachefile)));
        assertTrue(rowOf("WhatsApp") > 0);
    }

    /**
     * Matches a row by its node's label, which the calls here give as the file's path, and returns
     * null if no entry matches.
     */
    private View detailRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((CleanNode) list.getAdapter().getItem(i)).getLabel()))
                return list.getAdapter().getView(i, null, list);
        }
        return null;
    }
}
