/*
 * Shows the memory-clean screen: scan results arrive through onData into a MemoryAdapter list, the
 * header shows the selected size and tints the background by it, and the clean button sends the
 * selected items to ScanController while a rocket animation plays. init wires the layout, adapter
 * and button, and onAttachedToWindow registers the view with UiDispatcher, JunkScanner and
 * ScanController. onPause clears the list and resets the header, onData fills the list, and
 * onStart loads the adapter and shows the total. animationPending is shared by the rocket's end
 * listener, stopAnimation, onPause and startRocketAnimation, and decides whether a finished rocket
 * reports ANIM_AFTER_MEMORY_CLEAN.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import de.greenrobot.event.EventBus;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.ui.Controls.PinnedSectionListView;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.Controls.StatusColors;
import me.pridaria.smartcleaner.ui.Controls.StickyLayout2;
import me.pridaria.smartcleaner.ui.adapter.MemoryAdapter;
import me.pridaria.smartcleaner.ui.adapter.MemoryCleanCallback;
import me.pridaria.smartcleaner.ui.animation.AnimationQueue;
import me.pridaria.smartcleaner.ui.animation.BackgroundColorAnimatorSet;
import me.pridaria.smartcleaner.ui.event.DurationHolder;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.junk.ScanController;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.TaskCallback;
import me.pridaria.smartcleaner.ui.view.TaskListener;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.Analytics;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.Logger;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class MemorySpeedupView extends RelativeLayoutContentView implements MemoryCleanCallback, ViewAnimationController, TaskCallback, TaskListener {

    /**
     * True means the next rocket animation end should fire the after-clean event; stopAnimation
     * clears it, and the end listener, onPause or the next rocket start sets it back.
     */
    boolean animationPending = true;
    /**
     * Created in init; its selection feeds the header text, the clean button state, and the list
     * and size handed on by postMemoryCleaned.
     */
    MemoryAdapter adapter;
    /**
     * Mirrors the last setVisible value; onStart does nothing while it is false.
     */
    private boolean cleanEnabled = true;
    private TextView numberText;
    private TextView describeText;
    private TextView unitText;
    private ImageView rocketImage;
    private RelativeLayout animateLayout;
    /**
     * Groups the sticky layout and the title bar so updateCleanProgress recolors both together.
     */
    private BackgroundColorAnimatorSet waveAnimator;
    private ProgressBar progressBar;
    /**
     * Rebuilt by each startRocketAnimation; the instance made in init gives stopAnimation, reached
     * through refresh, an animation to cancel before any rocket has run.
     */
    private TranslateAnimation rocketAnimation;
    private Button cleanButton;
    private StickyLayout2 stickyLayout;
    private AnimationQueue cleanState = new AnimationQueue();
    private PinnedSectionListView contentList;

    public MemorySpeedupView(Context context) {
        this(context, null);
    }

    public MemorySpeedupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // mode 1 animates the background towards the size color, 2 resets it to blue, 3 cancels the animation
    private void updateCleanProgress(double selectedSize, int mode) {
        // Any positive size enables the clean button; zero, as passed by onPause, disables it.
        if (selectedSize > 0) {
            this.setCleanStatus(true);
        } else {
            this.setCleanStatus(false);
        }

        // The size is scaled by 1024 before SizeFormatter splits it into number and unit, so 1.5
        // is formatted from 1536.
        numberText.setText(String.valueOf(SizeFormatter.formatNumber(selectedSize * 1024, 0)));
        unitText.setText(SizeFormatter.formatUnit(selectedSize * 1024));

        int blueColor = getResources().getColor(R.color.common_blue);

        // Mode 0, as passed by onSelectionChanged, only updates the text and leaves the background as
        // it is.
        if (mode == 1) {
            // Fades from blue toward the color StatusColors picks for this size, with 2000 passed
            // as the duration.
            waveAnimator.animateAll(blueColor, StatusColors.getInstance().colorForSize(selectedSize), 2000);
        } else if (mode == 2) {
            waveAnimator.setColorAll(blueColor);
        } else if (mode == 3) {
            waveAnimator.cancelAll();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not move
     * the views around it.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        // Mode 1 starts the background fade from the blue that onPause left in place, and the
        // progress bar shown by onPause is hidden again.
        if (ready && cleanEnabled) {
            // The whitelist's checks are restored first, so the header shows the size selected.
            adapter.loadData();
            updateCleanProgress(adapter.getSelectedSize(), 1);
            adapter.refreshData(true);
            Analytics.logEvent("memoryview_complete");
            setProgressVisible(false);
        }
    }

    @Override
    public void onError(int id, Exception e) {
    }

    @Override
    public void onMessage(String message) {
        Logger.log("killerproc", message);
    }

    @Override
    public void onData(CleanItem item) {
        // Items of size 1 or less are dropped, as is any data that arrives before init.
        if (ready && item.size > 1) {
            adapter.addItem(item);
        }
    }


    @Override
    public void setVisible(boolean s) {
        super.setVisible(s);
        // Stored for onStart; the button is re-enabled whatever the current selection, and item
        // clicks follow the visibility.
        this.cleanEnabled = s;
        this.setCleanStatus(true);
        adapter.setClickEnabled(s);
        if (s) {
            rocketImage.setBackgroundResource(R.drawable.aut_pb_rocket);
        } else {
            // Resource id 0 removes the rocket background while the view is hidden.
            rocketImage.setBackgroundResource(0);
        }
    }

    @Override
    public void onKillError(int id, Exception e) {

    }

    @Override
    public void onKillPause() {

    }

    @Override
    public void onPause() {
        // Resets for a new scan: the list is emptied, the header drops to zero with a blue
        // background and a disabled button, and the progress bar stays shown until onStart.
        if (ready) {
            animationPending = true;
            adapter.clearItems();
            updateCleanProgress(0.0D, 2);
            adapter.notifyDataSetChanged();
            setProgressVisible(true);
        }
    }

    @Override
    public void onKillResume() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onKillStop() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onKillComplete() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSelectionChanged() {
        // Reached through the adapter, which holds this view as its callback; the header number
        // and button follow the new selected size.
        updateCleanProgress(adapter.getSelectedSize(), 0);
    }

    @Override
    public void onKillStart() {

    }

    @Override
    public void init() {
        // Guarded by the inherited ready flag, so inflation and wiring happen only while it is
        // false; super.init() comes last, after every field is set.
        if (!ready) {
            inflate(getContext(), R.layout.memory_speedupn_view, this);

            contentList = (PinnedSectionListView) findViewById(R.id.id_stickylayout_content);
            stickyLayout = (StickyLayout2) findViewById(R.id.memory_view_sticky_layout);
            numberText = (TextView) findViewById(R.id.memory_view_number);
            describeText = (TextView) findViewById(R.id.memory_view_select_describe);
            unitText = (TextView) findViewById(R.id.memory_view_unit);
            rocketImage = (ImageView) findViewById(R.id.memory_view_rocket);
            animateLayout = (RelativeLayout) findViewById(R.id.memory_view_animate);
            cleanButton = (Button) findViewById(R.id.memory_view_ontapcooling);

            waveAnimator = new BackgroundColorAnimatorSet();
            waveAnimator.add(stickyLayout);
            waveAnimator.add(findViewById(R.id.title_bar));

            progressBar = (ProgressBar) findViewById(R.id.memory_view_progressbar);


            // The other callbacks use this adapter: onStart, onPause and onData check ready first,
            // while setVisible expects init to have run already.
            this.adapter = new MemoryAdapter(getContext());
            contentList.setAdapter(this.adapter);

            // The adapter gets this view both as the target of its CPU click listener and as its
            // MemoryCleanCallback.
            adapter.setCpuClickListener(new MemorySpeedupClickListener(this));
            adapter.setCallback(this);

            setupViews();
            // If animateLayout has not been laid out yet its height is 0 here;
            // startRocketAnimation builds a new animation from the height at that time.
            rocketAnimation = new TranslateAnimation(0, 0, animateLayout.getHeight(), 0);


            contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.MEMORY_SPEEDUP_VIEW;
    }

    @Override
    public void refresh() {
        // Refreshing stops both the rocket and the background fade, so the stopped rocket reports
        // no after-clean event.
        stopAnimation();
    }

    void setupViews() {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A clean runs in this order: item clicks off, selected items sent to
                // ScanController with their size posted, rocket started, button disabled until a
                // positive selection or setVisible enables it again.
                adapter.setClickEnabled(false);
                postMemoryCleaned();
                startRocketAnimation();
                setCleanStatus(false);
            }
        });

        Typeface headerTypeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/HelveticaNeueLTPro-ThEx.ttf");

        // Only the number takes the asset font; the unit and description keep their own typeface.
        numberText.setTypeface(headerTypeface);
        DisplayUtils.getInstance().applyTextColors(numberText, 0x3fffffff, 0xcdffffff);
        DisplayUtils.getInstance().applyTextColors(unitText, 0x3fffffff, 0xcdffffff);
        DisplayUtils.getInstance().applyTextColors(describeText, 0x9affffff, 0x9affffff);
        // The sticky header can shrink no lower than 85 dp, converted to pixels for this screen.
        stickyLayout.setMinHeaderHeight(DisplayUtils.getInstance().dpToPx(85));
    }

    /**
     * Stops the background fade, sends MEMROY_CPU_COOLING to UiDispatcher, then starts the CPU
     * scan on JunkScanner.
     */
    public void startCpuCooling() {
        waveAnimator.cancelAll();
        UiDispatcher.getInstance().onViewEvent(this, EventType.MEMROY_CPU_COOLING);
        JunkScanner.getInstance().startCpuScan();
    }

    /**
     * Called from the rocket's end listener while animationPending is still true.
     */
    public void registerCleanEvent() {
        UiDispatcher.getInstance().onViewEvent(this, EventType.ANIM_AFTER_MEMORY_CLEAN);
    }

    public void postMemoryCleaned() {
        List<String> items = adapter.getSelectedItems();
        ScanController.getInstance().startScan(items);
        // The selected size is cast to long for DurationHolder, dropping its fraction, so 2.7
        // posts 2 and anything below 1 posts 0.
        EventBus.getDefault().post(new DurationHolder((long) adapter.getSelectedSize()));
    }

    public void startRocketAnimation() {
        // Each call builds a new animation that starts the layout one layout-height below its
        // place and moves it up to rest, accelerating, over 2000 ms.
        rocketAnimation = new TranslateAnimation(0, 0, animateLayout.getHeight(), 0);
        rocketAnimation.setInterpolator(new AccelerateInterpolator());
        rocketAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // a stopped animation only re-arms the flag instead of moving on
                if (animationPending)
                    registerCleanEvent();
                else
                    animationPending = true;
            }
        });
        rocketAnimation.setDuration(2000);
        // A stop while no rocket ran calls no end listener, so the flag is set back here.
        animationPending = true;
        animateLayout.startAnimation(rocketAnimation);
    }

    public void stopAnimation() {
        // The flag is cleared before cancel so the end listener, which cancel can trigger, sees it
        // false and sends no event.
        animationPending = false;
        rocketAnimation.cancel();
        waveAnimator.cancelAll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here is undone in onDetachedFromWindow, so the dispatcher and both
        // scanners let go of this view once it leaves the window.
        UiDispatcher.getInstance().registerView(this);
        JunkScanner.getInstance().addListener(this);
        ScanController.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiDispatcher.getInstance().unregisterView(this);
        JunkScanner.getInstance().removeListener(this);
        ScanController.getInstance().removeListener(this);
    }

    /**
     * The enabled and disabled states differ in both clickability and background drawable.
     */
    public void setCleanStatus(boolean status) {
        cleanButton.setEnabled(status);
        if (status) {
            cleanButton.setBackgroundResource(R.drawable.clean_button_background);
        } else {
            cleanButton.setBackgroundResource(R.drawable.stop_scan_button_background);
        }
    }
}
