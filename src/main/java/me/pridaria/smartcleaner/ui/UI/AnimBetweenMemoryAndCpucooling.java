/*
 * Plays a scanner-bar sweep over a CPU image, then reports ANIM_BETWEEN_MEMROY_CPUCOOLING_END to
 * UiDispatcher when the sweep finishes or when the test button is pressed. init inflates the
 * layout, finds both images, builds the three translation animators and binds the button, so it
 * must run before the view is shown. setVisible(true) loads and shows the bitmaps and starts a
 * fresh AnimatorSet. setVisible(false) clears and recycles the bitmaps and cancels a running
 * sweep. The looping flag is shared by stopAnimation and the set's end listener, and it decides
 * whether an end counts as a finish.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.BitmapLoader;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class AnimBetweenMemoryAndCpucooling extends RelativeLayoutContentView implements ViewAnimationController {

	ImageView cpuView;
	ImageView scanView;
	Button testButton;
	ObjectAnimator upAnimator;
	ObjectAnimator downAnimator;
	ObjectAnimator resetAnimator;
	AnimatorSet animatorSet ;
	/**
	 * True means the next end of the animator set is a natural finish; stopAnimation clears it so
	 * a cancel does not report the end, and the end listener or the next start sets it back to true.
	 */
	boolean looping =true;
	public AnimBetweenMemoryAndCpucooling(Context context) {
		this(context, null);
	}

	public AnimBetweenMemoryAndCpucooling(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * Builds the sweep in three steps, each 1500 ms: up from rest to 210 dp above it, back down,
	 * then up again. A full run takes 4500 ms and leaves the bar at the top. The animators bind to
	 * scanView when they are created, so scanView must already be found.
	 */
	public void onStart() {
		float startY = 0;
		float endY = - DisplayUtils.getInstance().dpToPx(210);
		float endYRestore = - DisplayUtils.getInstance().dpToPx(105);
		upAnimator = ObjectAnimator.ofFloat(scanView,"translationY",new float[]{startY,endY});
		downAnimator = ObjectAnimator.ofFloat(scanView,"translationY",new float[]{endY,startY});
		resetAnimator = ObjectAnimator.ofFloat(scanView,"translationY",new float[]{startY,endY});
		upAnimator.setDuration(1500);
		downAnimator.setDuration(1500);
		resetAnimator.setDuration(1500);
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible){
			Bitmap cpuBitmap = BitmapLoader.loadBitmap(getContext(), R.mipmap.cpucooling_cpu);
			Bitmap scanBitmap = BitmapLoader.loadBitmap(getContext(), R.mipmap.cpucooling_scaner_bar);
			cachedBitmaps.add(cpuBitmap);
			cachedBitmaps.add(scanBitmap);
			if(cpuView!=null)cpuView.setImageBitmap(cpuBitmap);
			if(scanView!=null)scanView.setImageBitmap(scanBitmap);
			startAnimation();
		}else {
			if(cpuView!=null)cpuView.setImageBitmap(null);
			if(scanView!=null)scanView.setImageBitmap(null);
			// Images are detached before recycling so no ImageView draws a recycled bitmap. A sweep
			// still running (after the skip button) stops, so it reports no end once hidden.
			recycleBitmaps();
			if(animatorSet!=null)stopAnimation();
		}
	}
	/**
	 * The same event goes out for a natural end of the sweep and for the test button, so the
	 * dispatcher cannot tell the two apart.
	 */
	public void notifyAnimationEnd(){
		UiDispatcher.getInstance().onViewEvent(this,EventType.ANIM_BETWEEN_MEMROY_CPUCOOLING_END);
	}
	public void bindTestButton(){
		testButton = (Button)findViewById(R.id.anim_between_memory_cpucooling_test);
		testButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyAnimationEnd();
			}
		});
	}
	/**
	 * A new set is built on every start, but the three animators are reused. stopAnimation needs
	 * animatorSet to have been set by an earlier call here.
	 */
	public void startAnimation(){
		animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if(looping)
					notifyAnimationEnd();
				else
					looping = true;
			}
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		}
		);
		animatorSet.playSequentially(upAnimator,downAnimator,resetAnimator);
		// A stop while no sweep ran calls no end listener, so the flag is set back here.
		looping = true;
		animatorSet.start();
	}

	public void stopAnimation(){
		looping = false;
		animatorSet.cancel();
	}

	@Override
	public void init() {
		if (!ready) {
			inflate(getContext(), R.layout.anim_between_memory_cpucooling_view, this);
			cpuView = (ImageView)findViewById(R.id.anim_between_memory_cpucooling_cpu);
			scanView = (ImageView)findViewById(R.id.anim_between_memory_cpucooling_scan);
			// onStart comes after the lookups because the animators capture scanView as their
			// target.
			onStart();
			bindTestButton();
			super.init();
		}
	}

	@Override
	public ViewType getViewFlag() {
	
		return ViewType.ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW;
	}

	@Override
	public void refresh() {
		// A refresh halts the sweep without sending the end event.
		stopAnimation();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers with the dispatcher on every attach.
		UiDispatcher.getInstance().registerView(this);
	}
}
