/*
 * Draws the title bar menu icon as three evenly spaced horizontal strokes in the title bar text
 * color, sized from the canvas on every draw.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import me.pridaria.smartcleaner.R;

/**
 * 标题栏菜单图标
 */

public class IconView extends View {
    private Paint paint = null;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.titleBarTextColor));
        paint.setStrokeWidth(4);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        if (width == 0) {
            return;
        }
        // Lines stop 25 px short of the right edge. A canvas narrower than 25 px gets full-width
        // lines instead: width 60 gives 35, width 20 gives 20.
        int lineLength = width - 25;
        if (lineLength < 0) {
            lineLength = lineLength + 25;
        }
        int height = canvas.getHeight();
        if (height == 0) {
            return;
        }
        // Spacing is a quarter of the height less the 4 px stroke. Height 44 gives 10, putting the
        // lines at y 10, 20 and 30; exactly 0 (height 4) becomes 4.
        float space = (height - 4) / 4f;
        if (space == 0) {
            space = 4;
        }

        // 绘制三条等距横线
        float y0 = space;
        float y1 = y0 + y0;
        float y2 = y1 + y0;
        canvas.drawLine(0, y0, lineLength, y0, paint);
        canvas.drawLine(0, y1, lineLength, y1, paint);
        canvas.drawLine(0, y2, lineLength, y2, paint);
    }


}
