/*
 * Singleton that holds the application context set by init and resolves string and drawable ids
 * against it. Until init runs, context is null, so getString and getDrawable throw.
 */
package me.pridaria.smartcleaner.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads strings and drawables from the context given to init.
 */
public final class ResourceHelper {
    private static final ResourceHelper instance = new ResourceHelper();
    private Context context;

    public static ResourceHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Stores the application context, not the caller's own context.
        this.context = context.getApplicationContext();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId);
    }
}
