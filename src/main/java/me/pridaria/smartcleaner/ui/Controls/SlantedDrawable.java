/*
 * Fills its bounds with two opaque dark grey shapes split by a slanted line. The line runs from
 * 60% of the height on the left edge to 40% of the height on the right edge. The paths are rebuilt
 * in onBoundsChange, and draw only fills the cached paths. Registered BoundsChangeListeners are
 * told of the new bounds just before the rebuild.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class SlantedDrawable extends Drawable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path topPath = new Path();
    private Path bottomPath = new Path();
    /**
     * Holds BoundsChangeListener objects; they are cast back when called in onBoundsChange.
     */
    private ArrayList listeners =  new ArrayList();
    /**
     * Starts at 0, so the first bounds with a non-zero height build the paths, while a zero height
     * leaves them empty.
     */
    private int lastHeight;

    public SlantedDrawable() {
    }

    /**
     * With a height of 100, the top shape's lower edge runs from (0, 60) to (right, 40).
     */
    private void buildTopPath(Rect bounds) {
        float height = bounds.height() * 0.6f;
        topPath.reset();
        topPath.moveTo(0f, 0f);
        topPath.lineTo(bounds.right, bounds.top);
        topPath.lineTo(bounds.right, bounds.height() - height);
        topPath.lineTo(0f, height);
        topPath.close();
    }

    /**
     * Covers the area below the same slanted line, down to the bottom edge of the bounds.
     */
    private void buildBottomPath(Rect bounds) {
        float height = bounds.height() * 0.6f;
        bottomPath.reset();
        bottomPath.moveTo(0f, height);
        bottomPath.lineTo(0f, bounds.bottom);
        bottomPath.lineTo(bounds.right, bounds.bottom);
        bottomPath.lineTo(bounds.right, bounds.height() - height);
        bottomPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shader is cleared so each path is filled with the flat colour that follows.
        paint.setShader(null);
        paint.setColor(0xFF111111);
        canvas.drawPath(topPath, paint);
        paint.setColor(0xFF222222);
        canvas.drawPath(bottomPath, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int height = bounds.height();
        // Listeners and path rebuilding run only when the height differs from the last one, so a
        // change of width alone does neither.
        if (height != lastHeight){
            for(int i = 0;i < listeners.size();i++){
                ((BoundsChangeListener)listeners.get(i)).onBoundsChanged(bounds);
            }
            lastHeight = height;
            buildTopPath(bounds);
            buildBottomPath(bounds);
            invalidateSelf();
        }
    }
}
