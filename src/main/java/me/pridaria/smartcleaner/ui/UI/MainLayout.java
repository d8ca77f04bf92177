/*
 * A LinearLayout that inflates content_main into itself and prepares a fill paint and a
 * SlantedDrawable. On every size change it recomputes two edge positions from the new width and
 * height and passes the full view rectangle to the drawable's onBoundsChange.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.Controls.SlantedDrawable;

public class MainLayout extends LinearLayout {
    private Paint fillPaint;
    private SlantedDrawable boundsHelper;
    private float leftEdge;
    private float rightEdge;

    public MainLayout(Context context) {
        this(context, null);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.content_main, this);
        fillPaint = new Paint();
        fillPaint.setColor(0xFF0000FF);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        boundsHelper = new SlantedDrawable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer arithmetic before the float store: for w = 1080 and h = 1920, (h - w) / 2 is
        // 420, so leftEdge is 960 - 420 = 540 and rightEdge is 960 + 420 = 1380.
        leftEdge = h / 2 - (h - w) / 2;
        rightEdge = h / 2 + (h - w) / 2;

        // Bounds span the whole view from the origin to the new width and height.
        Rect bounds = new Rect(0, 0, w, h);
        boundsHelper.onBoundsChange(bounds);
    }
}
