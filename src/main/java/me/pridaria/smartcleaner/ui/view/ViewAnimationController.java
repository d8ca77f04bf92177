/*
 * Contract for a view that supplies its own show and hide animators, toggles visibility, refreshes
 * and reports its ViewType.
 */
package me.pridaria.smartcleaner.ui.view;

import android.animation.Animator;

public interface ViewAnimationController
{
    public Animator getShowAnimator();
    public Animator getHideAnimator();

    public void setVisible(boolean v);
    public void refresh();

    public ViewType getViewFlag();
}
