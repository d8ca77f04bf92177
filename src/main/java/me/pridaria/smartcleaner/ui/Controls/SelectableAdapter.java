package me.pridaria.smartcleaner.ui.Controls;

import android.widget.ListAdapter;

/**
 * Adapter that can mark individual rows as not selectable.
 */
public interface SelectableAdapter extends ListAdapter {
    public boolean isSelectable(int position);
}
