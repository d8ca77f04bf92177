/*
 * Base frame layout for pages that slide horizontally across the full screen width. The show
 * animator moves translationX from screenWidth to 0, which is in from the right. The hide animator
 * moves it from 0 to -screenWidth, which is out to the left. Each animator lasts 500 ms with
 * deceleration, is built once on first request and is reused. Their end listeners set the final
 * visibility.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.utils.ConfigKey;
import me.pridaria.smartcleaner.utils.ConfigManager;

public abstract class FrameLayoutContentView extends FrameLayout implements ViewAnimationController {
    private int screenWidth;
    private Animator showAnimator;
    private Animator hideAnimator;

    public FrameLayoutContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // SCREEN_WIDTH must already be in ConfigManager's config before this view is inflated; a
        // missing value unboxes null and throws NullPointerException.
        screenWidth = (Integer)ConfigManager.getInstance().getConfig().get(ConfigKey.SCREEN_WIDTH);
    }

    @Override
    public Animator getHideAnimator() {
        if (hideAnimator == null)
        {
            hideAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[] { 0, -screenWidth });
            hideAnimator.setDuration(500);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ends the slide with the page out of layout, undoing the VISIBLE that
                    // ContentViewStack set for the animation.
                    setVisibility(View.GONE);

                    super.onAnimationEnd(animation);
                }
            });
        }
        return hideAnimator;
    }

    @Override
    public Animator getShowAnimator() {
        if (showAnimator == null)
        {
            showAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[] { screenWidth, 0 });
            showAnimator.setDuration(500);
            showAnimator.setInterpolator(new DecelerateInterpolator());
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Makes sure the page stays visible when the slide-in completes.
                    setVisibility(View.VISIBLE);

                    super.onAnimationEnd(animation);
                }
            });
        }

        return  showAnimator;
    }
}
