/*
 * Base class for content panels built on a relative layout. It has the same slide-out and slide-in
 * animators and the same title bar binding as the linear variant, plus a list of bitmaps that
 * subclasses fill and free. setVisible(true) runs init first, which finds the title bar child and
 * sets ready, and then refreshes the bar's background, so the refresh happens even on the first
 * show. Animators are created lazily and cached; the hide animator ends with GONE and the show
 * animator ends with VISIBLE. recycleBitmaps recycles every collected bitmap and empties the list.
 */
package me.pridaria.smartcleaner.ui.Controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.UI.Titlebar;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.utils.ConfigKey;
import me.pridaria.smartcleaner.utils.ConfigManager;

public abstract class RelativeLayoutContentView extends RelativeLayout implements ViewAnimationController
{


    /**
     * Read from the shared config at construction. A null entry would throw NullPointerException
     * when it is unboxed from Integer.
     */
    protected int screenWidth = (Integer) ConfigManager.getInstance().getConfig().get(ConfigKey.SCREEN_WIDTH);
    /**
     * Subclasses add bitmaps here so recycleBitmaps can free them together. The list is created
     * empty in the three-argument constructor, which the other two constructors chain to.
     */
    protected List<Bitmap> cachedBitmaps;
    private Animator hideAnimator;
    private Animator showAnimator;
    protected  boolean ready;

    Titlebar titleBar;

    public RelativeLayoutContentView(Context context) {
        this(context, null);
    }

    public RelativeLayoutContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.cachedBitmaps = new LinkedList<Bitmap>();


    }

    private void bindTitleBar(){
        titleBar = (Titlebar)findViewById(R.id.title_bar);
        if(titleBar != null)
            titleBar.showView(this.getViewFlag());
    }

    @Override
    public void setVisible(boolean value){
        if(value){
            // Binding comes before the refresh, so the bar found here is the one that gets
            // refreshed, even on the first show.
            init();
            if(titleBar != null)
                titleBar.refreshBackground(value);
        }
    }
    public void init(){
        bindTitleBar();

        ready= true;
    }

    @Override
    public  Animator getHideAnimator(){
        // Built on first request and reused afterwards. It moves translationX from 0 to
        // -screenWidth over 500 ms while decelerating.
        if(this.hideAnimator ==null){
            // slide out to the left by one screen width
            this.hideAnimator  = ObjectAnimator.ofFloat(this, "translationX",
                    0, -screenWidth);
            this.hideAnimator .setDuration(500);
            this.hideAnimator .setInterpolator(new DecelerateInterpolator());
            this.hideAnimator .addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
        }
        return this.hideAnimator;
    }
    @Override
    public Animator getShowAnimator(){
        // Starts one screen width to the right, just off the right edge, and eases in to 0 over
        // 500 ms.
        if(this.showAnimator == null){
            // slide in from the right by one screen width
            this.showAnimator  = ObjectAnimator.ofFloat(this, "translationX",
                    screenWidth, 0);
                    this.showAnimator .setDuration(500);
            this.showAnimator .setInterpolator(new DecelerateInterpolator());
            this.showAnimator .addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(VISIBLE);

                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
        }
        return showAnimator;
    }

    protected void recycleBitmaps(){

        // Each bitmap is recycled in list order. A null entry would throw NullPointerException
        // here, and the bitmaps after it would be left unrecycled and the list would not be
        // cleared.
        for(int i=0;i<this.cachedBitmaps.size();i++){
            Bitmap bitmap = cachedBitmaps.get(i);
            bitmap.recycle();
        }
        // Clearing after recycling drops the references, so a second call finds an empty list and
        // does nothing.
        cachedBitmaps.clear();
    }
}
