/*
 * Holds the screen between home and the memory step: a CPU image with a scan bar that sweeps up
 * and down without end, plus a test button. init() inflates the layout, finds the images, creates
 * an empty animator set and calls onStart() to wire the button. setVisible(true) loads both
 * bitmaps and starts the sweep; setVisible(false) cancels it and frees the bitmaps. Pressing the
 * button reports ANIM_BETWEEN_HOME_MEMROY_END to UiDispatcher, the one event this class sends.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class AnimBetweenHomeAndMemory extends RelativeLayoutContentView
		implements ViewAnimationController {

	ImageView backImage;
	ImageView scanImage;
	Button testButton;

	/**
	 * Replaced on every showing; hiding cancels the current set.
	 */
	AnimatorSet animatorSet;

	private int pageIndex = 0;
	private int stepIndex = 0;

	public AnimBetweenHomeAndMemory(Context context) {
		this(context, null);
	}

	public AnimBetweenHomeAndMemory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after the layout is inflated, since it looks up the button there; init() calls it
	 * right after inflation.
	 */
	public void onStart() {
		testButton = (Button) findViewById(R.id.anim_between_home_memory_test);
		testButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onTestClick(1);
			}
		});
	}

	/**
	 * Posts the end event to UiDispatcher with this view as the source.
	 */
	public void onTestClick(int type) {
		UiDispatcher.getInstance().onViewEvent(this,
				EventType.ANIM_BETWEEN_HOME_MEMROY_END);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Bitmaps are loaded on each showing and kept in cachedBitmaps so the hidden branch
			// can recycle them; the image views stay null until init() has run.
			Bitmap cpuBitmap = BitmapLoader.load(getContext(),
					R.mipmap.cpucooling_cpu);
			Bitmap barBitmap = BitmapLoader.load(getContext(),
					R.mipmap.cpucooling_scaner_bar);
			cachedBitmaps.add(cpuBitmap);
			cachedBitmaps.add(barBitmap);
			if (null != backImage) {
				backImage.setImageBitmap(cpuBitmap);
			}
			if (null != scanImage) {
				scanImage.setImageBitmap(barBitmap);
			}
			// The scan bar moves up 300px and back over 3 s, endlessly. The animator runs in a new
			// set for each showing, which hiding the view cancels.
			ObjectAnimator anim = ObjectAnimator.ofFloat(scanImage,
					"translationY", 0, -300, 0);
			anim.setRepeatCount(ValueAnimator.INFINITE);
			anim.setDuration(3000);
			animatorSet = new AnimatorSet();
			animatorSet.play(anim);
			animatorSet.start();
		} else {
			animatorSet.cancel();
			// Images are unset after the sweep is cancelled and before the bitmaps are recycled.
			if (null != backImage) {
				backImage.setImageBitmap(null);
			}
			if (null != scanImage) {
				scanImage.setImageBitmap(null);
			}
			recycleBitmaps();
		}
	}

	@Override
	public void init() {
		if (!ready) {
			LayoutInflater.from(getContext()).inflate(
					R.layout.anim_between_home_memory_view, this);
			backImage = (ImageView) findViewById(R.id.anim_between_home_memory_back);
			scanImage = (ImageView) findViewById(R.id.anim_between_home_memory_scan);
			// Created here so that hiding before the first showing has a set to cancel.
			animatorSet = new AnimatorSet();
			// The button is wired once, together with the inflation.
			onStart();
			super.init();
		}
	}

	@Override
	public ViewType getViewFlag() {
		return ViewType.ANIM_BETWEEN_HOME_MEMORY_VIEW;
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Makes this view known to UiDispatcher once it is attached.
		UiDispatcher.getInstance().registerView(this);
	}

}
