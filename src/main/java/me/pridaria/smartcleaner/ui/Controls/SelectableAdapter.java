package me.pridaria.smartcleaner.ui.Controls;

import de.halfbit.pinnedsection.PinnedSectionListView.PinnedSectionListAdapter;

/**
 * Adapter that can mark individual rows as not selectable.
 * It is the served PinnedSectionListView's adapter: the pinned view types are the ones
 * isSelectable answers true for.
 */
public interface SelectableAdapter extends PinnedSectionListAdapter {
    public boolean isSelectable(int position);

    @Override
    default boolean isItemViewTypePinned(int viewType) {
        return isSelectable(viewType);
    }
}
