/*
 * Sends the same cancel, set or animate call to a group of views, each wrapped in its own
 * BackgroundColorAnimator by add, in the order they were added.
 */
package me.pridaria.smartcleaner.ui.animation;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundColorAnimatorSet
{
    /**
     * Raw list that add fills with BackgroundColorAnimator objects only, which is why the loops
     * below can cast each element.
     */
    private List animators = new ArrayList();

    public void cancelAll() {
        for (Iterator it = this.animators.iterator(); it.hasNext();) {
            ((BackgroundColorAnimator) it.next()).cancelAnimation();
        }
    }

    public void setColorAll(int color) {
        for (Iterator it = this.animators.iterator(); it.hasNext();) {
            ((BackgroundColorAnimator) it.next()).setColor(color);
        }
    }

    public void animateAll(int startColor, int endColor, int duration) {
        for (Iterator it = this.animators.iterator(); it.hasNext();) {
            BackgroundColorAnimator v = (BackgroundColorAnimator)it.next();
            // animateColor also cancels first, so the cancel runs twice for each view.
            v.cancelAnimation();
            v.animateColor(startColor, endColor, duration);
        }
    }

    public void add(View v) {
        this.animators.add(new BackgroundColorAnimator(v));
    }
}
