/*
 * Draws a circle on a launcher icon's rectangle that grows from half the icon's larger side to
 * twice that while fading from opaque to clear over one second. setAnimatorRect supplies the
 * rectangle, playCleanAnimation drives progress from 0 to 1, and onDraw draws only while progress
 * is below 1.
 */
package me.pridaria.smartcleaner.shortcut;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import me.pridaria.smartcleaner.R;

/**
 * The clean animation at the launcher icon: a circle over the icon's bounds that grows and fades out.
 */
public class ShortcutAnimateView extends View {
    private Paint paint;
    private Rect animatorRect;
    /**
     * Starting at 1 means nothing is drawn before the first animation, and the last frame (value
     * 1) clears the circle.
     */
    private float progress = 1.0f;

    public ShortcutAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.common_blue));
        setWillNotDraw(false);
    }

    /**
     * The icon's bounds in screen coordinates, as the launcher gives them.
     */
    public void setAnimatorRect(Rect rect) {
        this.animatorRect = rect;
        invalidate();
    }

    public void playCleanAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animatorRect == null || progress >= 1.0f) {
            return;
        }
        int[] location = new int[2];
        // The rectangle is in screen coordinates, so subtracting this view's own screen position
        // gives the centre in view coordinates.
        getLocationOnScreen(location);
        // For example, a 96 by 80 icon at progress 0.5 gives a radius of 48 × 1.5 = 72, drawn with
        // alpha 127.
        float radius = Math.max(animatorRect.width(), animatorRect.height()) / 2.0f * (1.0f + progress);
        paint.setAlpha((int) (255 * (1.0f - progress)));
        canvas.drawCircle(animatorRect.exactCenterX() - location[0], animatorRect.exactCenterY() - location[1], radius, paint);
    }
}
