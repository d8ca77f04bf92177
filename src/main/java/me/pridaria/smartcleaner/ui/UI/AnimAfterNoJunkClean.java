/*
 * Shows the junk clean result for the case where no junk was found: a single result image, with no
 * counter and no event subscription. init() inflates the layout once; setVisible loads the result
 * bitmap into the image when the view is shown, then clears and recycles it when hidden.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.BitmapLoader;

/**
 * 垃圾清理后，未找到垃圾的情况
 */
public class AnimAfterNoJunkClean extends RelativeLayoutContentView implements
		ViewAnimationController {

	private ImageView resultImage;

	public AnimAfterNoJunkClean(Context context) {
		this(context, null);
	}

	public AnimAfterNoJunkClean(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Same result bitmap as the junk clean view, loaded on each showing and freed through
			// cachedBitmaps.
			Bitmap bitmap = BitmapLoader.load(getContext(),
					R.mipmap.aut_jc_result);
			cachedBitmaps.add(bitmap);
			if (null != resultImage) {
				resultImage.setImageBitmap(bitmap);
			}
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
					R.layout.anim_after_nojunkclean, this);
			// This layout reuses the result image id from the junk clean layout.
			resultImage = (ImageView) findViewById(R.id.anim_after_junkclean_result);
			super.init();
		}
	}

	/**
	 * Overrides the base class to supply no show animator.
	 */
	@Override
	public Animator getShowAnimator() {
		return null;
	}

	/**
	 * Likewise supplies no hide animator.
	 */
	@Override
	public Animator getHideAnimator() {
		return null;
	}

	@Override
	public ViewType getViewFlag() {
		return ViewType.ANIM_AFTER_NOJUNKCLEAN;
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		UiDispatcher.getInstance().registerView(this);
	}
}
