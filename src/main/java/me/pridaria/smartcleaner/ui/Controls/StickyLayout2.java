/*
 * Vertical layout whose header collapses as the layout scrolls its own content upward, down to a
 * minimum visible height of 79 dp unless changed. onFinishInflate finds the header and the content
 * by id, onSizeChanged records the header's full height, and onMeasure gives the content all the
 * height left above the minimum header. Vertical drags are intercepted from the content only at
 * certain points: while the header can still shrink, or when a ListView content is at its top or
 * bottom edge. On release, an OverScroller animates to the nearest of the two StickyState
 * positions. Scroll changes either go to a listener or scale the header to its visible size.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.Logger;

public class StickyLayout2 extends LinearLayout {

    private ViewGroup header;
    private ViewGroup content;

    private OverScroller scroller;

    /**
     * Full measured header height, read in onSizeChanged and 0 before that; the scroll range is 0
     * to headerHeight - minHeaderHeight.
     */
    private int headerHeight;
    private int minHeaderHeight;

    private StickyState state = StickyState.MIDDLE;

    /**
     * The down point is shared with onTouchEvent: once interception starts, the reset value
     * becomes the base for the first drag step.
     */
    private float downY;
    private float downX;

    private int touchSlop;

    private boolean atMinHeight = false;
    /**
     * Set in both touch methods and cleared only on ACTION_UP or ACTION_CANCEL in onTouchEvent.
     */
    private boolean dragging;

    private ScrollChangeListener scrollChangeListener;

    public StickyLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        minHeaderHeight = DisplayUtils.getInstance().dpToPxInt(79.0F);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    /**
     * With a 300 px header scrolled by 100, the visible height is 200.
     */
    private int getHeaderVisiableHeight() {
        int scrollY = this.getScrollY();
        return headerHeight - scrollY;
    }

    /**
     * TOP targets a scroll of headerHeight - minHeaderHeight, and MIDDLE targets 0. The duration
     * in milliseconds equals the distance in pixels, so 171 px takes 171 ms.
     */
    public void animateToState(StickyState state) {
        this.state = state;
        final int scrollY = this.getScrollY();
        int dy = 0;
        if (state == StickyState.TOP) {
            dy = (headerHeight - minHeaderHeight) - scrollY;
        } else if (state == StickyState.MIDDLE) {
            dy = 0 - scrollY;
        }

        scroller.startScroll(
                0, scrollY,
                0, dy,
                Math.abs(dy));
        // invalidate leads to computeScroll, which steps the scroller one frame at a time.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame goes through scrollTo, so the animated value is clamped too, and invalidate
        // repeats until the scroller is finished.
        if (scroller.computeScrollOffset()) {
            this.scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    public StickyState getCurrentState() {
        return state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (ViewGroup) findViewById(R.id.id_stickylayout_top);
        View v = findViewById(R.id.id_stickylayout_content);
        // Content that is not a ViewGroup makes inflation fail with a RuntimeException.
        if (!(v instanceof ViewGroup)) {
            throw new RuntimeException("id_stickynavlayout_viewpager show used by ViewGroup !");
        } else {
            content = (ViewGroup) v;
        }

        // The top and bottom edge flags are computed only for ListView content; for any other
        // content they stay false, so at the edges no drag is intercepted.
        if (content instanceof ListView) {
            ((ListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                // Reused by every callback to read on-screen positions without allocating.
                private int[] location = new int[2];

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View firstVisibleView;
                    int y1, top1, y2, top2;

                    // Both flags are reset on each callback, so they reflect only the latest
                    // scroll position.
                    listTopReached = false;

                    if (firstVisibleItem == 0 && totalItemCount > 0) {
                        firstVisibleView = view.getChildAt(0);

                        view.getLocationOnScreen(location);
                        y1 = location[1];
                        top1 = view.getTop();

                        firstVisibleView.getLocationOnScreen(location);
                        y2 = location[1];
                        top2 = firstVisibleView.getTop();

                        // The top counts as reached only when the first row's on-screen top equals
                        // the list's on-screen top.
                        listTopReached = y1 == y2;
                        Logger.debug("StickyLayout2", "onScroll top: y1 = " + y1 + ", y2 = " + y2 + ", top1 = " + top1 + ", top2 = " + top2);
                    }

                    listBottomReached = false;
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {

                        firstVisibleView = view.getChildAt(view.getChildCount() - 1);

                        view.getLocationOnScreen(location);
                        y1 = location[1] + view.getHeight();
                        top1 = view.getBottom();

                        firstVisibleView.getLocationOnScreen(location);
                        y2 = location[1] + firstVisibleView.getHeight();
                        top2 = firstVisibleView.getBottom();

                        // The bottom counts as reached only when the last child's on-screen bottom
                        // equals the list's on-screen bottom.
                        listBottomReached = y1 == y2;
                        Logger.debug("StickyLayout2", "onScroll bottom: y1 = " + y1 + ", y2 = " + y2 + ", bottom1 = " + top1 + ", bottom2 = " + top2);
                    }

                }
            });
        }
    }

    boolean listTopReached;
    boolean listBottomReached;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int action = ev.getAction();
        float y = ev.getY();
        float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point until the slop is passed, so a slow drag adds up.
                float dx = x - downX;
                float dy = y - downY;

                // The move qualifies only when it is past the slop and more vertical than
                // horizontal; for example, dy -12 with dx 3 and slop 8 qualifies.
                if (Math.abs(dy) > this.touchSlop &&
                        Math.abs(dy) > Math.abs(dx)) {
                    downX = x;
                    downY = y;
                    dragging = true;

                    int visibleHeight = getHeaderVisiableHeight();
                    // An upward drag is taken while the header can still shrink, or when it is
                    // fully shown and the list is at its bottom.
                    if (dy < 0) {
                        if (visibleHeight == headerHeight && listBottomReached) {
                            intercept = true;
                        } else if (visibleHeight > minHeaderHeight) {
                            intercept = true;
                        }
                    } else {
                        // A downward drag is taken only when the header is at its minimum and the
                        // list is at its top.
                        if (visibleHeight == minHeaderHeight && listTopReached) {
                            intercept = true;
                        }
                    }
                }

                break;
        }
        if (intercept)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a 1000 px layout and a 79 px minimum header, the content is measured at exactly 921
        // px, so it fills the space once the header is collapsed.
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - minHeaderHeight, MeasureSpec.EXACTLY);
        content.measure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Setting a listener replaces the built-in header scaling entirely.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        } else {
            if (header != null) {
                // The header is scaled by its visible fraction, for example 200 of 300 gives
                // 0.667, and pivots at its bottom so it shrinks toward the content.
                float scale = (float) getHeaderVisiableHeight() / headerHeight;
                header.setScaleX(scale);
                header.setScaleY(scale);
                header.setPivotX(header.getLeft());
                header.setPivotY(header.getHeight());
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // header is already set here because onFinishInflate runs before the first size change.
        headerHeight = header.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops any snap animation so the drag starts from the current
                // position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downY = y;
                // Returning true keeps later events of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }

                if (dragging) {
                    // Finger movement is inverted: dragging up scrolls up and shrinks the header,
                    // and View.scrollBy goes through the clamped scrollTo.
                    scrollBy(0, (int) -dy);
                    // The base moves each step, so each scrollBy applies only the new movement.
                    downY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;

                // The threshold uses integer halves: with 300 and 79 it is 150 - 39 = 111, so a
                // release at scrollY 120 snaps to TOP.
                state = (getScrollY() > (headerHeight / 2 - minHeaderHeight / 2)) ? StickyState.TOP : StickyState.MIDDLE;
                animateToState(state);

                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel stops movement where it is and does not snap to a state.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        // keep the scroll between fully expanded and the minimum header height
        if (y < 0)
            y = 0;
        if (y > headerHeight - minHeaderHeight)
            y = headerHeight - minHeaderHeight;
        // super is skipped when the clamped value is unchanged, which avoids a redundant
        // onScrollChanged.
        if (y != this.getScrollY()) {
            super.scrollTo(x, y);
        }
        atMinHeight = getScrollY() == headerHeight - minHeaderHeight;
    }

    /**
     * Does not request a layout; the new value is used at the next measure and the next scrollTo.
     */
    public void setMinHeaderHeight(int height) {
        minHeaderHeight = height;
    }

    public void setOnScrollChangedListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }
}
