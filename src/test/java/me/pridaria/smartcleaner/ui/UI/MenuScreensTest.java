/*
 * Walks the menu from the home icon to the Settings, Upgrade and About screens and checks what
 * each does. MainActivity is built fresh for each test and torn down after it. Every step that
 * starts an animation is followed by idle(), so the next lookup or tap sees the settled screen.
 * Started activities and toasts are read back through Robolectric's shadows.
 */
package me.pridaria.smartcleaner.ui.UI;

import static me.pridaria.smartcleaner.ui.UI.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.pridaria.smartcleaner.MainActivity;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.ui.view.ViewType;

/**
 * The menu's screens as the user meets them through MainActivity: the home icon opens the menu,
 * its items open Settings, Upgrade and About.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Lets the main thread run past the menu's and the screens' animations. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void openFromMenu(int item) {
        // The idle between the two taps lets the menu finish opening before its item is looked up
        // and tapped.
        activity.findViewById(R.id.home_menu_icon).performClick();
        idle();
        activity.findViewById(item).performClick();
        idle();
    }

    @Test
    public void eachMenuItemOpensItsScreenAndBackReturnsHome() {
        // items and screens are parallel arrays. Each pass starts from home again, which relies on
        // the back press of the pass before it.
        int[] items = {R.id.menu_item_setting, R.id.menu_item_upgrade, R.id.menu_item_about};
        ViewType[] screens = {ViewType.SETTING_SETTING_VIEW, ViewType.SETTING_UPGRADE_VIEW, ViewType.SETTING_ABOUT_VIEW};
        for (int i = 0; i < items.length; i++) {
            openFromMenu(items[i]);
            assertEquals(screens[i], screen(activity));
            activity.onBackPressed();
            idle();
            assertEquals(ViewType.HOME_VIEW, screen(activity));
        }
    }

    @Test
    public void settingSwitchesChangeWhatStorageInfoReports() {
        // The same Settings object is read before and after the taps, so the assertions see the
        // switches write through to what StorageInfo reports.
        StorageInfo.Settings settings = StorageInfo.getInstance().getSettings();
        assertFalse(settings.isSystemAppCleanable());
        assertFalse(settings.isRunAsRoot());
        openFromMenu(R.id.menu_item_setting);

        activity.findViewById(R.id.setting_item_system_app_cleanable).performClick();
        assertTrue(settings.isSystemAppCleanable());
        assertFalse(settings.isRunAsRoot());

        // Turning root on and then tapping the system-app switch a second time leaves root on and
        // the system-app option off. Each switch toggles its own value only.
        activity.findViewById(R.id.setting_item_run_as_root).performClick();
        activity.findViewById(R.id.setting_item_system_app_cleanable).performClick();
        assertTrue(settings.isRunAsRoot());
        assertFalse(settings.isSystemAppCleanable());
    }

    @Test
    public void aboutShowsTheVersionAndOpensLinksAndTheStorePage() {
        openFromMenu(R.id.menu_item_about);
        assertEquals(activity.getString(R.string.setting_item_about_version) + ": V1.0",
                ((TextView) activity.findViewById(R.id.setting_item_about_app_version)).getText().toString());

        activity.findViewById(R.id.setting_item_about_app_privacy_policy).performClick();
        idle();
        // getNextStartedActivity hands back the started intents one at a time, in order, so this
        // one is the privacy link and the next one is the store page.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.url_about_privacy_policy), link.getDataString());

        activity.findViewById(R.id.setting_item_about_star).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market details URI for the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void upgradeButtonOnlyShowsTheToast() {
        openFromMenu(R.id.menu_item_upgrade);

        activity.findViewById(R.id.setting_item_upgrade_purchase).performClick();
        idle();
        assertEquals(activity.getString(R.string.setting_title_buytoast), ShadowToast.getTextOfLatestToast());
        // null means the purchase button started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
