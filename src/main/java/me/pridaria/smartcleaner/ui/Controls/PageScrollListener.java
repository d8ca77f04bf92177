package me.pridaria.smartcleaner.ui.Controls;

/**
 * Reports page scroll offsets, paged mode changes and the number of pages.
 */
public interface PageScrollListener {
    void onPageScrolled(int page, float offset);

    void onPagedModeChanged(boolean pagedMode);

    void onPageCountChanged(int pageCount);
}
