/*
 * A progress bar that, whenever its drawable is invalidated, also asks an optional linked view to
 * redraw. This lets a view that draws based on the bar's progress refresh along with it.
 * setParentView sets or replaces that linked view, and passing null stops the extra redraw.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class SpecialProgressBar extends ProgressBar {

    private View parentView;
    public SpecialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);

        // also redraw the parent so the progress change shows there
        if( parentView != null){

            // postInvalidate queues the redraw on the UI thread, so it also works when progress
            // changes off that thread.
            parentView.postInvalidate();
        }

    }

    public  void setParentView(View parentView){
        this.parentView = parentView;
    }
}
