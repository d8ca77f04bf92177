/*
 * Sets or animates one view's background color, keeping at most one animator, so each new request
 * cancels the running one before it acts.
 */
package me.pridaria.smartcleaner.ui.animation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class BackgroundColorAnimator
{
    private ValueAnimator animator = null;
    private View view = null;

    public BackgroundColorAnimator(View view) {
        this.view = view;
    }

    public void cancelAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    public void setColor(int color) {
        // Cancelling first stops a running animation from painting over the color set here.
        cancelAnimation();
        this.view.setBackgroundColor(color);
    }

    public void animateColor(int startColor, int endColor, int duration) {
        cancelAnimation();

        // ObjectAnimator drives the view's backgroundColor property, and ArgbEvaluator blends each
        // color channel separately across the duration.
        this.animator = ObjectAnimator.ofInt(this.view, "backgroundColor", new int[]{startColor, endColor});
        this.animator.setDuration(duration);
        this.animator.setEvaluator(new ArgbEvaluator());
        this.animator.start();
    }
}
