/*
 * Draws a two-part home card: a FrameLayout whose area is split by a slanted edge into a top and a
 * bottom region, each holding a progress arc, an icon, text and a button. The top part shows
 * storage use and the bottom part memory use. setHomePage reads the figures and passes them to the
 * setters, which set target values and restart Rebound springs. onSpringUpdate interpolates
 * colours, arc values and arc sizes from those springs and invalidates, and dispatchDraw paints
 * the shapes under the child views. onLayout turns the weights into pixel sizes, places every
 * child by hand and rebuilds both paths. onTouch shrinks a pressed arc and reports taps to an
 * ExpandCollapseListener.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.model.BaseInfoBuilder;
import me.pridaria.smartcleaner.ui.Controls.ExpandCollapseListener;
import me.pridaria.smartcleaner.ui.Controls.Marker;
import me.pridaria.smartcleaner.ui.event.FlagHolder;
import me.pridaria.smartcleaner.utils.ConfigManager;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.Logger;
import me.pridaria.smartcleaner.utils.SizeFormatter;

/**
 * 主界面view 四过程:初始化-->layout-->draw-->event-->draw
 */
public class HomeProgressView extends FrameLayout implements View.OnTouchListener,
		SpringListener, Marker {
	private Context context;

	/**
	 * Shared by all instances and assigned again by every constructor from resources;
	 * drawBackground fills the two paths with them.
	 */
	private static int topBackgroundColor;
	private static int bottomBackgroundColor;

	/**
	 * Origami tension/friction pairs; the radius config's tension of 30 is far above the tension
	 * of 1 used for colour and progress, so the press shrink moves much faster than colour and
	 * value sweeps.
	 */
	private static final SpringConfig colorSpringConfig;
	private static final SpringConfig radiusSpringConfig;
	private static final SpringConfig progressSpringConfig;

	static {
		colorSpringConfig = SpringConfig.fromOrigamiTensionAndFriction(1.0, 3.0);
		radiusSpringConfig = SpringConfig.fromOrigamiTensionAndFriction(30.0, 9.0);
		progressSpringConfig = SpringConfig.fromOrigamiTensionAndFriction(1.0, 10.0);
	}

	/**
	 * Each animated quantity keeps a current value plus From and To endpoints; its spring runs
	 * from 0 to 1 and onSpringUpdate maps that value linearly from From to To.
	 */
	private int topColor;
	private int topColorTo;
	private int topColorFrom;

	private int memoryColor;
	private int memoryColorTo;
	private int memoryColorFrom;

	/**
	 * bottomRadius is the resting side length of the square that bounds the arc, set in layout;
	 * bottomRadiusCurrent is the animated side, and From/To are the ends of the press animation.
	 */
	private float bottomRadius;
	private float bottomRadiusTo;
	private float bottomRadiusFrom;
	private float bottomRadiusCurrent;

	private float topRadius;
	private float topRadiusTo;
	private float topRadiusFrom;
	private float topRadiusCurrent;

	private int topValue;
	private int topValueTo;
	private int topValueFrom;

	private int memoryValue;
	private int memoryValueTo;
	private int memoryValueFrom;

	private ImageView topIcon;
	private TextView topPercentText;
	private TextView topPercentSymbol;
	private TextView topSubText;
	private Button topButton;
	private ImageView bottomIcon;
	private TextView bottomText;
	private Button bottomButton;

	/**
	 * Set by initAnimationScale: false only when the system animator duration scale is exactly 0.
	 */
	private boolean animationsEnabled;
	private boolean touching;
	private boolean topPressed;
	private boolean bottomPressed;
	private float touchDownX;
	private float touchDownY;
	ExpandCollapseListener listener;
	/**
	 * The five weights sum to 591, and onLayout scales each to weight / 591 * height, indexed by
	 * CardSegment ordinal; for a height of 1182 the sizes become 30, 460, 202, 354 and 136.
	 */
	private float[] layoutWeights = { 15, 230, 101, 177, 68 };
	private float[] layoutSizes = new float[5];
	private String bottomButtonText;
	private String bottomTextValue;
	private String topSubTextValue;
	private String topButtonText;
	private float buttonPaddingX;
	private float buttonPaddingY;

	private Paint paint;
	private RectF topArc;
	private Rect topIconBounds;
	private RectF bottomArc;
	private Rect bottomIconBounds;
	private RectF topPercentBounds;
	private RectF topSymbolBounds;
	private RectF topSubBounds;
	private RectF topButtonBounds;
	private RectF bottomTextBounds;
	private RectF bottomButtonBounds;
	/**
	 * Hit-test rectangles filled during layout and read by onTouch; each list ends up holding the
	 * arc area and the button bounds.
	 */
	private List topRects;
	private List bottomRects;
	private Path topPath;
	private Path bottomPath;
	private Spring topColorSpring;
	private Spring memoryColorSpring;
	private Spring topRadiusSpring;
	private Spring bottomRadiusSpring;
	Typeface typeface;
	private Spring topProgressSpring;
	private Spring memoryProgressSpring;
	private int barWidth;
	private float totalWeight;
	private int memoryTextOffset;
	private int filesystemTextOffset;

	public HomeProgressView(Context context) {
		this(context, null);
	}

	public HomeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Reads the system setting through getContext, which works only after the super
		// constructor has run.
		initAnimationScale();
		// Empty strings so that the width measurement in layout has non-null text before
		// setTopText or setBottomText is first called.
		this.bottomTextValue = new String();
		this.bottomButtonText = new String();
		this.topSubTextValue = new String();
		this.topButtonText = new String();
		Resources resources = context.getResources();

		this.barWidth = resources
				.getDimensionPixelOffset(R.dimen.progress_view_bar_width);
		this.buttonPaddingX = resources
				.getDimensionPixelOffset(R.dimen.progress_view_button_padding_x);
		this.buttonPaddingY = resources
				.getDimensionPixelOffset(R.dimen.progress_view_button_padding_y);
		this.memoryTextOffset = resources
				.getDimensionPixelOffset(R.dimen.progress_view_memory_text_offset);
		this.filesystemTextOffset = resources
				.getDimensionPixelOffset(R.dimen.progress_view_filesystem_text_offset);
		// One paint for all drawing; its style, colour and stroke width are switched by each draw
		// method, so every draw method sets them itself.
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(barWidth);

		// Capacity 2 because each layout pass adds exactly two rects to each list.
		this.topRects = new ArrayList(2);
		this.topArc = new RectF();
		this.topIconBounds = new Rect();

		this.bottomRects = new ArrayList(2);
		this.bottomArc = new RectF();
		this.bottomIconBounds = new Rect();
		this.topPercentBounds = new RectF();
		this.topSymbolBounds = new RectF();
		this.topSubBounds = new RectF();
		this.topButtonBounds = new RectF();
		this.bottomTextBounds = new RectF();
		this.bottomButtonBounds = new RectF();
		this.topPath = new Path();
		this.bottomPath = new Path();

		// Every spring comes from its own SpringSystem and reports to this view, so onSpringUpdate
		// tells the six springs apart by identity.
		this.topColorSpring = SpringSystem.create().createSpring().setSpringConfig(colorSpringConfig);
		this.topColorSpring.addListener(this);
		this.memoryColorSpring = SpringSystem.create().createSpring().setSpringConfig(colorSpringConfig);
		this.memoryColorSpring.addListener(this);
		this.topRadiusSpring = SpringSystem.create().createSpring().setSpringConfig(radiusSpringConfig);
		this.topRadiusSpring.addListener(this);
		this.bottomRadiusSpring = SpringSystem.create().createSpring().setSpringConfig(radiusSpringConfig);
		this.bottomRadiusSpring.addListener(this);

		this.topProgressSpring = SpringSystem.create().createSpring().setSpringConfig(progressSpringConfig);
		this.topProgressSpring.addListener(this);
		this.memoryProgressSpring = SpringSystem.create().createSpring().setSpringConfig(progressSpringConfig);
		this.memoryProgressSpring.addListener(this);

		// These statics are overwritten by each new instance with the same resource colours.
		topBackgroundColor = resources.getColor(R.color.homeview_top_bk);
		bottomBackgroundColor = resources.getColor(R.color.homeview_bottom_bk);

		// totalWeight starts at 0 and is summed once here; onLayout divides by it on every layout.
		for (int i = 0; i < this.layoutWeights.length; i++) {
			this.totalWeight += this.layoutWeights[i];
		}
		// The typeface must be loaded before initTopViews, which applies it to the percent, symbol
		// and bottom texts.
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTPro-ThEx.ttf");
		initTopViews(context);
		bindButtonClicks();
		// The view listens to its own touches; the child buttons fire the listener through their
		// own click handlers set in bindButtonClicks.
		this.setOnTouchListener(this);
	}

	/**
	 * Below warningLevel the colour is blue, below riskLevel orange, otherwise red. threshold 1
	 * selects 60/80; any other value selects 50/75.
	 */
	private static int colorForLevel(int level, int threshold) {
		// Example: level 70 is orange for either threshold, while level 78 is red with threshold 2
		// (50/75) and still orange with threshold 1 (60/80).
		int warningLevel, riskLevel;
		if (threshold == 1) {
			warningLevel = 60;
			riskLevel = 80;
		} else {
			warningLevel = 50;
			riskLevel = 75;
		}
		if (level < warningLevel) {
			return Color.rgb(80, 154, 220);
		} else if (level < riskLevel) {
			return Color.rgb(231, 138, 34);
		} else {
			return Color.rgb(193, 60, 63);
		}
	}

	/**
	 * Uses the same boundaries as colorForLevel so the button background matches the arc colour;
	 * it returns a drawable resource id.
	 */
	private static int buttonBackgroundForLevel(int level, int threshold) {
		int warningLevel, riskLevel;
		if (threshold == 1) {
			warningLevel = 60;
			riskLevel = 80;
		} else {
			warningLevel = 50;
			riskLevel = 75;
		}
		if (level < warningLevel) {
			return R.drawable.home_view_button_safe_bk;
		} else if (level < riskLevel) {
			return R.drawable.home_view_button_warning_bk;
		} else {
			return R.drawable.home_view_button_risk_bk;
		}
	}

	/**
	 * Fixed 60/80 boundaries, the same ones colorForLevel uses with threshold 1, which the memory
	 * side passes.
	 */
	private String statusText(int level) {
		if (level < 60) {
			return getResources()
					.getString(R.string.phone_status_fast);
		} else if (level < 80) {
			return getResources()
					.getString(R.string.phone_status_slow);
		} else {
			return getResources()
					.getString(R.string.phone_status_risk);
		}
	}

	/**
	 * 100 percent maps to 227 degrees, the full grey track drawn by drawTopArc; 50 percent gives
	 * 113.5 degrees.
	 */
	private static float percentToTopAngle(int percent) {
		return percent / 100f * 227f;
	}

	/**
	 * 225 degrees matches the sweep of the bottom grey track.
	 */
	private static float percentToBottomAngle(int percent) {
		return percent / 100f * 225f;
	}

	private void initTopViews(Context context) {
		ViewGroup.LayoutParams params;
		topIcon = new ImageView(context);
		// Zero-size params; each child's real position comes from the explicit layout() calls made
		// after super.onLayout in onLayout.
		params = new ViewGroup.LayoutParams(0, 0);
		topIcon.setLayoutParams(params);
		addView(topIcon);
		topPercentText = new TextView(context);
		params = new ViewGroup.LayoutParams(0, 0);
		topPercentText.setLayoutParams(params);
		topPercentText.setSingleLine();
		topPercentText.setGravity(Gravity.CENTER);
		topPercentText.setTextColor(Color.rgb(234, 234, 234));
		topPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36f);
		topPercentText.setTypeface(typeface);// 字体
		addView(topPercentText);
		topPercentSymbol = new TextView(context);
		params = new ViewGroup.LayoutParams(0, 0);
		topPercentSymbol.setLayoutParams(params);
		topPercentSymbol.setSingleLine();
		topPercentSymbol.setTextColor(Color.rgb(234, 234, 234));
		topPercentSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		topPercentSymbol.setTypeface(typeface);// 字体
		addView(topPercentSymbol);
		topSubText = new TextView(context);
		params = new ViewGroup.LayoutParams(0, 0);
		topSubText.setLayoutParams(params);
		topSubText.setSingleLine();
		topSubText.setTextColor(Color.rgb(234, 234, 234));
		topSubText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f);
		addView(topSubText);
		topButton = new Button(context);
		params = new ViewGroup.LayoutParams(0, 0);
		topButton.setLayoutParams(params);
		topButton.setSingleLine();
		topButton.setTextColor(Color.rgb(255, 255, 255));
		topButton.setGravity(Gravity.CENTER);
		topButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		addView(topButton);
		bottomIcon = new ImageView(context);
		params = new ViewGroup.LayoutParams(0, 0);
		bottomIcon.setLayoutParams(params);
		addView(bottomIcon);
		bottomText = new TextView(context);
		params = new ViewGroup.LayoutParams(0, 0);
		bottomText.setLayoutParams(params);
		bottomText.setSingleLine();
		bottomText.setTextColor(Color.rgb(234, 234, 234));
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
		bottomText.setTypeface(typeface);
		addView(bottomText);
		bottomButton = new Button(context);
		params = new ViewGroup.LayoutParams(0, 0);
		bottomButton.setLayoutParams(params);
		bottomButton.setSingleLine();
		bottomButton.setTextColor(Color.rgb(255, 255, 255));
		bottomButton.setGravity(Gravity.CENTER);
		bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		addView(bottomButton);
	}

	private void bindButtonClicks() {
		// A tap on either button goes to the listener; with no listener set the click does
		// nothing.
		topButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onExpand();
				}
			}
		});
		bottomButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onCollapse();
				}
			}
		});
	}

	private void drawBackground(Canvas canvas) {
		// Filled style for the two background regions; the arc methods switch back to stroke
		// because the paint is shared.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(topBackgroundColor);
		canvas.drawPath(topPath, paint);
		paint.setColor(bottomBackgroundColor);
		canvas.drawPath(bottomPath, paint);
	}

	private void drawTopArc(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFBEBDBD);
		paint.setStrokeWidth(barWidth);
		// Canvas angles start at three o'clock and grow clockwise: the grey track runs from 108 to
		// 335 degrees, and the coloured progress starts at the same 108 and grows clockwise.
		canvas.drawArc(topArc, 108, 227, false, paint);
		paint.setColor(topColor);
		canvas.drawArc(topArc, 108, percentToTopAngle(topValue), false, paint);
	}

	private void drawBottomArc(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFBEBDBD);
		paint.setStrokeWidth(barWidth);
		// The track runs from 195 to 420, which is 60 degrees. The progress always ends at 60 and
		// grows backward: at 50 percent the sweep is 112.5, starting at -52.5.
		canvas.drawArc(bottomArc, 195, 225, false, paint);
		paint.setColor(memoryColor);
		float percentAngle = percentToBottomAngle(memoryValue);
		canvas.drawArc(bottomArc, 60 - percentAngle, percentAngle, false, paint);
	}

	private void buildTopPath(int width, int height) {
		// A quadrilateral with a slanted lower edge; for a height of 1000 it meets the right side
		// at y 443 and the left side at y 602. buildBottomPath uses the same edge, so the two
		// regions cover the whole view.
		topPath.reset();
		topPath.moveTo(0, 0);
		topPath.lineTo(width, 0);
		topPath.lineTo(width, (int) (height * 263 / 593f));
		topPath.lineTo(0, (int) (height * 356 / 591f));
		topPath.close();
	}

	private void buildBottomPath(int width, int height) {
		bottomPath.reset();
		bottomPath.moveTo(0, (int) (height * 356 / 591f));
		bottomPath.lineTo(0, height);
		bottomPath.lineTo(width, height);
		bottomPath.lineTo(width, (int) (height * 263 / 593f));
		bottomPath.close();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void initAnimationScale() {
		// Settings.Global is used from API 17 and Settings.System before that; an unset value
		// falls back to 1.0, which leaves animations enabled.
		float animScale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Global
				.getFloat(getContext().getContentResolver(),
						"animator_duration_scale", 1.0f) : Settings.System
				.getFloat(getContext().getContentResolver(),
						"animator_duration_scale", 1.0f);
		animationsEnabled = (animScale != 0.0f);
	}

	// 1 步layout
	void layoutTopViews(int w, int h) {
		// The lists are cleared on every layout so rects do not pile up. Resetting topRadius, From
		// and Current also drops any press animation state in favour of the new size.
		topRects.clear();
		topRadius = this.layoutSizes[CardSegment.TOP_RADIUS.ordinal()];
		topRadiusFrom = topRadius;
		topRadiusCurrent = topRadius;
		float topRadiusPadding = this.layoutSizes[CardSegment.TOP_PADDING
				.ordinal()];
		// The text column width is the widest of three values: the percent digits at 36dp, the sub
		// text at 11.5dp, and the button text at 12dp plus 48dp. The + 0.5 rounds before the int
		// cast.
		int dTextWidth = (int) (Math.max(
				ConfigManager.getInstance().getTextWidth(String.valueOf(topValue),
						DisplayUtils.getInstance().dpToPx(36f)),
				Math.max(
						ConfigManager.getInstance().getTextWidth(topSubTextValue,
								DisplayUtils.getInstance().dpToPx(11.5f)),
						ConfigManager.getInstance().getTextWidth(topButtonText,
								DisplayUtils.getInstance().dpToPx(12f))
								+ DisplayUtils.getInstance().dpToPx(48f)))
				+ 0.5);
		// The arc and text together are centred horizontally: with w 1080, topRadius 400,
		// dTextWidth 300 and memoryTextOffset 100, radiusPlusText is 600 and the arc spans x 240
		// to 640.
		float radiusPlusText = dTextWidth + topRadius - memoryTextOffset;
		topArc.set(0, 0, topRadius, topRadius);
		topArc.offset(w / 2 - radiusPlusText / 2f, topRadiusPadding);
		// A copy, so this hit area stays fixed while topArc itself is resized by the radius
		// spring; its right edge is trimmed by memoryTextOffset.
		RectF topRect = new RectF(topArc);
		topRect.right -= memoryTextOffset;
		topRects.add(topRect);
		int iconSize = DisplayUtils.getInstance().dpToPx(50f);
		topIconBounds.set(0, 0, iconSize, iconSize);
		topIconBounds.offsetTo((int) (topArc.centerX() - iconSize / 2),
				(int) (topArc.centerY() - iconSize / 2));
		topIcon.layout(topIconBounds.left, topIconBounds.top,
				topIconBounds.right, topIconBounds.bottom);

		// Text starts right of the icon centre by about 0.386 of topRadius; in the example above
		// that is 440 + 154 = 594.
		int textLeft = topIconBounds.centerX() + (int) (topRadius
				* 0.77294683f / 2f);
		int textTop = (int) (topIconBounds.centerY() - DisplayUtils.getInstance().dpToPx(
				20f));
		float topPercentSize = ConfigManager.getInstance().getTextHeight(
				DisplayUtils.getInstance().dpToPx(36f));
		topPercentBounds.set(0, 0, ConfigManager.getInstance().getTextWidth("00", topPercentSize),
				topPercentSize);
		// The -20 and -5 nudges are raw pixels and do not scale with density.
		topPercentBounds.offsetTo(textLeft - 20, textTop - 5);
		topPercentText.layout((int) topPercentBounds.left,
				(int) topPercentBounds.top, (int) topPercentBounds.right,
				(int) topPercentBounds.bottom);
		float topSymbolSize = ConfigManager.getInstance().getTextHeight(
				DisplayUtils.getInstance().dpToPx(15f));
		// The symbol box sits right after the percent box, 8dp below the text top.
		topSymbolBounds.set(0, 0, dTextWidth, topSymbolSize);
		topSymbolBounds.offsetTo(topPercentBounds.right
				+ DisplayUtils.getInstance().dpToPx(0f), textTop
				+ DisplayUtils.getInstance().dpToPx(8f));
		topPercentSymbol.layout((int) topSymbolBounds.left,
				(int) topSymbolBounds.top, (int) topSymbolBounds.right,
				(int) topSymbolBounds.bottom);
		float topSubTextSize = ConfigManager.getInstance().getTextHeight(
				DisplayUtils.getInstance().dpToPx(11.5f));
		topSubBounds.set(0, 0, dTextWidth, topSubTextSize);
		topSubBounds.offsetTo(textLeft - 5, textTop + topPercentBounds.height()
				- 10);
		topSubText.layout((int) topSubBounds.left, (int) topSubBounds.top,
				(int) topSubBounds.right, (int) topSubBounds.bottom);
		float buttonHeight = DisplayUtils.getInstance().dpToPx(32f);
		topButtonBounds.set(0, 0, dTextWidth, buttonHeight);
		topButtonBounds.offsetTo(
				textLeft - DisplayUtils.getInstance().dpToPx(4f), textTop
						+ topPercentBounds.height() + topSubBounds.height()
						+ DisplayUtils.getInstance().dpToPx(6f));
		topButton.layout((int) topButtonBounds.left, (int) topButtonBounds.top,
				(int) topButtonBounds.right, (int) topButtonBounds.bottom);
		// Added by reference, so the hit area is always the current button bounds.
		topRects.add(topButtonBounds);
	}

	void layoutBottomViews(int w, int h) {
		bottomRects.clear();

		bottomRadius = this.layoutSizes[CardSegment.BOTTOM_RADIUS.ordinal()];
		bottomRadiusFrom = bottomRadius;
		bottomRadiusCurrent = bottomRadius;

		// The bottom block starts below the top padding, the top arc size and the middle padding.
		float bottomTop = this.layoutSizes[CardSegment.TOP_PADDING.ordinal()]
				+ this.layoutSizes[CardSegment.TOP_RADIUS.ordinal()]
				+ this.layoutSizes[CardSegment.MID_PADDING.ordinal()];
		// Same measuring rule as the top, but the big text is bottomTextValue at 30dp.
		int dTextWidth = (int) (Math.max(
				ConfigManager.getInstance().getTextWidth(String.valueOf(memoryValue),
						DisplayUtils.getInstance().dpToPx(30f)),
				Math.max(
						ConfigManager.getInstance().getTextWidth(this.bottomTextValue,
								DisplayUtils.getInstance().dpToPx(30f)),
						ConfigManager.getInstance().getTextWidth(this.bottomButtonText,
								DisplayUtils.getInstance().dpToPx(12f))
								+ DisplayUtils.getInstance().dpToPx(48f)))
				+ 0.5);
		// The arc and text span dTextWidth plus 1.125 times bottomRadius. With w 1080,
		// bottomRadius 320 and dTextWidth 250 this gives 610, so the arc spans x 525 to 845 and
		// the text starts at 234, mirroring the top layout.
		float raidusPlusText = dTextWidth + 396f * bottomRadius / 2f / 176f;
		bottomArc.set(0, 0, bottomRadius, bottomRadius);
		bottomArc.offset(w / 2 + raidusPlusText / 2f
				- bottomRadius, bottomTop);
		// Added by reference, unlike the copied top rect, so the bottom hit area shrinks and grows
		// with the press animation.
		bottomRects.add(bottomArc);
		int iconSize = DisplayUtils.getInstance().dpToPx(59f);
		bottomIconBounds.set(0, 0, iconSize, iconSize);
		bottomIconBounds.offsetTo((int) (bottomArc.centerX() - iconSize / 2),
				(int) (bottomArc.centerY() - iconSize / 2));
		bottomIcon.layout(bottomIconBounds.left, bottomIconBounds.top,
				bottomIconBounds.right, bottomIconBounds.bottom);
		float textLeft = w / 2 - raidusPlusText / 2f - 1f;
		int textTop = bottomIconBounds.top;
		float bottomTextSize = ConfigManager.getInstance().getTextHeight(
				DisplayUtils.getInstance().dpToPx(30f));
		bottomTextBounds.set(0, 0, dTextWidth, bottomTextSize);
		bottomTextBounds.offsetTo(textLeft, textTop);
		bottomText.layout((int) bottomTextBounds.left,
				(int) bottomTextBounds.top, (int) bottomTextBounds.right,
				(int) bottomTextBounds.bottom);
		float buttonHeight = DisplayUtils.getInstance().dpToPx(32f);
		bottomButtonBounds.set(0, 0, dTextWidth, buttonHeight);
		bottomButtonBounds.offsetTo(textLeft - DisplayUtils.getInstance().dpToPx(2f),
				textTop + bottomTextBounds.height()
						+ DisplayUtils.getInstance().dpToPx(10f));
		bottomButton.layout((int) bottomButtonBounds.left,
				(int) bottomButtonBounds.top, (int) bottomButtonBounds.right,
				(int) bottomButtonBounds.bottom);
		bottomRects.add(bottomButtonBounds);
	}

	// 2 步 draw
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Painting before super.dispatchDraw puts the backgrounds and arcs under the child views.
		drawBackground(canvas);
		drawTopArc(canvas);
		drawBottomArc(canvas);
		super.dispatchDraw(canvas);
	}

	/**
	 * The 50/75 boundaries match colorForLevel with threshold 2, used for the top value.
	 */
	public void setTopCenterImage(int storePercent) {
		Drawable icon;
		if (storePercent < 50) {
			icon = ContextCompat.getDrawable(this.getContext(),
					R.mipmap.hp_fast_icon);
		} else if (storePercent < 75) {
			icon = ContextCompat.getDrawable(this.getContext(),
					R.mipmap.hp_caution_icon);
		} else {
			icon = ContextCompat.getDrawable(this.getContext(),
					R.mipmap.hp_danger_icon);
		}
		topIcon.setImageDrawable(icon);
	}

	/**
	 * The 60/80 boundaries match the memory thresholds of colorForLevel and statusText.
	 */
	public void setBottomCenterImage(int memory) {
		Drawable drawable;
		if (memory < 60) {
			drawable = ContextCompat.getDrawable(this.getContext(),
					R.mipmap.home_pb_fast_icon);
		} else if (memory < 80) {
			drawable = ContextCompat.getDrawable(this.getContext(),
					R.mipmap.home_pb_caution_icon);
		} else {
			drawable = ContextCompat.getDrawable(this.getContext(),
					R.mipmap.home_pb_icon);
		}
		bottomIcon.setImageDrawable(drawable);
	}

	public void setJunkPercent(int percent) {
		this.topPercentText.setText(String.valueOf(percent));
		this.topPercentSymbol.setText("%");
		// topValue is set first, so From equals To here and the progress spring leaves topValue
		// unchanged. Only after a visibility change resets From to 0 does the arc sweep up to the
		// value.
		this.topValue = percent;
		this.topValueFrom = this.topValue;
		this.topValueTo = percent;
		this.topProgressSpring.setCurrentValue(0.0);
		this.topProgressSpring.setEndValue(1.0);
		// Threshold 2 selects the 50/75 colour boundaries for the top arc.
		this.topColorTo = colorForLevel(percent, 2);
		// The colour spring is restarted only when the target differs; setAtRest stops any running
		// sweep before it is run again from 0 to 1.
		if (this.topColor != this.topColorTo) {
			this.topColorSpring.setAtRest().setCurrentValue(0.0).setEndValue(1.0);
		}
		this.topButton.setBackgroundResource(buttonBackgroundForLevel(percent,
				2));
	}

	public void setTopText(String bigNumber, String verb) {
		// The stored strings feed the width measurement in layoutTopViews; setting them does not
		// relayout by itself, which is why setHomePage ends with requestLayout.
		this.topSubTextValue = bigNumber;
		topSubText.setText(bigNumber);
		this.topButtonText = verb;
		topButton.setText(verb);
	}

	public void setBottomText(String bigNumber, String verb) {
		this.bottomTextValue = bigNumber;
		bottomText.setText(bigNumber);
		this.bottomButtonText = verb;
		bottomButton.setText(verb);
	}

	public void setMemoryPercent(int percent) {
		this.memoryValue = percent;
		this.memoryValueFrom = this.memoryValue;
		this.memoryValueTo = percent;
		this.memoryProgressSpring.setCurrentValue(0.0);
		this.memoryProgressSpring.setEndValue(1.0);
		// Threshold 1 selects the 60/80 colour boundaries for the memory arc.
		this.memoryColorTo = colorForLevel(percent, 1);
		if (this.memoryColor != this.memoryColorTo) {
			this.memoryColorSpring.setAtRest().setCurrentValue(0.0).setEndValue(1.0);
		}
		this.bottomButton.setBackgroundResource(buttonBackgroundForLevel(
				percent, 1));
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	// 3. 步event
	public boolean onTouch(View v, MotionEvent e) {
		if (MotionEvent.ACTION_DOWN == e.getAction()) {
			touching = true;
			touchDownX = e.getX();
			touchDownY = e.getY();
			// A FlagHolder(false) is posted on the default EventBus on every down, before any hit
			// test.
			FlagHolder flag = new FlagHolder(false);
			de.greenrobot.event.EventBus.getDefault().post(flag);
			for (int i = 0; i < topRects.size(); i++) {
				RectF r = (RectF) topRects.get(i);
				// The shrink targets 90 percent of the resting size, for example 300 to 270, and
				// starts from the current animated size so a quick second press continues
				// smoothly.
				if (r.contains(touchDownX, touchDownY)
						&& r.contains(touchDownX, touchDownY)) {
					topPressed = true;
					topRadiusFrom = topRadiusCurrent;
					topRadiusTo = topRadius * 0.9f;
					topRadiusSpring.setAtRest().setCurrentValue(0.0).setEndValue(1.0);
					break;
				}
			}
			// The bottom list is checked separately from the top one, so a point inside rects of
			// both lists presses both arcs.
			for (int i = 0; i < bottomRects.size(); i++) {
				RectF r = (RectF) bottomRects.get(i);
				if (r.contains(touchDownX, touchDownY)
						&& r.contains(touchDownX, touchDownY)) {
					bottomPressed = true;
					bottomRadiusFrom = bottomRadiusCurrent;
					bottomRadiusTo = bottomRadius * 0.9f;
					bottomRadiusSpring.setAtRest().setCurrentValue(0.0).setEndValue(1.0);
					break;
				}
			}
		}
		// An up or a cancel releases the pressed state.
		if (MotionEvent.ACTION_CANCEL == e.getAction() || MotionEvent.ACTION_UP == e.getAction()) {
			touching = false;
			// The size is restored on every release, also when the shrink has not moved it yet.
			if (topPressed) {
				topPressed = false;
				topRadiusFrom = topRadiusCurrent;
				topRadiusTo = topRadius;
				topRadiusSpring.setAtRest().setCurrentValue(0.0).setEndValue(1.0);
			}
			if (bottomPressed) {
				bottomPressed = false;
				bottomRadiusFrom = bottomRadiusCurrent;
				bottomRadiusTo = bottomRadius;
				bottomRadiusSpring.setAtRest().setCurrentValue(0.0).setEndValue(1.0);
			}
			// A click fires only on an up whose point and the down point fall in the same rect, so
			// dragging out or a cancel fires nothing.
			if (listener != null && MotionEvent.ACTION_UP == e.getAction()) {
				float x = e.getX();
				float y = e.getY();
				for (int i = 0; i < topRects.size(); i++) {
					RectF r = (RectF) topRects.get(i);
					if (r.contains(x, y) && r.contains(touchDownX, touchDownY)) {
						listener.onExpand();
						break;
					}
				}
				for (int i = 0; i < bottomRects.size(); i++) {
					RectF r = (RectF) bottomRects.get(i);
					if (r.contains(x, y) && r.contains(touchDownX, touchDownY)) {
						listener.onCollapse();
						break;
					}
				}
			}
			// Redraws once after release; the radius springs keep invalidating as they move.
			invalidate();
		}
		// Returning true consumes every event, which keeps later move and up events coming to this
		// listener after a down.
		return true;
	}

	// 4.步draw
	@Override
	public void onSpringAtRest(Spring spring) {
		// Only the colour springs commit To into From when they settle; the radius and progress
		// endpoints are set by their callers before each run.
		if (this.topColorSpring == spring) {
			this.topColorFrom = this.topColorTo;
		} else if (this.memoryColorSpring == spring) {
			this.memoryColorFrom = this.memoryColorTo;
		}
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		if (this.topColorSpring == spring) {
			float springValue = (float) spring.getCurrentValue();
			// Skipped when From equals To. Example: from blue (80,154,220) to red (193,60,63) at
			// spring value 0.5, the truncated channels give (136,107,141).
			if (this.topColorFrom != this.topColorTo) {
				int red = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0, Color
						.red(this.topColorFrom), Color.red(this.topColorTo));
				int green = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0, Color
						.green(this.topColorFrom), Color.green(this.topColorTo));
				int blue = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0, Color
						.blue(this.topColorFrom), Color.blue(this.topColorTo));
				this.topColor = Color.rgb(red, green, blue);
			}
		} else if (this.memoryColorSpring == spring) {
			float springValue = (float) spring.getCurrentValue();
			if (this.memoryColorFrom != this.memoryColorTo) {
				int red = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0, Color
						.red(this.memoryColorFrom), Color
						.red(this.memoryColorTo));
				int green = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0, Color
						.green(this.memoryColorFrom), Color
						.green(this.memoryColorTo));
				int blue = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0, Color
						.blue(this.memoryColorFrom),
						Color.blue(this.memoryColorTo));
				this.memoryColor = Color.rgb(red, green, blue);
			}
		} else if (this.bottomRadiusSpring == spring) {
			float springValue = (float) spring.getCurrentValue();
			// The int cast truncates each step. Once Current reaches To, further updates are
			// skipped until a touch sets new endpoints.
			if (bottomRadiusCurrent != bottomRadiusTo) {
				bottomRadiusCurrent = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0,
						bottomRadiusFrom, bottomRadiusTo);
				// Resizes about the fixed centre: it moves the rect to the origin, sets a square
				// of the current side and moves it back.
				float dx = bottomArc.centerX();
				float dy = bottomArc.centerY();
				bottomArc.offset(-dx, -dy);
				bottomArc.left = -bottomRadiusCurrent / 2f;
				bottomArc.top = -bottomRadiusCurrent / 2f;
				bottomArc.right = bottomRadiusCurrent / 2f;
				bottomArc.bottom = bottomRadiusCurrent / 2f;
				bottomArc.offset(dx, dy);
			}
		} else if (this.topRadiusSpring == spring) {
			float springValue = (float) spring.getCurrentValue();
			if (topRadiusCurrent != topRadiusTo) {
				topRadiusCurrent = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0,
						topRadiusFrom, topRadiusTo);
				float dx = topArc.centerX();
				float dy = topArc.centerY();
				topArc.offset(-dx, -dy);
				topArc.left = -topRadiusCurrent / 2f;
				topArc.top = -topRadiusCurrent / 2f;
				topArc.right = topRadiusCurrent / 2f;
				topArc.bottom = topRadiusCurrent / 2f;
				topArc.offset(dx, dy);
			}
		} else if (this.topProgressSpring == spring) {
			float springValue = (float) spring.getCurrentValue();
			// With From and To equal, for example after a plain setMemoryPercent, the value stays
			// put and only the redraw happens.
			if (this.topValueFrom != this.topValueTo) {
				this.topValue = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0,
						this.topValueFrom, this.topValueTo);
			}
		} else if (this.memoryProgressSpring == spring) {
			float springValue = (float) spring.getCurrentValue();
			if (this.memoryValueFrom != this.memoryValueTo) {
				this.memoryValue = (int) SpringUtil.mapValueFromRangeToRange(springValue, 0.0, 1.0,
						this.memoryValueFrom, this.memoryValueTo);
			}
		}
		invalidate();
	}

	@Override
	public void onSpringActivate(Spring spring) {

	}

	@Override
	public void onSpringEndStateChange(Spring spring) {

	}

	public void setListener(ExpandCollapseListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onVisibilityChanged(View view, int visibility) {
		super.onVisibilityChanged(view, visibility);
		// Each time the view becomes visible, both progress arcs sweep up again from 0 to their
		// current targets.
		if (visibility == View.VISIBLE) {
			this.memoryValueFrom = 0;
			this.memoryProgressSpring.setCurrentValue(0.0);
			this.memoryProgressSpring.setEndValue(1.0);
			this.topValueFrom = 0;
			this.topProgressSpring.setCurrentValue(0.0);
			this.topProgressSpring.setEndValue(1.0);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Same replay when the window becomes visible again.
		if (visibility == View.VISIBLE) {
			this.memoryValueFrom = 0;
			this.memoryProgressSpring.setCurrentValue(0.0);
			this.memoryProgressSpring.setEndValue(1.0);
			this.topValueFrom = 0;
			this.topProgressSpring.setCurrentValue(0.0);
			this.topProgressSpring.setEndValue(1.0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left;
		int h = bottom - top;
		// layoutSizes must be filled before the two layout methods read them; the paths depend
		// only on w and h.
		for (CardSegment segment : CardSegment.values()) {
			this.layoutSizes[segment.ordinal()] = this.layoutWeights[segment
					.ordinal()]
					/ this.totalWeight * h;
		}
		layoutTopViews(w, h);
		layoutBottomViews(w, h);
		buildTopPath(w, h);
		buildBottomPath(w, h);
	}

    // 读取内存与存储占用并刷新界面
    public void setHomePage()
    {
        // Reads memory and storage figures, then pushes them through the setters, which only set
        // targets and start springs.
        Logger.log("setHomePage begin");
        long memoryAvailSystem = BaseInfoBuilder.getAvailableMemory(
                getContext());
        float memoryTotalSystem = BaseInfoBuilder.getTotalMemory();
        // Example: total 4,000,000 and available 1,000,000 give 75, which is orange for memory
        // (60/80) and truncated to 75 by the int casts below.
        float percentUsed = (memoryTotalSystem - memoryAvailSystem) / memoryTotalSystem * 100f;

        // Divides by 1024 twice and truncates to two decimals.
        float memoryUsed = (int) ((memoryTotalSystem - memoryAvailSystem) / 1024f / 1024f * 100f) / 100f;

        float memoryTotal = (int) (memoryTotalSystem / 1024f / 1024f * 100f) / 100f;

        setMemoryPercent((int) percentUsed);
        setBottomText(statusText((int) percentUsed), getResources()
                .getString(R.string.phone_boost));
        setBottomCenterImage((int) percentUsed);

        float storeTotal = BaseInfoBuilder.getTotalStorage();
        float storeFree = BaseInfoBuilder.getFreeStorage();
        // Example: 25 free of 100 gives 75, which is red and uses the danger icon because the
        // 50/75 checks need values below 75.
        float storePercentUsed = (1.0f - storeFree / storeTotal) * 100.0f;
        setJunkPercent(((int) (storePercentUsed)));
        // The sub text reads used/total, each size formatted by SizeFormatter with argument 2.
        setTopText(SizeFormatter.formatSize((storeTotal - storeFree), 2) + "/" + SizeFormatter.formatSize(storeTotal, 2), getResources().getString(R.string.junk_clean));
        setTopCenterImage((int) (storePercentUsed));
        Logger.log("setHomePage end");
        // The column widths and positions depend on the new texts and values, so layout has to run
        // again.
        requestLayout();
    }
}
