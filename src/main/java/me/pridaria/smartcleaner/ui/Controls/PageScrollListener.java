package me.pridaria.smartcleaner.ui.Controls;

/**
 * Reports page scroll offsets, drag start and end, and the settled page.
 */
public interface PageScrollListener {
    void onPageScrolled(int page, float offset);

    void onDragStateChanged(boolean isDraging);

    void onPageChanged(int page);
}
