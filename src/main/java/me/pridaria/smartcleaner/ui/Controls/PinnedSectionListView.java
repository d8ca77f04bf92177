package me.pridaria.smartcleaner.ui.Controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served PinnedSectionListView (de.halfbit) under this package's name, as the layouts and
 * screens name it. Its adapter must be a SelectableAdapter.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

    /**
     * Only the attribute constructor exists, so this view can only be inflated from layouts.
     */
    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
