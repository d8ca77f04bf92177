/*
 * Frame layout that shows one child at a time by making it visible and setting every other child
 * to GONE. A child can be chosen by id or by index, and the chosen view is remembered in
 * selectedView. The getters fall back to the first visible child when nothing has been chosen yet.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewStack extends FrameLayout {
    protected View selectedView;

    public ViewStack(Context context) {
        super(context);
    }

    public ViewStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewStack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void selectById(int id){

        // Every child whose id matches is made visible, and every child whose id differs is
        // hidden.
        for (int i = 0;i< getChildCount();i++){
            View childView = getChildAt(i);
            if (childView != null){
                if (childView.getId() == id){
                    if (childView.getVisibility() != VISIBLE){
                        childView.setVisibility(VISIBLE);
                        selectedView = childView;
                    }
                }else if (childView.getVisibility() != GONE){
                    childView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * An index outside 0 to childCount - 1 hides every child and leaves selectedView unchanged.
     */
    public void selectByIndex(int idx){
        for (int i =0;i<getChildCount();i++){
            View childView = getChildAt(i);
            if (childView != null){
                if (idx == i){
                    selectedView = childView;
                    if (childView.getVisibility() != VISIBLE){
                        childView.setVisibility(VISIBLE);
                    }
                }else{
                    if (childView.getVisibility() != View.GONE){
                        childView.setVisibility(GONE);
                    }
                }
            }
        }
    }

    public View getSelectedView(){
        // Before any selection, the first visible child is returned, or null if no child is
        // visible.
        if (selectedView == null){
            for (int i =0;i < getChildCount();i++){
                View view = getChildAt(i);
                if (view == null) continue;
                if (view.getVisibility() == View.VISIBLE){
                    return view;
                }
            }
        }
        return selectedView;
    }

    public int getSelectedViewId(){
        View view = getSelectedView();
        // Returns -1 when no view is found, which is the same value View.NO_ID uses for a child
        // without an id.
        return view == null?-1:view.getId();
    }


    public int getSelectedViewIdx(){
        if (selectedView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView != null && childView.getVisibility() == View.VISIBLE) {
                    return i;
                }
            }
        }else{
            // Returns -1 if the remembered view is no longer a child of this layout.
            for (int i = 0; i<getChildCount();i++){
                View childView = getChildAt(i);
                if (selectedView == childView){
                    return i;
                }
            }
        }
        return -1;
    }
}
