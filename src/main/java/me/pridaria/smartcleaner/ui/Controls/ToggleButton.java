/*
 * Button with a checked flag and an attached data object. setCurrent switches the text colour
 * between a teal and a light grey and repaints; onDraw adds a teal underline along the bottom edge
 * only while checked.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import me.pridaria.smartcleaner.utils.DisplayUtils;

public class ToggleButton extends Button {

    boolean checked;
    private Object data;
    private Paint paint = null;


    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF07CA9B);
    }

    public Object getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn for a zero-width or zero-height canvas.
        if (checked) {
            int width = canvas.getWidth();
            if (width != 0) {
                int height = canvas.getHeight();
                if (height != 0) {
                    float strokeWidth = DisplayUtils.dpToPx(1.5f);
                    paint.setStrokeWidth(strokeWidth);
                    // The line is centred half a stroke above the bottom, so the whole 1.5 dp
                    // stroke stays inside the canvas; at 3 px it is drawn at height - 1.5.
                    canvas.drawLine(0f, height - strokeWidth / 2f, width, height - strokeWidth / 2f, paint);
                }
            }
        }
    }

    public void setCurrent(boolean checked) {
        this.checked = checked;
        setTextColor(checked ? 0xFF07CA9B : 0xFFEAEAEA);
        invalidate();
    }

    public void setData(Object data) {
        this.data = data;
    }
}
