/*
 * Groups a view with an int position and a long id.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.view.View;

class ViewRecord {
    public int position;
    public long id;
    public View view;
}
