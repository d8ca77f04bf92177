/*
 * Plays the CPU cooling fan spin and, when the spin finishes normally, reports the end to
 * UiDispatcher as an ANIM_AFTER_CPUCOOLING_FAN event. init() inflates the layout and calls
 * onStart(), which only builds the rotation animator and its listener. setVisible(true) loads the
 * fan bitmaps and starts the spin; setVisible(false) clears and recycles the bitmaps. refresh()
 * cancels a running spin and clears the running flag, so the end listener skips the report for
 * that cancel.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.BitmapLoader;

/**
 * CPU 降温风扇旋转动画
 */
public class AnimAfterCpuCoolingFan extends RelativeLayoutContentView implements
		ViewAnimationController {

	ImageView fanBackImage;
	ImageView fanImage;
	/**
	 * Built once by onStart() and restarted on each showing; the same listener stays attached.
	 */
	ObjectAnimator rotateAnimator;
	/**
	 * False only between refresh() and the end of the cancelled animation, or the next start; it
	 * tells a cancel apart from a normal finish.
	 */
	boolean running = true;

	public AnimAfterCpuCoolingFan(Context context) {
		this(context, null);
	}

	public AnimAfterCpuCoolingFan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onStart() {
		// Turns forward to 1800 degrees, five full turns, then back to 0 within 3000 ms. The
		// decelerate curve covers the whole run, so the forward half of the progress is reached
		// after about 29% of the time (roughly 880 ms), and the return takes the remaining 2.1 s
		// or so.
		rotateAnimator = ObjectAnimator.ofFloat(fanImage, "rotation", 0, 1800,
				0);
		rotateAnimator.setDuration(3000);
		rotateAnimator.setInterpolator(new DecelerateInterpolator());
		rotateAnimator.addListener(new AnimatorListenerAdapter() {
			// Called on a normal finish and also after cancel() of a running animator, which is
			// why the flag is checked.
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// 被 refresh() 取消时不发送事件，只恢复标志
				if (running) {
					postViewFlag();
				} else {
					running = true;
				}
			}

			public void onAnimationStart(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			Bitmap fanBitmap = BitmapLoader.load(getContext(),
					R.mipmap.cpucooling_fan);
			Bitmap backBitmap = BitmapLoader.load(getContext(),
					R.mipmap.cpucooling_fanback);
			cachedBitmaps.add(fanBitmap);
			cachedBitmaps.add(backBitmap);
			if (null != fanImage) {
				fanImage.setImageBitmap(fanBitmap);
			}
			if (null != fanBackImage) {
				fanBackImage.setImageBitmap(backBitmap);
			}

			// rotateAnimator is built by onStart() from init(), so setVisible(true) needs init()
			// to have run first. A refresh() while no spin ran left the flag cleared, as cancel()
			// then calls no end listener.
			running = true;
			rotateAnimator.start();
		} else {
			if (null != fanImage) {
				fanImage.setImageBitmap(null);
			}
			if (null != fanBackImage) {
				fanBackImage.setImageBitmap(null);
			}
			recycleBitmaps();
		}
	}

	/**
	 * Reports the finished spin to UiDispatcher under the fan's EventType, with this view as the
	 * source.
	 */
	public void postViewFlag() {
		UiDispatcher.getInstance().onViewEvent(this,
				EventType.ANIM_AFTER_CPUCOOLING_FAN);
	}

	@Override
	public void init() {
		if (!ready) {
			LayoutInflater.from(getContext()).inflate(
					R.layout.anim_after_cpucooling_fan_view, this);
			fanImage = (ImageView) findViewById(R.id.anim_after_cpucooling_fan);
			fanBackImage = (ImageView) findViewById(R.id.anim_after_cpucooling_fanback);
			// Must follow the findViewById calls, since the animator targets fanImage.
			onStart();
			super.init();
		}
	}

	@Override
	public ViewType getViewFlag() {
		return ViewType.ANIM_AFTER_CPUCOOLING_FAN_VIEW;
	}

	@Override
	public void refresh() {
		// Cleared before cancel(), because cancelling a running animator calls the end listener
		// right away, and that listener reads the flag.
		running = false;
		if (null != rotateAnimator) {
			rotateAnimator.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered with UiDispatcher only while attached; this view has no EventBus
		// subscription.
		UiDispatcher.getInstance().registerView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UiDispatcher.getInstance().unregisterView(this);
	}

}
