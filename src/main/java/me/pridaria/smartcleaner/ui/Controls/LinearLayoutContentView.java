/*
 * Base class for full-screen content panels arranged in a linear layout. Each panel slides
 * horizontally across one screen width and links to a title bar child found by id. A caller shows
 * the panel with setVisible(true), which refreshes the title bar background and then runs init to
 * bind the bar and mark the panel ready. The hide and show animators are built once on first
 * request and reused. The hide animator ends by setting the view GONE, and the show animator ends
 * by setting it VISIBLE.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.UI.Titlebar;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.utils.ConfigKey;
import me.pridaria.smartcleaner.utils.ConfigManager;

public abstract class LinearLayoutContentView extends LinearLayout implements ViewAnimationController
{
    /**
     * Read from the shared config when the view is constructed. The value is cast to Integer, so a
     * null entry would throw NullPointerException when it is unboxed.
     */
    protected int screenWidth = (Integer) ConfigManager.getInstance().getConfig().get(ConfigKey.SCREEN_WIDTH);
    private Animator hideAnimator;
    private Animator showAnimator;
    /**
     * Set to true by init. It stays false until the panel is first shown through setVisible(true)
     * or until init is called directly.
     */
    protected  boolean ready;
    Titlebar titleBar;

    private void bindTitleBar(){
        // The lookup searches only this view's own children, so the layout must already be
        // inflated. If no child has this id, the field stays null and later title bar calls are
        // skipped.
        this.titleBar = (Titlebar)this.findViewById(R.id.title_bar);
        if(this.titleBar != null)
            this.titleBar.showView(getViewFlag());
    }

    public LinearLayoutContentView(Context context) {
        this(context, null);
    }

    public LinearLayoutContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(){
        bindTitleBar();

        ready= true;

    }

    @Override
    public void setVisible(boolean value){
        if(value){
            // The title bar is bound only inside init, which runs after this check. On the first
            // show the field is still null, so the refresh is skipped. Later shows refresh the bar
            // bound by the previous show.
            if(this.titleBar != null)
                titleBar.refreshBackground(value);

            init();

        }

    }

    @Override
    public Animator getHideAnimator(){
        // The animator is created once and cached, so every hide reuses it along with the
        // screenWidth read at construction. For example, with a width of 1080, translationX moves
        // from 0 to -1080 over 500 ms while decelerating.
        if(this.hideAnimator == null){
            // slide out to the left by one screen width
            hideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -screenWidth);
            hideAnimator.setDuration(500);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the slide finishes, the view is removed from layout, so it takes no
                    // space and receives no touches while off-screen.
                    setVisibility(View.GONE);
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
        return hideAnimator;
    }

    @Override
    public Animator getShowAnimator(){
        if(this.showAnimator == null){
            // slide in from the right by one screen width
            showAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, 0);
            showAnimator.setDuration(500);
            showAnimator.setInterpolator(new DecelerateInterpolator());
            showAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // By the end of the slide translationX is back at 0, and the view is marked
                    // visible in place.
                    setVisibility(View.VISIBLE);
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
        return showAnimator;
    }
}
