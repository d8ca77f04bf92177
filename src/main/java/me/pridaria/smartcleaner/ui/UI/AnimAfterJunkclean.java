/*
 * Shows the junk clean result: a result image fades in while a counter counts up to the amount
 * cleaned, in the unit that SizeFormatter picks. init() inflates the layout, finds the views and
 * styles the number and unit texts; setVisible only loads or frees the result bitmap. Both
 * animations start from the MillisHolder event handler, which EventBus reaches only while the view
 * is attached. The handler calls init() itself, so it also works before the view is shown.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.animation.AnimatorSet;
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
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.event.MillisHolder;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.BitmapLoader;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class AnimAfterJunkclean extends RelativeLayoutContentView implements
		ViewAnimationController {
	private ImageView resultImage;
	private TextView describeText;
	/**
	 * Receives each animated value of the counter.
	 */
	TextView cleanSizeText;
	private TextView unitText;
	private AnimatorSet animatorSet;
	private long cleanSize = 0;
	private String unitLabel = "M";
	private int unitIndex = 1;

	public AnimAfterJunkclean(Context context) {
		this(context, null);
	}

	public AnimAfterJunkclean(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// The bitmap is loaded on each showing and kept in cachedBitmaps for recycleBitmaps()
			// when the view is hidden; resultImage stays null until init() has run.
			Bitmap bitmap = BitmapLoader.load(getContext(),
					R.mipmap.aut_jc_result);
			cachedBitmaps.add(bitmap);
			if (null != resultImage) {
				resultImage.setImageBitmap(bitmap);
			}
		} else {
			// Unset before recycling so the view does not keep drawing a recycled bitmap.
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
					R.layout.anim_after_junkclean_view, this);
			resultImage = (ImageView) findViewById(R.id.anim_after_junkclean_result);
			describeText = (TextView) findViewById(R.id.anim_after_junkclean_describe);
			cleanSizeText = (TextView) findViewById(R.id.anim_after_junkclean_cleansize);
			unitText = (TextView) findViewById(R.id.anim_after_junkclean_unit);
			animatorSet = new AnimatorSet();
			// The number and unit texts share one asset typeface and the same pair of colors from
			// DisplayUtils; describeText keeps its layout styling.
			Typeface typeface = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/HelveticaNeueLTPro-ThEx.ttf");
			
			cleanSizeText.setTypeface(typeface);
			DisplayUtils.getInstance().applyTextColors(cleanSizeText,
					0xFF21AA9A, 0xFF589ACC);
			unitText.setTypeface(typeface);
			DisplayUtils.getInstance().applyTextColors(unitText, 0xFF21AA9A,
					0xFF589ACC);
			
			super.init();
		}
	}

	
	@Override
	public ViewType getViewFlag() {
		return ViewType.ANIM_AFTER_JUNKCLEAN;
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		UiDispatcher.getInstance().registerView(this);
		// The subscription is dropped on detach, so result events reach only an attached view.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UiDispatcher.getInstance().unregisterView(this);
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(MillisHolder holder) {
		// Ensures the text views exist; after the first inflation this call does nothing.
		init();
		cleanSize = holder.getBytes();
		// The unit text comes from the raw byte count, before cleanSize is overwritten on the next
		// line.
		unitText.setText(SizeFormatter.formatUnit(cleanSize));
		// cleanSize now holds the whole-number value in that unit, for example 23 if the formatter
		// gives "23", so the counter ends at the figure that matches the unit text.
		cleanSize = Integer.parseInt(SizeFormatter.formatValue(cleanSize, 0));
		// Fades the result image from 20% to full opacity over the same 2000 ms the counter takes.
		ObjectAnimator resultimgobj = ObjectAnimator.ofFloat(resultImage,
				"alpha", 0.2f, 1);
		resultimgobj.setDuration(2000);
		resultimgobj.start();
		// Counts from 0 to cleanSize; for 23, the text steps through whole numbers up to "23" over
		// 2 s.
		ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, (int) cleanSize);
		mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator anim) {
				cleanSizeText.setText(anim.getAnimatedValue().toString());
			}
		});
		mValueAnimator.setDuration(2000);
		mValueAnimator.start();
		
	}

	
		
}
