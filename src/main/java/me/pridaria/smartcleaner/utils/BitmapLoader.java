package me.pridaria.smartcleaner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a fresh Bitmap from a resource on each call; the caller owns and recycles it.
 */
public final class BitmapLoader {

    public static Bitmap load(Context context, int resId) {
        // Returns null when the resource can't be decoded as a bitmap, as BitmapFactory does.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return load(context, resId);
    }
}
