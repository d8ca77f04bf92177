/*
 * Title bar that shows a back icon, a title and a background color chosen by ViewType. The
 * constructor inflates the layout, wires the icon to UiDispatcher's back handling and, on first
 * construction, fills three static maps from ViewType to icon, title and color. showView looks up
 * all three entries for a view and records it as currentView, and refreshBackground reapplies that
 * view's color later. The maps are shared by every instance, so they hold the drawables and
 * strings resolved from the first instance's context.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.animation.BackgroundColorAnimator;
import me.pridaria.smartcleaner.ui.view.ViewType;

public class Titlebar extends LinearLayout {
    /**
     * Created in the constructor with this bar as its target.
     */
    BackgroundColorAnimator presenter;
    /**
     * Last type passed to showView; refreshBackground reads it to pick the color again.
     */
    ViewType currentView;

    ImageView iconView;
    TextView titleView;

    /**
     * Raw static maps filled lazily by the constructor and read with casts in showView. TreeMap
     * needs Comparable keys, so entries are ordered by ViewType's compareTo.
     */
    static Map iconMap;
    static Map titleMap;
    static Map colorMap;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle,
                    int defStyleRes) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.title_bar, this);

        iconView = (ImageView) findViewById(R.id.title_bar_image);
        titleView = (TextView) findViewById(R.id.title_bar_text);

        presenter = new BackgroundColorAnimator(this);
        // Looks up the same id as iconView, cast to ImageButton; the null check lets a layout
        // without that view skip the listener.
        ImageButton btn = (ImageButton) findViewById(R.id.title_bar_image);
        if (btn != null) {
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back navigation is handed to the UiDispatcher singleton instead of the
                    // hosting activity.
                    UiDispatcher.getInstance().onBackPressed();
                }

            });
        }


        Resources resources = context.getResources();

        // The null check builds each map once per process; later instances reuse the entries made
        // from the first instance's context.
        if (iconMap == null) {
            iconMap = new TreeMap<ViewType, Drawable>();
            // One Drawable instance is stored under every key, so every listed view shows the same
            // back icon.
            Drawable backIcon = ContextCompat.getDrawable(getContext(), R.drawable.back_icon);
            iconMap.put(ViewType.HOME_VIEW, backIcon);
            iconMap.put(ViewType.JUNK_SCAN_VIEW, backIcon);
            iconMap.put(ViewType.JUNK_CLEAN_VIEW, backIcon);
            iconMap.put(ViewType.JUNK_DETAIL_VIEW, backIcon);
            iconMap.put(ViewType.IMAGE_LOCK_VIEW, backIcon);
            iconMap.put(ViewType.DOCMENT_LOCK_VIEW, backIcon);
            iconMap.put(ViewType.VIDEO_LOCK_VIEW, backIcon);
            iconMap.put(ViewType.CLEAN_ANIMATION_VIEW, backIcon);
            iconMap.put(ViewType.MEMORY_SPEEDUP_VIEW, backIcon);
            iconMap.put(ViewType.SPEEDUP_ANIMATION_VIEW, backIcon);
            iconMap.put(ViewType.ANIM_AFTER_CPUCOOLING_VIEW, backIcon);
            iconMap.put(ViewType.ANIM_AFTER_CPUCOOLING_FAN_VIEW, backIcon);
            iconMap.put(ViewType.ANIM_AFTER_SPEEDUP_VIEW, backIcon);
            iconMap.put(ViewType.ANIM_BETWEEN_HOME_MEMORY_VIEW, backIcon);
            iconMap.put(ViewType.ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW, backIcon);
            iconMap.put(ViewType.ANIM_AFTER_JUNKCLEAN, backIcon);
            iconMap.put(ViewType.CPUCOOLING_VIEW, backIcon);
            iconMap.put(ViewType.ANIM_AFTER_NOJUNKCLEAN, backIcon);
            iconMap.put(ViewType.SETTING_SETTING_VIEW, backIcon);
            iconMap.put(ViewType.SETTING_UPGRADE_VIEW, backIcon);
            iconMap.put(ViewType.SETTING_ABOUT_VIEW, backIcon);
            iconMap.put(ViewType.APP_AUTOSTART_VIEW, backIcon);
            iconMap.put(ViewType.APP_AUTOSTART_ROOTDETAIL_VIEW, backIcon);
            iconMap.put(ViewType.APP_AUTOSTART_NOROOTDETAIL_VIEW, backIcon);
        }

        if (titleMap == null) {
            titleMap = new TreeMap<ViewType, String>();
            // Strings are resolved once, when the map is first built, from the resources of the
            // constructing context.
            final String appName = resources.getString(R.string.app_name);
            final String junkName = resources.getString(R.string.junk_clean);
            final String protectionName = resources
                    .getString(R.string.protection_lock);
            final String boostName = resources.getString(R.string.phone_boost);
            final String cpuName = resources.getString(R.string.cpu_cooling);
            titleMap.put(ViewType.HOME_VIEW, appName);
            titleMap.put(ViewType.JUNK_SCAN_VIEW, junkName);
            titleMap.put(ViewType.JUNK_CLEAN_VIEW, junkName);
            titleMap.put(ViewType.JUNK_DETAIL_VIEW,
                    resources.getString(R.string.detail_title));
            titleMap.put(ViewType.IMAGE_LOCK_VIEW, protectionName);
            titleMap.put(ViewType.DOCMENT_LOCK_VIEW, protectionName);
            titleMap.put(ViewType.VIDEO_LOCK_VIEW, protectionName);
            titleMap.put(ViewType.CLEAN_ANIMATION_VIEW, appName);
            titleMap.put(ViewType.MEMORY_SPEEDUP_VIEW, boostName);
            titleMap.put(ViewType.SPEEDUP_ANIMATION_VIEW, appName);

            titleMap.put(ViewType.ANIM_AFTER_CPUCOOLING_VIEW, cpuName);
            titleMap.put(ViewType.ANIM_AFTER_CPUCOOLING_FAN_VIEW, cpuName);
            titleMap.put(ViewType.ANIM_AFTER_SPEEDUP_VIEW, boostName);
            titleMap.put(ViewType.ANIM_BETWEEN_HOME_MEMORY_VIEW, boostName);
            titleMap.put(ViewType.ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW, cpuName);
            titleMap.put(ViewType.ANIM_AFTER_JUNKCLEAN, junkName);
            titleMap.put(ViewType.CPUCOOLING_VIEW, cpuName);
            titleMap.put(ViewType.ANIM_AFTER_NOJUNKCLEAN, junkName);
            titleMap.put(ViewType.SETTING_SETTING_VIEW,
                    resources.getString(R.string.setting_title_setting));
            titleMap.put(ViewType.SETTING_UPGRADE_VIEW,
                    resources.getString(R.string.setting_title_upgrade));
            titleMap.put(ViewType.SETTING_ABOUT_VIEW,
                    resources.getString(R.string.setting_title_about));
            titleMap.put(ViewType.APP_AUTOSTART_VIEW,
                    resources.getString(R.string.app_autostart_title));
            titleMap.put(ViewType.APP_AUTOSTART_ROOTDETAIL_VIEW,
                    resources.getString(R.string.detail_title));
            titleMap.put(ViewType.APP_AUTOSTART_NOROOTDETAIL_VIEW,
                    resources.getString(R.string.detail_title));
        }

        // JUNK_CLEAN_VIEW, CPUCOOLING_VIEW and APP_AUTOSTART_ROOTDETAIL_VIEW have no color entry,
        // so for them showView keeps the previous background. Only JUNK_SCAN_VIEW and
        // SPEEDUP_ANIMATION_VIEW are blue.
        if (colorMap == null) {
            colorMap = new TreeMap<ViewType, Integer>();
            final int black_color = resources
                    .getColor(R.color.titlebar_black_bk);
            final int red_color = resources.getColor(R.color.titlebar_red_bk);
            final int blue_color = resources.getColor(R.color.common_blue);

            colorMap.put(ViewType.HOME_VIEW, black_color);
            colorMap.put(ViewType.JUNK_SCAN_VIEW, blue_color);
            colorMap.put(ViewType.JUNK_DETAIL_VIEW, black_color);
            colorMap.put(ViewType.IMAGE_LOCK_VIEW, black_color);
            colorMap.put(ViewType.DOCMENT_LOCK_VIEW, black_color);
            colorMap.put(ViewType.VIDEO_LOCK_VIEW, black_color);
            colorMap.put(ViewType.CLEAN_ANIMATION_VIEW, black_color);
            colorMap.put(ViewType.MEMORY_SPEEDUP_VIEW, black_color);
            colorMap.put(ViewType.SPEEDUP_ANIMATION_VIEW, blue_color);
            colorMap.put(ViewType.ANIM_AFTER_CPUCOOLING_VIEW, black_color);
            colorMap.put(ViewType.ANIM_AFTER_CPUCOOLING_FAN_VIEW, black_color);
            colorMap.put(ViewType.ANIM_AFTER_SPEEDUP_VIEW, black_color);
            colorMap.put(ViewType.ANIM_BETWEEN_HOME_MEMORY_VIEW, black_color);
            colorMap.put(ViewType.ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW, black_color);
            colorMap.put(ViewType.ANIM_AFTER_JUNKCLEAN, black_color);
            colorMap.put(ViewType.ANIM_AFTER_NOJUNKCLEAN, black_color);
            colorMap.put(ViewType.SETTING_SETTING_VIEW, black_color);
            colorMap.put(ViewType.SETTING_UPGRADE_VIEW, black_color);
            colorMap.put(ViewType.SETTING_ABOUT_VIEW, black_color);
            colorMap.put(ViewType.APP_AUTOSTART_VIEW, black_color);
            colorMap.put(ViewType.APP_AUTOSTART_NOROOTDETAIL_VIEW, black_color);
        }
    }

    /**
     * Shows the icon, title and background color registered for the given view.
     */
    public void showView(ViewType viewType) {
        // viewType must not be null, because TreeMap.get with natural ordering throws
        // NullPointerException for a null key. A type missing from iconMap or titleMap gets null,
        // which clears the image or empties the text.
        currentView = viewType;
        if (iconView != null) {
            iconView.setImageDrawable((Drawable) iconMap.get(viewType));
        }
        if (titleView != null) {
            titleView.setText((CharSequence) titleMap.get(viewType));
        }
        // The null check covers the gaps in colorMap; unboxing a missing entry to int would throw
        // NullPointerException.
        if (colorMap.get(viewType) != null) {
            this.setBackgroundColor((Integer) colorMap.get(viewType));
        }
        // Requests a redraw of the whole bar after the icon, title and color change.
        invalidate();// for display
    }

    /**
     * With visible false nothing happens. Otherwise it reapplies currentView's color, so showView
     * has to run first; TreeMap.get rejects the null currentView that is there before then.
     */
    public void refreshBackground(boolean visible) {
        if (visible) {
            if (colorMap.get(currentView) != null) {
                this.setBackgroundColor((Integer) colorMap.get(currentView));
            }

        }
    }

    /**
     * Both lifecycle overrides only call super, so attaching and detaching add no behaviour of
     * their own.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
