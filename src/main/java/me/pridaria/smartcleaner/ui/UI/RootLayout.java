/*
 * Hosts the menu and keeps it in step with bus events: the constructor hands the menu its home
 * view and title bar, attach and detach register with the default EventBus, and any IconView
 * posted toggles the menu. A FlagHolder asks for a shown or hidden menu, and a touch that reaches
 * the root posts a request to hide it.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.event.FlagHolder;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;

public class RootLayout extends FrameLayout {

    private MenuView menuView;

    public RootLayout(Context context) {
        this(context, null);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.root_layout, this);
        menuView = (MenuView) findViewById(R.id.main_menu_view);
        menuView.setDispatchView((ViewAnimationController) findViewById(R.id.home_view));
        menuView.setDockingView(findViewById(R.id.home_view_title_bar));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IconView view) {
        menuView.updateDocking();
    }

    @Subscribe
    public void onEventMainThread(FlagHolder flag) {

        boolean visible = flag.isEnabled();

        // Acts only when the menu's state differs from the request, so repeated flags do not
        // restart the fade.
        if (!visible && !menuView.isHidden()) {
            menuView.hide();
        } else if (visible && menuView.isHidden()) {
            menuView.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Android calls this only for touches no child consumed; the post returns through the bus
        // to onEventMainThread(FlagHolder) above.
        EventBus.getDefault().post(new FlagHolder(false));
        return super.onTouchEvent(event);
    }
}
