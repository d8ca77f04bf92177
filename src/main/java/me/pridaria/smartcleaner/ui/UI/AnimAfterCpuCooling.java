/*
 * Shows the result screen after CPU cooling: a large snowflake drops into place and then turns
 * slowly, three small snowflakes turn faster, and a temperature figure sits beside them. init()
 * inflates the layout and finds the views once. setVisible(true) loads the bitmaps into the views
 * and calls onStart() to build and start a fresh animator set; setVisible(false) cancels that set,
 * clears the images and recycles the bitmaps. The temperature arrives separately as a CountHolder
 * event through EventBus, which the view subscribes to only while it is attached to a window.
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.event.CountHolder;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.BitmapLoader;
import me.pridaria.smartcleaner.utils.DisplayUtils;

/**
 * CPU 降温后的雪花动画
 */
public class AnimAfterCpuCooling extends RelativeLayoutContentView implements
        ViewAnimationController {
    /**
     * Large snowflake: it gets the big bitmap, falls into place, then spins slowly.
     */
    ImageView snowImage;
    TextView temperatureText;
    TextView unitText;
    TextView unitCText;
    /**
     * Replaced by each onStart(). setVisible(false) cancels whichever set is current, so the field
     * must already hold a set, which init() provides.
     */
    AnimatorSet animatorSet;

    /**
     * Small snowflakes, each spun by its own 6-second rotation; all three share one small bitmap.
     */
    ImageView snowImage0;
    ImageView snowImage1;
    ImageView snowImage2;

    public AnimAfterCpuCooling(Context context) {
        this(context, null);
    }

    public AnimAfterCpuCooling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Assumes init() has run: the snow views come from the inflated layout. Each call plays a new
     * set, so a second showing does not keep the first one's animators.
     */
    public void onStart() {
        animatorSet = new AnimatorSet();
        // 0 to 60 degrees in 6000 ms at constant speed is 10 degrees per second. With the default
        // restart mode, each repeat jumps back to 0.
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(snowImage0, "rotation",
                0, 60);
        anim0.setInterpolator(new LinearInterpolator());
        anim0.setDuration(6000);
        // These three animators play in the set, which cancel() in the hidden branch stops.
        anim0.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(anim0);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(snowImage1, "rotation",
                0, 60);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setDuration(6000);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(anim1);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(snowImage2, "rotation",
                0, 60);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(6000);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(anim2);

        // Drops the large flake from 200 px above its layout position down to rest, slowing near
        // the end.
        ObjectAnimator fallAnimator = ObjectAnimator.ofFloat(snowImage,
                "translationY", -200, 0);
        fallAnimator.setInterpolator(new DecelerateInterpolator());
        fallAnimator.setDuration(1500);

        // 60 degrees in 36000 ms is about 1.7 degrees per second, six times slower than the small
        // flakes.
        ObjectAnimator spinAnimator = ObjectAnimator.ofFloat(snowImage, "rotation", 0,
                60);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setDuration(36000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The endless spin starts only after the fall ends; the set holds the spin too.
        animatorSet.playSequentially(fallAnimator, spinAnimator);
        animatorSet.start();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Bitmaps are loaded on each showing and added to cachedBitmaps, so recycleBitmaps()
            // in the hidden branch can free them.
            Bitmap bigSnowBitmap = BitmapLoader.load(getContext(),
                    R.mipmap.after_cpucooling_snow_big);
            Bitmap smallSnowBitmap = BitmapLoader.load(getContext(),
                    R.mipmap.after_cpucooling_snow_small);
            cachedBitmaps.add(bigSnowBitmap);
            cachedBitmaps.add(smallSnowBitmap);
            // The image views stay null until init() inflates the layout, hence the checks.
            if (null != snowImage) {
                snowImage.setImageBitmap(bigSnowBitmap);
            }
            if (null != snowImage0) {
                snowImage0.setImageBitmap(smallSnowBitmap);
            }
            if (null != snowImage1) {
                snowImage1.setImageBitmap(smallSnowBitmap);
            }
            if (null != snowImage2) {
                snowImage2.setImageBitmap(smallSnowBitmap);
            }

            onStart();
        } else {
            // Stops every animator in the set, including the endless spins, before the images are
            // cleared and their bitmaps recycled.
            animatorSet.cancel();
            // Images are unset before recycleBitmaps() so that no view still draws a recycled
            // bitmap.
            if (null != snowImage) {
                snowImage.setImageBitmap(null);
            }
            if (null != snowImage0) {
                snowImage0.setImageBitmap(null);
            }
            if (null != snowImage1) {
                snowImage1.setImageBitmap(null);
            }
            if (null != snowImage2) {
                snowImage2.setImageBitmap(null);
            }
            recycleBitmaps();
        }
    }

    @Override
    public void init() {
        // Inflates only while ready is false, so later calls, such as the one made for each
        // CountHolder event, do nothing.
        if (!ready) {
            Context context = getContext();
            LayoutInflater.from(context).inflate(
                    R.layout.anim_after_cpucooling_view, this);
            snowImage = (ImageView) findViewById(R.id.anim_after_cpucooling_snow);
            snowImage0 = (ImageView) findViewById(R.id.anim_after_cpucooling_snow0);
            snowImage1 = (ImageView) findViewById(R.id.anim_after_cpucooling_snow1);
            snowImage2 = (ImageView) findViewById(R.id.anim_after_cpucooling_snow2);
            temperatureText = (TextView) findViewById(R.id.anim_after_cpucooling_temperature);
            unitText = (TextView) findViewById(R.id.anim_after_cpucooling_unit);
            unitCText = (TextView) findViewById(R.id.anim_after_cpucooling_unitc);
            // All three text views share one typeface loaded from the app's assets, and each gets
            // the same pair of colors through DisplayUtils.
            Typeface typeface = Typeface
                    .createFromAsset(context.getAssets(),
                            "fonts/HelveticaNeueLTPro-ThEx.ttf");
            temperatureText.setTypeface(typeface);
            DisplayUtils.getInstance().applyTextColors(temperatureText,
                    0xFFEFEFEF, 0xFF85C6C6);
            unitText.setTypeface(typeface);
            DisplayUtils.getInstance().applyTextColors(unitText, 0xFFEFEFEF,
                    0xFF85C6C6);
            unitCText.setTypeface(typeface);
            DisplayUtils.getInstance().applyTextColors(unitCText, 0xFFEFEFEF,
                    0xFF85C6C6);
            // An empty set here gives setVisible(false) something to cancel even if the view is
            // hidden before it was ever shown.
            animatorSet = new AnimatorSet();
            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.ANIM_AFTER_CPUCOOLING_VIEW;
    }

    /**
     * Nothing to update here; the temperature comes only through the event handler below.
     */
    @Override
    public void refresh() {

    }

    @Override
    protected void onAttachedToWindow() {
        // Both registrations last only while attached: onDetachedFromWindow undoes them, so events
        // stop reaching a detached view.
        UiDispatcher.getInstance().registerView(this);
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        UiDispatcher.getInstance().unregisterView(this);
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onEventMainThread(CountHolder holder) {
        // Makes sure temperatureText exists, since the event may arrive before the view has been
        // shown. A temperature of 42, for example, shows as the text "42"; the units are separate
        // views.
        init();
        int count = holder.getTemperature();
        temperatureText.setText(String.valueOf(count));
    }
}
