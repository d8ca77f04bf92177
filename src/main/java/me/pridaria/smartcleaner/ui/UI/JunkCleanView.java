/*
 * Junk clean screen that lists a scanned JunkScanInfoContainer in a pinned-section list, shows the
 * selected total in a sticky header, and deletes the checked files. Results arrive through onItem,
 * because the view is a JunkScanner listener while it is attached; each result replaces the
 * adapter in bindData. Clicking a row either expands a group in place or posts a KeyPair event.
 * Checkbox clicks go through onScanItem, which updates the selected size and the clean button. The
 * clean button posts the size and a clean event, then deletes the collected files on a background
 * thread.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.ui.Controls.PinnedSectionListView;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.Controls.StickyLayout2;
import me.pridaria.smartcleaner.ui.adapter.JunkAdapter;
import me.pridaria.smartcleaner.ui.animation.BackgroundColorAnimatorSet;
import me.pridaria.smartcleaner.ui.event.KeyHolder;
import me.pridaria.smartcleaner.ui.event.KeyPair;
import me.pridaria.smartcleaner.ui.event.KeyValuesHolder;
import me.pridaria.smartcleaner.ui.event.LevelHolder;
import me.pridaria.smartcleaner.ui.event.MillisHolder;
import me.pridaria.smartcleaner.ui.ListItem.ScanListItem;
import me.pridaria.smartcleaner.ui.junk.CheckboxState;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.junk.JunkDeleteModel;
import me.pridaria.smartcleaner.ui.junk.JunkScanInfoContainer;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.junk.NodeType;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ProgressCallback;
import me.pridaria.smartcleaner.ui.view.ScanListener;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.DisplayUtils;
import me.pridaria.smartcleaner.utils.Logger;
import me.pridaria.smartcleaner.utils.SizeFormatter;
import bolts.Task;

/**
 * 垃圾清理View
 */
public class JunkCleanView extends RelativeLayoutContentView implements ViewAnimationController, ProgressCallback, ScanListener {

    private BackgroundColorAnimatorSet stickyController;
    private PinnedSectionListView listView;
    private RelativeLayout topLayout;
    private StickyLayout2 stickyLayout;
    private TextView totalSizeText;
    private TextView selectedSizeText;
    private TextView unitText;
    private Button cleanButton;
    private JunkScanInfoContainer data;
    /**
     * Set on each show. The first click on a checked item after that shows a toast and then clears
     * this flag.
     */
    private boolean toastPending;
    /**
     * Null until the first bindData; the click handlers and event subscribers below dereference
     * it.
     */
    JunkAdapter adapter;


    public JunkCleanView(Context context) {
        this(context, null);
    }

    public JunkCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(float percent) {

    }

    @Override
    public void onStats(long s, long t, long i, long fc, long fs, long fi, long memory) {

    }

    @Override
    public void onScanResult(FileItem fi) {

    }

    @Override
    public void onSummary(CleanCategory cc) {

    }

    @Override
    public void onScanItem(ScanListItem item) {
        // The state is read before onStateButtonClick toggles it, so the toast fires when an
        // already checked item is clicked, at most once per show.
        if (toastPending && CheckboxState.CHECK == item.getScanInfo().getButtonState()) {
            Toast.makeText(getContext(), getResources().getString(R.string.junkcleanview_selecttoast), Toast.LENGTH_SHORT).show();
            toastPending = false;
        }
        // Toggle, redraw, then recompute the sum from the adapter so the header text matches the
        // new selection.
        item.getScanInfo().onStateButtonClick();
        adapter.notifyDataSetChanged();
        long sum = adapter.getSelectedSize();
        if (null != selectedSizeText) {
            selectedSizeText.setText(getResources().getString(R.string.junkcleanview_selecdesc) + SizeFormatter.formatSize(sum, 0));
        }
        // The clean button is enabled while the adapter reports anything checked.
        setCleanStatus(adapter.hasSelected());
    }

    public void postItemEvent(CleanNode item) {
        // Posts the node together with its parent; bindData uses this for app-level rows that are
        // not expanded in place.
        EventBus.getDefault().post(new KeyPair(item.getParent(), item));
    }

    @Override
    public void onItem(JunkScanInfoContainer container) {
        // Each new result replaces the adapter and click listener. Earlier adapter state is
        // dropped. The tree can arrive before this view was ever shown, so the layout is built
        // first.
        init();
        bindData(container);
    }

    @Override
    public void setVisible(boolean visible) {
        // Each show re-enables the clean button regardless of selection and re-arms the one-time
        // toast. cleanButton must already have been set by init().
        super.setVisible(visible);
        setCleanStatus(true);

        toastPending = true;
    }

    @Override
    public void onPause() {


    }

    public void bindData(JunkScanInfoContainer container) {
        data = container;
        // listView is dereferenced here, so init() must have run first; onItem ensures this.
        adapter = new JunkAdapter(container, this, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CleanNode item = (CleanNode) adapter.getItem(position);
                NodeType type = item.getType();

                // SORT and CACHE_SYSTEM rows expand or collapse in place. CACHE_APP, RESIDUAL_APP
                // and AD_APP rows post a KeyPair event. Any other type is ignored.
                switch (type) {
                    case SORT:
                    case CACHE_SYSTEM:
                        adapter.toggleExpand(parent, view, position, id);
                        break;
                    case CACHE_APP:
                    case RESIDUAL_APP:
                        postItemEvent(item);
                        break;
                    case AD_APP:
                        postItemEvent(item);
                        break;
                    default:

                        break;
                }
            }
        });
        // The large number, its unit and the selected line all start from the container's selected
        // size.
        long totalSize = container.getSelectedSize();
        if (null != totalSizeText) {
            totalSizeText.setText(SizeFormatter.formatNumber(totalSize, 0));
        }
        if (null != unitText) {
            unitText.setText(SizeFormatter.formatUnit(totalSize));
        }
        if (null != selectedSizeText) {
            selectedSizeText.setText(getResources().getString(R.string.junkcleanview_selecdesc) + SizeFormatter.formatSize(totalSize, 0));
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void init() {
        // Returns at once after the first build, so onItem, the LevelHolder handler and other
        // callers may call it repeatedly.
        if (ready) {
            return;
        } else {
            inflate(getContext(), R.layout.junk_clean_view, this);
            // The sticky layout and the title bar are grouped, so one setColorAll call in the
            // LevelHolder handler repaints both.
            stickyController = new BackgroundColorAnimatorSet();
            listView = (PinnedSectionListView) findViewById(R.id.id_stickylayout_content);
            topLayout = (RelativeLayout) findViewById(R.id.id_stickylayout_top);
            totalSizeText = (TextView) findViewById(R.id.junk_view_header_number);
            selectedSizeText = (TextView) findViewById(R.id.junk_view_header_selectnumber);
            unitText = (TextView) findViewById(R.id.junk_view_header_unit);
            stickyLayout = (StickyLayout2) findViewById(R.id.junk_view_StickyLayout);
            // The sticky header does not shrink below 79 dp, converted to pixels.
            stickyLayout.setMinHeaderHeight(DisplayUtils.getInstance().dpToPx(79f));
            stickyController.add(stickyLayout);
            stickyController.add(findViewById(R.id.title_bar));

            cleanButton = (Button) findViewById(R.id.junk_clean_view_button);

            if (null != cleanButton) {
                cleanButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When no data has been bound, the click does nothing.
                        if (adapter != null) {
                            long totalSize = adapter.getSelectedSize();
                            // The selected size is read and posted as a MillisHolder before the
                            // clean event is dispatched and the files are collected.
                            EventBus.getDefault().post(new MillisHolder(totalSize));
                            UiDispatcher.getInstance().onViewEvent(JunkCleanView.this, EventType.JUNK_CLEAN_VIEW_CLEAN);
                            // The adapter fills this empty list with the files to delete here, on
                            // the UI thread that changes the tree; only the deletion runs on the
                            // background executor.
                            final List<FileItem> list = new LinkedList<>();
                            adapter.appendSelected(list);
                            // 收集待清理的文件并删除
                            Task.call(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // An empty selection skips deleteFiles; otherwise each queued
                                    // file is logged before deletion.
                                    if (!list.isEmpty()) {
                                        for (int i = 0; i < list.size(); i++) {
                                            Logger.debug("JunkCleanView", "MSG list : " + list.get(i));
                                        }
                                        JunkDeleteModel.getInstance().deleteFiles(list);
                                    }

                                    // The returned task is not awaited, so the click handler does
                                    // not wait for deletion to finish.
                                    return null;
                                }
                            }, Task.BACKGROUND_EXECUTOR);
                        }

                    }

                });
            }

            // Only the large total number gets the asset typeface; all three header texts get the
            // same pair of text colors.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/HelveticaNeueLTPro-ThEx.ttf");
            totalSizeText.setTypeface(typeface);

            DisplayUtils.getInstance().applyTextColors(totalSizeText, 1073741823, -838860801);
            DisplayUtils.getInstance().applyTextColors(unitText, 1073741823, -838860801);
            DisplayUtils.getInstance().applyTextColors(selectedSizeText, 1073741823, -838860801);

            // Called last, after the views and listeners are in place.
            super.init();
        }
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.JUNK_CLEAN_VIEW;
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The three registrations made here are undone one for one in onDetachedFromWindow, so a
        // detached view gets no bus, dispatcher or scanner callbacks.
        EventBus.getDefault().register(this);
        UiDispatcher.getInstance().registerView(this);
        JunkScanner.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        UiDispatcher.getInstance().unregisterView(this);
        JunkScanner.getInstance().removeListener(this);
    }

    @Subscribe
    public void onEventMainThread(KeyHolder event) {
        // Redraws rows whose state changed elsewhere; assumes bindData has already created the
        // adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * A detail page cleaned part of the tree; the list drops the rows taken out.
     */
    @Subscribe
    public void onEventMainThread(KeyValuesHolder event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(LevelHolder event) {
        int color = event.getColor();
        // The color event can arrive before the view was ever shown, so init() creates
        // stickyController before it is used.
        init();
        stickyController.setColorAll(color);

    }


    public void setCleanStatus(boolean buttonStatus) {
        // The enabled state and the background change together: the clean background when enabled,
        // the stop-scan background otherwise.
        cleanButton.setEnabled(buttonStatus);
        if (buttonStatus) {
            cleanButton.setBackgroundResource(R.drawable.clean_button_background);
        } else {
            cleanButton.setBackgroundResource(R.drawable.stop_scan_button_background);
        }
    }

}
