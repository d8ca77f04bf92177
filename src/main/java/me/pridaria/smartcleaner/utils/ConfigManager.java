package me.pridaria.smartcleaner.utils;

import android.content.Context;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds device values read once in init (the screen width in px) and measures text.
 */
public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final Map<ConfigKey, Object> config = new HashMap<ConfigKey, Object>();
    /**
     * Shared by both measures and set to the asked size on each call, so measure from one thread
     * at a time.
     */
    private final Paint paint = new Paint();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Until init runs, the map is empty and SCREEN_WIDTH reads as null; a later call replaces
        // the width.
        config.put(ConfigKey.SCREEN_WIDTH, context.getResources().getDisplayMetrics().widthPixels);
    }

    public Map<ConfigKey, Object> getConfig() {
        return config;
    }

    /**
     * Width in px of the text drawn at the given text size in px.
     */
    public float getTextWidth(String text, float textSize) {
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * Height in px of one line drawn at the given text size in px.
     */
    public float getTextHeight(float textSize) {
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this is the full line: ascent -20 and descent 5 give 25.
        return metrics.descent - metrics.ascent;
    }
}
