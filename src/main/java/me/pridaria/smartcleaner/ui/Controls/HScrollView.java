/*
 * Horizontal LinearLayout that scrolls with a Rebound spring instead of scroll offsets: the spring
 * value is the scroll position, and every update sets each child's translationX to minus that
 * value. dispatchTouchEvent resets drag state on down and feeds every event to a GestureDetector
 * whose listener holds this view. On up or cancel it gives the pending velocity to the spring and
 * calls fling. In paged mode fling springs toward the page next to the current one; otherwise the
 * spring coasts and is pulled back into the range from 0 to max scroll. A PageScrollListener, if
 * set, hears of page count, scroll progress and mode changes.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

public class HScrollView
extends LinearLayout
implements SpringListener {
    /**
     * Zero tension leaves only friction, so after release the spring keeps its velocity and slows
     * down instead of seeking an end value.
     */
    private static final SpringConfig restConfig = SpringConfig.fromOrigamiTensionAndFriction(0.0, 0.75);
    /**
     * Used whenever the spring must reach a target, either a clamped edge or a centred page.
     */
    private static final SpringConfig slideConfig = SpringConfig.fromOrigamiTensionAndFriction(30.0, 9.0);
    private float dividerWidth;
    private boolean interceptTouch;
    private boolean dragging;
    final Spring spring;
    private boolean touching;
    private final int touchSlop;
    private boolean pagedMode;
    private int currentPage;
    private int pageCount;
    private PageScrollListener pageListener;
    /**
     * Spring value at the last rest; page progress is measured from here.
     */
    private float dragStartScroll;
    private float pendingVelocity;
    private final Rect childRect = new Rect();
    final int gestureTouchSlop;
    private final GestureDetector gestureDetector;

    public HScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The spring starts in free-coast mode; this view listens to it only while attached to a
        // window.
        this.spring = SpringSystem.create().createSpring().setSpringConfig(restConfig);
        this.gestureDetector = new GestureDetector(context, new HScrollGestureListener(this));
        this.getResources();
        this.gestureTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Clamp the spring to the beginning and end of the scrollable range.
     */
    private void clampToBounds(boolean animate) {
        // Skipped while a finger is down so a drag can go past either edge.
        if (this.touching || this.getChildCount() == 0 || this.getVisibility() != VISIBLE) {
            return;
        }
        final double scroll = spring.getCurrentValue();
        if (scroll >= 0 && scroll <= getMaxScroll()) {
            return;
        }
        // Example: with max scroll 400, a value of -30 targets 0 and a value of 450 targets 400.
        final float target = scroll < 0 ? 0 : getMaxScroll();
        if (!animate) {
            spring.setCurrentValue(target);
        } else {
            spring.setSpringConfig(slideConfig).setEndValue(target);
        }
    }

    /**
     * How much more will we scroll from the current scroll offset before
     * reaching the end of the scrollable content.
     */
    private float getRemainingScroll() {
        // Negative once the scroll has gone past the end of the content.
        return getContentWidth() - getScroll() - getRight();
    }

    /**
     * Returns the zero-based index of the page at the center of the parent,
     * or the current page if none is found there.
     */
    private int findPageAtCenter() {
        final int parentWidth = ((View) getParent()).getWidth();
        final int parentHeight = ((View) getParent()).getHeight();

        final int centerX = Math.round(parentWidth / getScaleX() / 2);
        final int centerY = Math.round(parentHeight / 2.0f);
        for (int i = 0; i < pageCount; i++) {
            getChildAt(i).getGlobalVisibleRect(childRect);
            // Each page's rect is widened by half a divider on both sides so the gap belongs to a
            // page; a divider of 20 adds 10 on each side.
            childRect.left -= dividerWidth / 2;
            childRect.right += dividerWidth / 2;
            if (childRect.contains(centerX, centerY)) {
                return i;
            }
        }
        return currentPage;
    }

    /**
     * How much wide are the contents of the scrollview.
     */
    private float getContentWidth() {
        // We will compute the distance to the edge of the child at the extreme
        // right.
        int maxRight = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            // Views that are GONE are not part of the scrollable content.
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child.getRight() > maxRight) {
                maxRight = child.getRight();
            }
        }
        // At scale 1 the last term is zero; at width 1000 and scale 0.5 it is (500 - 1000) / 0.5 =
        // -1000.
        return getPaddingRight() + maxRight + dividerWidth
                + (getWidth() * getScaleX() - getWidth()) / getScaleX();
    }

    final float getMaxScroll() {
        // Content width minus view width; a scroll from 0 to this value shows the content from
        // edge to edge.
        return getContentWidth() - getWidth();
    }

    final float getScroll() {
        return (float) spring.getCurrentValue();
    }

    public final void fling(float velocity) {
        // Outside paged mode only the clamp below applies; the spring already holds the release
        // velocity.
        if (isPagedMode()) {
            final float parentWidth = ((View) getParent()).getWidth() / getScaleX();
            View nearestView = getChildAt(currentPage);
            // Negative velocity picks the previous page and positive picks the next, each only if
            // one exists.
            if (velocity < 0) {
                if (currentPage > 0) {
                    nearestView = getChildAt(currentPage - 1);
                }
            } else if (velocity > 0) {
                if (currentPage < pageCount - 1) {
                    nearestView = getChildAt(currentPage + 1);
                }
            } else {
                // Distance from the parent centre to the page centre. Example: parent 1000, page
                // left 600, width 400, no translation gives 500 - 800 = -300, which is past -200,
                // so the previous page is chosen.
                float halfSpace = parentWidth / 2
                        - (nearestView.getLeft() + nearestView.getTranslationX() + nearestView
                                .getWidth() / 2.0f);
                if (halfSpace > nearestView.getWidth() / 2 && currentPage < pageCount - 1) {
                    nearestView = getChildAt(currentPage + 1);
                } else if (halfSpace < -nearestView.getWidth() / 2 && currentPage > 0) {
                    nearestView = getChildAt(currentPage - 1);
                }
            }
            // The end value centres the chosen page: left 1200, width 400 and parent 1000 give
            // 1200 - (500 - 200) = 900.
            spring.setSpringConfig(slideConfig).setEndValue(nearestView.getLeft()
                    - (parentWidth / 2 - nearestView.getWidth() / 2.0f));
        }
        // Also brings a non-paged coast back into range; it does nothing if a touch is still down.
        clampToBounds(true);
    }

    @Override
    public final void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        // Checked on every frame after release so an overscroll springs back while it moves.
        if (!touching) {
            clampToBounds(true);
        }
        setChildrenTranslationX(value);
        if (!isPagedMode())
            return;
        // Progress is the distance from the rest point over one page plus divider: moving 550 with
        // page 500 and divider 50 gives 1.0.
        if (pageListener != null)
            pageListener.onPageScrolled(currentPage, (value - dragStartScroll)
                    / (getChildAt(currentPage).getWidth() + dividerWidth));
    }

    boolean isDragging() {
        return dragging;
    }

    @Override
    public final void onSpringAtRest(Spring spring) {
        if (pageListener != null) {
            // Only with a listener: the page at the centre becomes current, the baseline resets,
            // and progress 0 is reported.
            currentPage = findPageAtCenter();
            dragStartScroll = (float) spring.getCurrentValue();
            pageListener.onPageScrolled(currentPage, 0);
        }
    }

    boolean startDragging() {
        dragging = true;
        return dragging;
    }

    /** The release velocity that ACTION_UP hands to the spring. */
    void setPendingVelocity(float velocity) {
        pendingVelocity = velocity;
    }

    @Override
    public final void onSpringActivate(Spring spring) {
    }

    boolean startIntercepting() {
        interceptTouch = true;
        return interceptTouch;
    }

    @Override
    public final void onSpringEndStateChange(Spring spring) {
    }

    public boolean isPagedMode() {
        return pagedMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new touch clears intercepting and dragging and zeroes both velocities, which halts a
        // coasting scroll.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            interceptTouch = false;
            spring.setVelocity(pendingVelocity = 0);
            dragging = false;
            touching = true;
        }

        // Children see the event first; the gesture detector then sees every event too, and the
        // result is true if either handled it.
        boolean ret = super.dispatchTouchEvent(ev);

        ret = gestureDetector.onTouchEvent(ev) | ret;

        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // The velocity is applied in free-coast mode, then fling may switch to slideConfig to
            // snap to a page or edge.
            spring.setVelocity(pendingVelocity).setSpringConfig(restConfig);
            fling(pendingVelocity);
        }
        return ret;
    }

    int getScaledTouchSlop() {
        return touchSlop;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spring.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spring.removeListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep getting events until interceptTouch is set; each ACTION_DOWN resets it.
        return interceptTouch;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only children that are not GONE count as pages.
        pageCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.GONE)
                continue;
            pageCount++;
        }

        if (pageListener != null) {
            pageListener.onPageCountChanged(pageCount);
        }

        // If we're off current bounds then clamp the spring.
        spring.setVelocity(0);
        // Jumps without animation, because a layout change can move the bounds under the current
        // value.
        clampToBounds(false);
    }

    public final void setChildrenTranslationX(float x) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            // Negated so a rising scroll value moves the content left.
            getChildAt(i).setTranslationX(-x);
        }
    }

    void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setOnPageChangeListener(PageScrollListener listener) {
        this.pageListener = listener;
    }

    public void setPagedMode(boolean pagedMode) {
        // The current page is taken before the mode switch so paged flings start from the page at
        // the centre.
        currentPage = findPageAtCenter();
        this.pagedMode = pagedMode;
        if (pageListener != null) {
            pageListener.onPagedModeChanged(pagedMode);
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        // A negative scroll puts the children back at zero offset; past the end they shift by the
        // remaining scroll plus the scroll, so the last content edge stays in view after scaling.
        if (-getScroll() > 0) {
            // Aligning to the left inside the parent.
            setChildrenTranslationX(0);
        } else if (getRemainingScroll() < 0) {
            setChildrenTranslationX(getRemainingScroll() + getScroll());
        }
    }
}
