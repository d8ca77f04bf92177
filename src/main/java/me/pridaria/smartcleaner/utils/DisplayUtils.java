package me.pridaria.smartcleaner.utils;

import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * dp and sp conversions on the system display metrics, and the two-colour text gradient.
 */
public final class DisplayUtils {
    private static final DisplayUtils instance = new DisplayUtils();

    public static DisplayUtils getInstance() {
        return instance;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel using the system density, not a context's. At density 2.75,
        // 10 dp is 27.5 and gives 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int dp(float dp) {
        return dpToPx(dp);
    }

    public int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static float spToPx(int sp) {
        // Returns an unrounded float. Scaling for sp follows the system metrics, including the
        // user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static float toPx(int sp) {
        return spToPx(sp);
    }

    /**
     * Shades the text from the top colour to the bottom colour over one line.
     */
    public void applyTextColors(TextView textView, int topColor, int bottomColor) {
        // The gradient runs from y 0 to one line height. CLAMP keeps the bottom colour on every
        // later line.
        textView.getPaint().setShader(new LinearGradient(0, 0, 0, textView.getLineHeight(),
                topColor, bottomColor, Shader.TileMode.CLAMP));
        // Without invalidate the view keeps its old drawing until something else redraws it.
        textView.invalidate();
    }

    public void applyGradient(TextView textView, int topColor, int bottomColor) {
        applyTextColors(textView, topColor, bottomColor);
    }
}
