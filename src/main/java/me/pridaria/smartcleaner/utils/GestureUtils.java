package me.pridaria.smartcleaner.utils;

import android.view.MotionEvent;

/**
 * Direction of a drag from its down event: 1 horizontal, 2 vertical, 0 while still within the
 * touch slop.
 */
public final class GestureUtils {

    public static int getDirection(int touchSlop, MotionEvent down, MotionEvent now) {
        float dx = Math.abs(now.getX() - down.getX());
        float dy = Math.abs(now.getY() - down.getY());
        // Both tests are strict. A move exactly at the slop, or one at exactly 45 degrees, stays
        // 0.
        if (dx > touchSlop && dx > dy) {
            return 1;
        }
        if (dy > touchSlop && dy > dx) {
            return 2;
        }
        return 0;
    }
}
