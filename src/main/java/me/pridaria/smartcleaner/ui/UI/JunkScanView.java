/*
 * Shows a running junk scan by listening to the scanner as a ProgressCallback while attached. Path
 * text, a progress bar scaled by percent, and running totals update the header, the per-category
 * rows of the adapter and the header colour through updateSize. Category summaries mark adapter
 * rows complete, and the final container tells the dispatcher whether anything was found, unless
 * the user pressed stop. A SimpleToken event resets the header and rows for a new scan. Hiding the
 * view stops the colour animations and posts a LevelHolder built from the last total.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.Controls.StatusColors;
import me.pridaria.smartcleaner.ui.adapter.JunkScanAdapter;
import me.pridaria.smartcleaner.ui.animation.BackgroundColorAnimatorSet;
import me.pridaria.smartcleaner.ui.event.LevelHolder;
import me.pridaria.smartcleaner.ui.event.SimpleToken;
import me.pridaria.smartcleaner.ui.junk.JunkScanInfoContainer;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ProgressCallback;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.SizeFormatter;

public class JunkScanView extends RelativeLayoutContentView implements ViewAnimationController, ProgressCallback {

    private ListView listView;
    private JunkScanAdapter adapter;
    private TextView sizeText;
    private TextView pathText;
    private TextView unitText;
    private ImageView progressBar;
    private LinearLayout headerLayout;
    /**
     * Categories whose summary has arrived; onSummary checks it for both cache kinds before
     * marking the shared cache row.
     */
    private List scannedTypes;
    /**
     * Last total in bytes; updateSize compares it with the new value to detect a threshold
     * crossing.
     */
    private long scannedSize = 0;
    private BackgroundColorAnimatorSet headerAnimator;

    /**
     * Set by the stop button; stops onItem from reporting a completion or no-junk event.
     */
    boolean stopRequested = false;
    /**
     * Set when the final container arrives, so a later stop press no longer calls the scanner.
     */
    boolean scanFinished = false;
    /**
     * Mirrors visibility; while false, totals are still recorded but no colour animation runs.
     */
    boolean active = true;
    /**
     * Each warning colour plays at most once until setVisible(true) re-arms both flags.
     */
    boolean yellowWarningPending = true;
    boolean redWarningPending = true;
    /**
     * Counts cache summaries (application and system); it is reset in setVisible and read in
     * onSummary.
     */
    private int completedCount = 0;

    public JunkScanView(Context context) {
        this(context, null);
    }

    public JunkScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the bar horizontally from its left edge with i as a percentage: 50 makes it half
     * width, and it grows to the right.
     */
    private void setProgress(int i) {
        if (progressBar != null) {
            progressBar.setPivotX(progressBar.getLeft());
            progressBar.setPivotY((progressBar.getTop() + progressBar.getBottom())/2);
            progressBar.setScaleX(i / 100f);
        }
    }

    @Override
    public void onStart() {
        // Resets the total at scan start so the threshold checks measure crossings from zero.
        scannedSize = 0;
    }

    @Override
    public void onScanResult(FileItem info) {
        // A null or empty path leaves the previous path on screen.
        if (info.path != null && !info.path.isEmpty()) {
            pathText.setText(info.path);
        }
    }

    @Override
    public void onProgress(float value) {
        // The cast truncates, so 42.9 percent draws as 42.
        this.setProgress((int) value);
    }

    // the header turns yellow above 100 MB and red above 300 MB
    public void updateSize(long value) {
        if (active) {
            // Example: going from 90 MB to 120 MB crosses 104857600 bytes and plays blue to yellow
            // once; a single jump past both thresholds turns from yellow on to red at once.
            if (scannedSize < 100 * 1024 * 1024 && value >= 100 * 1024 * 1024 && yellowWarningPending) {
                int colorFrom = getResources().getColor(R.color.common_blue);
                int colorTo = getResources().getColor(R.color.common_yellow);
                headerAnimator.animateAll(colorFrom, colorTo, 1500);
                yellowWarningPending = false;
            }
            if (scannedSize < 300 * 1024 * 1024 && value >= 300 * 1024 * 1024 && redWarningPending) {
                int colorFrom = getResources().getColor(R.color.common_yellow);
                int colorTo = getResources().getColor(R.color.common_red);
                headerAnimator.animateAll(colorFrom, colorTo, 1501);
                redWarningPending = false;
            }
        }
        // Stored after both checks, so each check compares against the previous value, not the new
        // one.
        scannedSize = value;
    }

    @Override
    public void onStats(long total, long appCache, long residual, long temporary, long pkg, long largefile, long ad) {
        // Colour checks run on the raw byte total; the text and unit are formatted from the same
        // value.
        updateSize(total);
        if (sizeText != null) {
            sizeText.setText(SizeFormatter.formatNumber(total, 0));
        }
        if (unitText != null) {
            unitText.setText(SizeFormatter.formatUnit(total));
        }

        // Only these six categories receive sizes; system cache has no size row here.
        adapter.updateSize(CleanCategory.APPLICATION_CACHE, appCache);
        adapter.updateSize(CleanCategory.RESIDUAL, residual);
        adapter.updateSize(CleanCategory.TEMPORARY, temporary);
        adapter.updateSize(CleanCategory.PACKAGE, pkg);
        adapter.updateSize(CleanCategory.AD, ad);
        adapter.updateSize(CleanCategory.LARGE_FILE, largefile);
    }

    @Override
    public void onSummary(CleanCategory type) {
        // Both cache categories share the APPLICATION_CACHE row, which completes once both
        // summaries have arrived; the other five listed categories complete on their own summary.
        // Any other category is recorded in scannedTypes but changes no row.
        boolean dataChanged = false;
        scannedTypes.add(type);

        switch (type) {
            case APPLICATION_CACHE:
            case SYSTEM_CACHE:
                completedCount++;
                if (scannedTypes.contains(CleanCategory.APPLICATION_CACHE) && scannedTypes.contains(CleanCategory.SYSTEM_CACHE)){
                    // completedCount is bumped by each of the two cache summaries of this scan, so
                    // the row is marked on the second.
                    if (completedCount == 2) {
                        adapter.markComplete(CleanCategory.APPLICATION_CACHE);
                    }
                    dataChanged = true;
                }
                break;
            case RESIDUAL:
            case TEMPORARY:
            case PACKAGE:
            case LARGE_FILE:
            case AD:
                adapter.markComplete(type);
                dataChanged = true;
                break;
        }

        if (dataChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItem(final JunkScanInfoContainer item) {
        // Set before any deferral, so a stop press during the slide-in animation does not call the
        // scanner.
        scanFinished = true;
        // The dispatcher drops events while a screen slides in, so a scan that ends before this
        // screen is in place reports once the slide is over.
        Animator showAnimator = getShowAnimator();
        // While the show animation runs, a one-shot listener removes itself at the end and replays
        // this call with the same container.
        if (showAnimator.isRunning()) {
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    onItem(item);
                }
            });
            return;
        }
        if (!stopRequested) {
            // A total of zero or less counts as nothing found.
            if (item.getTotalSize() <= 0) {
                UiDispatcher.getInstance().onViewEvent(this, EventType.JUNK_SCAN_NOJUNK);
            } else {
                UiDispatcher.getInstance().onViewEvent(this, EventType.JUNK_SCAN_VIEW_COMPLETE);
            }
        }
    }

    @Override
    public void setVisible(boolean v) {
        super.setVisible(v);
        // Resetting the counter on both show and hide starts cache completion counting afresh for
        // each appearance.
        active = v;
        completedCount = 0;
        if (v) {
            // Showing restores the base colour and re-arms both warnings.
            headerLayout.setBackgroundColor(getResources().getColor(R.color.common_blue));
            yellowWarningPending = true;
            redWarningPending = true;
        } else {
            headerAnimator.cancelAll();
            // The byte total is divided by 1024 before StatusColors picks a level, and the level
            // is posted to other EventBus subscribers.
            int level = StatusColors.getInstance().colorForSize(scannedSize / 1024);
            de.greenrobot.event.EventBus.getDefault().post(new LevelHolder(level));
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void init() {
        // The ready guard makes the inflation and font loading below happen once per view.
        if (ready) {
            return;
        }

        inflate(getContext(), R.layout.junk_scan_view, this);
        listView = (ListView) findViewById(R.id.junk_scan_view_listview);
        if (listView != null) {
            adapter = new JunkScanAdapter(getContext());
            listView.setAdapter(adapter);
        }

        headerLayout = (LinearLayout) findViewById(R.id.junk_scan_view_header);
        sizeText = (TextView) findViewById(R.id.junk_scan_view_header_number);
        pathText = (TextView) findViewById(R.id.junk_scan_view_header_path);
        unitText = (TextView) findViewById(R.id.junk_scan_view_header_unit);
        progressBar = (ImageView) findViewById(R.id.junk_scan_view_header_processbar);

        headerAnimator = new BackgroundColorAnimatorSet();
        // The header and the title bar change colour together through one animator set.
        headerAnimator.add(headerLayout);
        headerAnimator.add(findViewById(R.id.title_bar));

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTPro-ThEx.ttf");
        sizeText.setTypeface(typeface);
        DisplayUtils.getInstance().applyTextColors(sizeText, 0x3FFFFFFF, 0xCDFFFFFF);
        DisplayUtils.getInstance().applyTextColors(unitText, 0x3FFFFFFF, 0xCDFFFFFF);
        DisplayUtils.getInstance().applyTextColors(pathText, 0x9AFFFFFF, 0x9AFFFFFF);

        Button stopButton = (Button) findViewById(R.id.junk_scan_view_button);
        if (stopButton != null) {
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set even after the scan has finished, which still suppresses a deferred
                    // onItem report; the scanner is stopped only while scanning.
                    stopRequested = true;
                    if (!scanFinished) {
                        UiDispatcher.getInstance().onViewEvent(JunkScanView.this, EventType.JUNK_SCAN_VIEW_STOP);
                        JunkScanner.getInstance().stop();
                    }
                }
            });
        }

        scannedTypes = new ArrayList<>();
        setBackgroundResource(R.color.junkcleanview_backcolor);

        super.init();
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.JUNK_SCAN_VIEW;
    }

    @Override
    public void refresh() {
        // Refreshing this view means stopping any scan in progress.
        JunkScanner.getInstance().stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UiDispatcher.getInstance().registerView(this);
        // Receives scanner callbacks only while attached; detaching removes the listener.
        JunkScanner.getInstance().addListener(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiDispatcher.getInstance().unregisterView(this);
        JunkScanner.getInstance().removeListener(this);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @de.greenrobot.event.Subscribe(threadMode = de.greenrobot.event.ThreadMode.MainThread)
    public void onEventMainThread(SimpleToken token) {
        init();
        stopRequested = false;
        scanFinished = false;

        if (sizeText != null) {
            sizeText.setText("0");
        }

        if (pathText != null) {
            pathText.setText("");
        }

        setProgress(0);
        // Clears the progress of every row, and notifyDataSetChanged redraws the list.
        adapter.resetAll();
        adapter.notifyDataSetChanged();
    }
}
