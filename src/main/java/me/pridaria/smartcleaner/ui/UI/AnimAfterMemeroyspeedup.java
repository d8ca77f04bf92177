/*
 * Shows the memory boost result: a result image fades in while a counter rises to the freed amount
 * and a percentage beside it rises in step. The freed byte count comes from a DurationHolder
 * event, whose handler only stores it in memorySize. setVisible(true) then loads the bitmap and
 * starts both animations, reading memorySize at that moment. So the event has to arrive before the
 * view is shown, or the counter runs from 0 to 0; EventBus delivers it only while the view is
 * attached.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.model.BaseInfoBuilder;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.event.DurationHolder;
import me.pridaria.smartcleaner.ui.junk.Tags;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.BitmapLoader;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.Logger;

public class AnimAfterMemeroyspeedup extends RelativeLayoutContentView
		implements ViewAnimationController {
	ImageView resultImage;
	TextView sizeText;
	TextView unitText;
	TextView boostText;
	/**
	 * Built anew on each showing from the memorySize stored at that time.
	 */
	ValueAnimator counterAnimator;
	/**
	 * Byte count from the last DurationHolder event; it stays 0 until one arrives.
	 */
	private long memorySize = 0;

	public AnimAfterMemeroyspeedup(Context context) {
		this(context, null);
	}

	public AnimAfterMemeroyspeedup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			Bitmap bitmap = BitmapLoader.load(getContext(),
					R.mipmap.aut_pb_result);
			cachedBitmaps.add(bitmap);
			if (null != resultImage) {
				resultImage.setImageBitmap(bitmap);
			}
			// Used memory is total minus available. It is divided by 1024 like the counter target,
			// so both sides of the ratio below carry the same factor.
			final float sum = (float) BaseInfoBuilder.getTotalMemory()
					- BaseInfoBuilder.getAvailableMemory(getContext());
			final float speedsum = (float) (sum / 1024);
			// The long is divided by 1024 before the cast to int.
			counterAnimator = ValueAnimator.ofInt(0, (int) (memorySize / 1024));
			counterAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						public void onAnimationUpdate(ValueAnimator anim) {
							sizeText.setText(anim.getAnimatedValue()
									.toString());
							// 百分比保留一位小数
							float boostvalue = ((int) ((Integer) anim
									.getAnimatedValue() / speedsum * 1000)) / 10f;
							// For example, an animated value of 200 against a speedsum of 2000
							// gives 200/2000*1000 = 100, then /10 = 10.0, shown as "10.0%". The
							// int cast truncates, so a ratio of 0.12345 shows as 12.3%.
							boostText.setText(String.valueOf(boostvalue) + "%");
						}
					});
			// The counter and the fade both run 2000 ms, so they finish together.
			counterAnimator.setDuration(2000);
			counterAnimator.start();
			ObjectAnimator resultimgobj = ObjectAnimator.ofFloat(resultImage,
					"alpha", 0.2f, 1);
			resultimgobj.setDuration(2000);
			resultimgobj.start();
		} else {
			if (null != resultImage) {
				resultImage.setImageBitmap(null);
			}
			recycleBitmaps();
		}
	}

	@Override
	public void init() {
		if (!ready) {
			LayoutInflater.from(getContext()).inflate(
					R.layout.anim_after_memory_speedup_view, this);
			resultImage = (ImageView) findViewById(R.id.anim_after_speedup_finish);
			sizeText = (TextView) findViewById(R.id.anim_after_speedup_size);
			unitText = (TextView) findViewById(R.id.anim_after_speedup_unit);
			boostText = (TextView) findViewById(R.id.anim_after_speedup_boostup);
			// The size, unit and percentage texts share one asset typeface and one pair of colors
			// from DisplayUtils.
			Typeface typeface = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/HelveticaNeueLTPro-ThEx.ttf");
			sizeText.setTypeface(typeface);
			DisplayUtils.getInstance().applyTextColors(sizeText, 0xFF22AA7C,
					0xFF81B559);
			unitText.setTypeface(typeface);
			DisplayUtils.getInstance().applyTextColors(unitText, 0xFF22AA7C,
					0xFF81B559);
			boostText.setTypeface(typeface);
			DisplayUtils.getInstance().applyTextColors(boostText, 0xFF22AA7C,
					0xFF81B559);
			super.init();
		}
	}

	@Override
	public ViewType getViewFlag() {
		return ViewType.ANIM_AFTER_SPEEDUP_VIEW;
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		UiDispatcher.getInstance().registerView(this);
		// Unsubscribed on detach, so a DurationHolder event arrives only while the view is
		// attached.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UiDispatcher.getInstance().unregisterView(this);
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(DurationHolder holder) {
		// Inflates on first use so that a later setVisible(true) finds the views. The count itself
		// is only stored and logged here, not shown.
		init();
		memorySize = holder.getBytes();
		Logger.log(Tags.TAG + " animafter_memoryclean",
				String.valueOf(holder.getBytes()));
	}

}
