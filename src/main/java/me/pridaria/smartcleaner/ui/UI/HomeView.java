/*
 * Main screen that inflates its layout in the constructor and turns the two gestures of its
 * HomeProgressView into scans. Expanding starts a file scan and sends HOME_VIEW_SCAN_FILE_EVENT.
 * On Android 6.0 or later, if either storage permission is missing, it instead sends only
 * HOME_VIEW_SCAN_FILE_GRANT and starts no scan. Collapsing starts a memory scan of user apps and
 * sends HOME_VIEW_SCAN_MEMORY_EVENT. The view is registered with the UI dispatcher only while it
 * is attached to a window.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.model.CleanType;
import me.pridaria.smartcleaner.ui.Controls.ExpandCollapseListener;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.event.FlagHolder;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.Logger;

/**
 * 主界面View
 */
public class HomeView extends RelativeLayoutContentView implements
        ViewAnimationController {
    private HomeProgressView progressView;
    private IconView menuIcon;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unlike lazily built views, the layout is inflated here, so both child views exist as
        // soon as the view is constructed. menuIcon is used without a null check, so home_view
        // must contain it.
        inflate(context, R.layout.home_view, this);
        menuIcon = (IconView) findViewById(R.id.home_menu_icon);
        menuIcon.setOnClickListener(new HomeIconClickListener(this));
        progressView = (HomeProgressView) findViewById(R.id.home_progress_view);
        if (null != progressView) {
            // Puts the progress view into its home state; setVisible repeats this on every show.
            progressView.setHomePage();
            progressView.setListener(new ExpandCollapseListener() {
                @Override
                public void onExpand() {
                    Logger.debug("HomeView", "top");
                    // Below API 23, storage permissions are granted at install time, so no runtime
                    // check is done.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        JunkScanner.getInstance().startFileScan();
                        UiDispatcher.getInstance().onViewEvent(HomeView.this, EventType.HOME_VIEW_SCAN_FILE_EVENT);
                    } else {
                        // Both permissions must be held. If either is missing, no scan starts and
                        // only the grant event is dispatched.
                        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            JunkScanner.getInstance().startFileScan();
                            UiDispatcher.getInstance().onViewEvent(HomeView.this, EventType.HOME_VIEW_SCAN_FILE_EVENT);
                        } else {
                            UiDispatcher.getInstance().onViewEvent(HomeView.this, EventType.HOME_VIEW_SCAN_FILE_GRANT);
                        }
                    }


                }

                @Override
                public void onCollapse() {
                    Logger.debug("HomeView", "bottom");
                    JunkScanner.getInstance().startMemoryScan(CleanType.USER_APP);
                    UiDispatcher.getInstance().onViewEvent(HomeView.this, EventType.HOME_VIEW_SCAN_MEMORY_EVENT);
                }

            });
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            // Hiding the home screen posts FlagHolder(false) to any EventBus subscriber.
            EventBus.getDefault().post(new FlagHolder(false));
        } else {
            if (null != progressView) {
                progressView.setHomePage();
            }
        }
    }

    public boolean hasPermission(String permission) {
        ContextCompat.checkSelfPermission(getContext(), permission);
        // Only PERMISSION_GRANTED yields true; any other result, such as PERMISSION_DENIED, yields
        // false.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.HOME_VIEW;
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the dispatcher holds this view
        // only while it is attached.
        UiDispatcher.getInstance().registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiDispatcher.getInstance().unregisterView(this);
    }
}
