/*
 * Turns touch gestures into horizontal scrolling for an HScrollView. A drag moves the view's
 * spring position directly, and the move is damped more the further it goes past either end. Once
 * the gesture direction is judged horizontal, the view takes over the touch stream and asks its
 * parent to stop intercepting. A fling hands its velocity to the view, which decides how to
 * animate it. The listener keeps no state of its own and reads everything from the view it was
 * built with.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import me.pridaria.smartcleaner.utils.GestureUtils;

final class HScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HScrollView scrollView;

    HScrollGestureListener(HScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onDown(MotionEvent ev) {
        // Returning true here is what makes GestureDetector go on to deliver onScroll and onFling
        // for this gesture.
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {

        // On the first scroll of a drag, dX is moved toward zero by the touch slop, so the slop
        // travelled before the drag was recognised is not applied; for example, dX -30 with slop 8
        // becomes -22.
        if (!scrollView.isDragging()) {
            if (dX < 0) {
                dX += scrollView.getScaledTouchSlop();
            } else dX -= scrollView.getScaledTouchSlop();

            scrollView.startDragging();
        }

        // The parent is told not to intercept only when the direction helper returns 1 for the
        // slop and the two events.
        if (GestureUtils.getDirection(scrollView.gestureTouchSlop, e1, e2) == 1) {
            scrollView.startIntercepting();
            final ViewParent par = scrollView.getParent();
            if (par != null) par.requestDisallowInterceptTouchEvent(true);
        }

        final float cur = scrollView.getScroll();
        final float max = scrollView.getMaxScroll();

        // slow down the drag the further it goes past either end
        if (cur < 0) dX *= dampingFactor(Math.abs(cur));
        else if (cur > max) dX *= dampingFactor(cur - max);

        scrollView.spring.setCurrentValue(cur + dX);
        return true;
    }

    private float dampingFactor(float scrollViolation) {
        // The factor is (1 - overshoot / width) to the 4th power, so an overshoot of a quarter of
        // the width scales the drag by 0.75^4 ≈ 0.32.
        return (float) Math.pow(1f - Math.abs(scrollViolation) / scrollView.getWidth(), 4d);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        // The velocity is negated to match onScroll, where a positive dX increases the scroll
        // value.
        scrollView.setPendingVelocity(-vX);
        return true;
    }
}
