/*
 * Switches the visible child of a ViewStack by id or by index: the chosen child is made VISIBLE
 * and becomes selectedView, and every other child is set GONE. The outgoing page slides out with
 * its hide animator and the incoming page slides in with its show animator, when these children
 * implement ViewAnimationController. The outgoing child is set GONE and then made VISIBLE again
 * while its hide animator runs; FrameLayoutContentView's hide animator sets it GONE once it ends.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import me.pridaria.smartcleaner.ui.view.ViewAnimationController;

public class ContentViewStack extends ViewStack {

    public ContentViewStack(Context context) {
        super(context);
    }

    public ContentViewStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentViewStack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void selectById(int id)
    {
        // Calls made while a show animation is running are dropped; selectByIndex has no such
        // guard.
        if (isAnimating() == false)
        {
            // Captured before the loop because the loop reassigns selectedView.
            View unselectedView = getSelectedView();

            for (int i = 0; i < getChildCount(); i++)
            {
                View v = getChildAt(i);
                if (v == null)
                    continue;

                if (v.getId() == id)
                {
                    // A target that is already visible is left alone, and selectedView is not
                    // reassigned.
                    if (v.getVisibility() != View.VISIBLE)
                    {
                        v.setVisibility(View.VISIBLE);

                        selectedView = v;

                        // The show animation runs only when the previous selection differs and is
                        // an animation controller.
                        if (v != unselectedView && unselectedView instanceof ViewAnimationController)
                        {
                            ((ViewAnimationController) v).setVisible(true);
                            Animator showAnim = ((ViewAnimationController) v).getShowAnimator();
                            if (showAnim != null)
                            {
                                showAnim.start();
                            }
                        }
                    }
                }
                else
                {
                    // Children already GONE are skipped, so only the one that was showing gets a
                    // hide animation.
                    if (v.getVisibility() != View.GONE)
                    {
                        v.setVisibility(View.GONE);

                        if (v == unselectedView && unselectedView instanceof ViewAnimationController)
                        {
                            ((ViewAnimationController) unselectedView).setVisible(false);
                            Animator hideAnim = ((ViewAnimationController) v).getHideAnimator();
                            if (hideAnim != null)
                            {
                                // Restored to VISIBLE so the slide-out can be seen; the animator's
                                // end listener hides it again.
                                v.setVisibility(View.VISIBLE);
                                hideAnim.start();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Only show animators are checked, so a running hide animation does not count as animating.
     */
    public boolean isAnimating()
    {
        boolean ret = false;
        for (int i = 0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            if (v instanceof ViewAnimationController)
            {
                ViewAnimationController avc = (ViewAnimationController) v;
                Animator a = avc.getShowAnimator();
                if (a != null && a.isRunning())
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    @Override
    public void selectByIndex(int index)
    {
        View unselectedView = getSelectedView();

        for (int i = 0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            if (v == null)
                continue;

            // The index counts every child, including GONE ones.
            if (index == i)
            {
                if (v.getVisibility() != View.VISIBLE)
                {
                    v.setVisibility(View.VISIBLE);

                    selectedView = v;

                    if (v != unselectedView && unselectedView instanceof ViewAnimationController)
                    {
                        ((ViewAnimationController) v).setVisible(true);
                        Animator showAnim = ((ViewAnimationController) v).getShowAnimator();
                        if (showAnim != null)
                        {
                            v.setVisibility(View.VISIBLE);
                            showAnim.start();
                        }
                    }
                }
            }
            else
            {
                if (v.getVisibility() != View.GONE)
                {
                    v.setVisibility(View.GONE);

                    if (v == unselectedView && unselectedView instanceof ViewAnimationController)
                    {
                        ((ViewAnimationController) unselectedView).setVisible(false);
                        Animator hideAnim = ((ViewAnimationController) v).getHideAnimator();
                        if (hideAnim != null)
                        {
                            // Visible again for the hide slide, as in selectById.
                            v.setVisibility(View.VISIBLE);
                            hideAnim.start();
                        }
                    }
                }
            }
        }
    }
}
