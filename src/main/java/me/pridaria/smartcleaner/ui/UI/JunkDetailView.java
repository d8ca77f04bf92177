/*
 * Shows the detail screen for one scan result: a KeyPair event takes the result's children, except
 * system cache, into junkItems. It builds one toggle button per item in a horizontal bar and gives
 * the same list to a pager adapter, so button order, page index and list index line up. Clicking a
 * button calls selectItem, which marks the button, centers it and moves the pager. Swiping the
 * pager marks the button for that page index. A KeyValuesHolder event may remove a whole top-level
 * item, along with its button and page, and then select a neighbour.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.Controls.ToggleButton;
import me.pridaria.smartcleaner.ui.adapter.SectionPagerAdapter;
import me.pridaria.smartcleaner.ui.event.KeyPair;
import me.pridaria.smartcleaner.ui.event.KeyValuesHolder;
import me.pridaria.smartcleaner.ui.junk.CleanNode;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class JunkDetailView extends RelativeLayoutContentView {
    HorizontalScrollView scrollBar;
    LinearLayout buttonBar;
    ViewPager pager;
    SectionPagerAdapter adapter;
    /**
     * Root node from the last KeyPair; findTopItem stops climbing when a node's parent is this
     * exact object.
     */
    CleanNode scanResult ;
    /**
     * Filtered children of scanResult in display order; index i here is pager page i and the i-th
     * button built in onEventMainThread.
     */
    List junkItems;
    /**
     * Reusable two-int buffer for getLocationOnScreen, created in init, so scrollToButton needs
     * init to have run.
     */
    int[] location;

    public JunkDetailView(Context context) {
        this(context, null);
    }

    public JunkDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The neighbour is found by identity before the list changes: in [A, B, C], removing B selects
     * C and removing C selects B; with a single item nextItem stays null and selectItem then does
     * nothing.
     */
    private void removeItem(CleanNode item) {
        CleanNode nextItem = null;

        int len = junkItems.size();
        for (int i = 0; i < len; i++) {
            CleanNode o = (CleanNode) junkItems.get(i);
            if (o == item) {
                if (len - 1 == i) {  //最后一项
                    nextItem = len > 1 ? (CleanNode) junkItems.get(len - 2) : null;
                } else {
                    nextItem = (CleanNode) junkItems.get(i + 1);
                }
            }
        }

        // remove the item from list
        junkItems.remove(item);

        // remove button
        removeButton(item);

        // remove pager
        if (pager != null) {
            // A missing page view for a listed item is thrown as a RuntimeException out of the
            // event handler, before selection moves.
            View v = adapter.getPageView(item);
            if (v != null) {
                pager.removeView(v);
            } else {
                throw new RuntimeException("For JunkDetailView::deletePager adapter.getViewViaInfo return null, deleteInfo = " + item);
            }
            pager.getAdapter().notifyDataSetChanged();
        }

        // select the next item
        selectItem(nextItem);
    }

    // walks up to the ancestor directly below the scan result; returns it only if it has no children left
    private CleanNode findTopItem(CleanNode info) {
        // Example: with scanResult R and chain R → A → F, passing F climbs to A because A's parent
        // is R; A is returned only when hasChildren is false, and a chain that ends in null
        // without reaching R gives null.
        CleanNode result = null;
        if (junkItems != null && !junkItems.isEmpty()) {
            CleanNode item = info;
            while (item != null) {
                if (item.getParent() == scanResult) {
                    result = item;
                    break;
                } else {
                    item = item.getParent();
                }
            }
            if (result != null && result.hasChildren()) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Uses on-screen coordinates, not scroll offsets: with screenWidth 1080, a button at left 900
     * and 200 wide has its center at 1000, so the bar scrolls by 1000 - 540 = 460 px to the right.
     */
    void scrollToButton(ToggleButton button) {
        if (scrollBar != null && buttonBar != null) {
            scrollBar.getScrollX();
            button.getLocationOnScreen(location);
            int w = button.getWidth();
            int left = location[0];
            // center the button on the screen
            int delta = (left + w / 2) - screenWidth / 2;
            scrollBar.smoothScrollBy(delta, 0);
        }
    }

    /**
     * Matches by identity against each button's data and list entry; a node that is not listed
     * leaves every button unmarked and the pager unmoved.
     */
    void selectItem(CleanNode item) {
        if (item == null) {
            return;
        }
        ToggleButton current = null;
        int count = buttonBar.getChildCount();
        for (int i = 0; i < count; i++) {
            ToggleButton button = (ToggleButton) buttonBar.getChildAt(i);
            if (button != null) {
                if (item == button.getData()) {
                    button.setCurrent(true);
                    current = button;
                } else {
                    button.setCurrent(false);
                }
            }
        }
        if (current != null) {
            scrollToButton(current);
        }
        if (pager != null) {
            int len = junkItems.size();
            for (int i = 0; i < len; i++) {
                CleanNode o = (CleanNode) junkItems.get(i);
                if (o == item) {
                    // A page change makes ViewPager call onPageSelected, which marks the same
                    // button again and scrolls to it.
                    pager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean v) {
        super.setVisible(v);
        if (!v) {
            // clear adpater
            if (pager != null) {
                pager.setAdapter(null);
            }
        }
    }

    /**
     * Removes only the first button whose data is this node, compared by identity.
     */
    void removeButton(CleanNode item) {
        int count = buttonBar.getChildCount();
        for (int i = 0; i < count; i++) {
            ToggleButton button = (ToggleButton) buttonBar.getChildAt(i);
            if (button != null) {
                if (item == button.getData()) {
                    buttonBar.removeView(button);
                    break;
                }
            }
        }
    }

    @Override
    public void init()
    {
        // Repeated calls are no-ops once ready, so event handlers can call init freely.
        if (ready) {
            return;
        }
        inflate(getContext(), R.layout.junk_detail_view, this);
        location = new int[2];

        scrollBar = (HorizontalScrollView) findViewById(R.id.detail_scroll_bar);
        if (scrollBar != null) {
            scrollBar.setSmoothScrollingEnabled(true);
        }
        buttonBar = (LinearLayout) findViewById(R.id.detail_linear_layout);
        pager = (ViewPager) findViewById(R.id.detail_view_pager);
        if (pager != null) {
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Ignores page indexes beyond the list, leaving the buttons as they were.
                    int len = junkItems.size();
                    if (i < len) {
                        CleanNode item = (CleanNode) junkItems.get(i);
                        int count = buttonBar.getChildCount();
                        for (int j = 0; j < count; j++) {
                            ToggleButton button = (ToggleButton) buttonBar.getChildAt(j);
                            if (button != null) {
                                if (item == button.getData()) {
                                    button.setCurrent(true);
                                    scrollToButton(button);
                                } else {
                                    button.setCurrent(false);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });
        }

        // The list is created here, before any event handler can read it; each handler calls init
        // first.
        junkItems = new LinkedList();

        super.init();
    }

    @Override
    public ViewType getViewFlag() {
        return ViewType.JUNK_DETAIL_VIEW;
    }

    @Override
    public void refresh() { }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; detaching unregisters from both, so no event reaches a
        // detached view.
        UiDispatcher.getInstance().registerView(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiDispatcher.getInstance().unregisterView(this);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @de.greenrobot.event.Subscribe
    public void onEventMainThread(KeyPair pair) {
        // Builds the layout on first use, so an event that arrives before the view was shown still
        // finds the bar and pager.
        init();
        junkItems.clear();
        scanResult = pair.first;
        final List itemList = scanResult.getChildren();
        int size = itemList.size();
        for (int i = 0; i < size; ++i) {
            final CleanNode item = (CleanNode) itemList.get(i);
            // SYSTEM_CACHE children get no button and no page, so indexes count only the kept
            // items.
            if (item.getCategory() != CleanCategory.SYSTEM_CACHE) {
                junkItems.add(item);
            }
        }

        if (buttonBar != null) {
            buttonBar.removeAllViews();
            for (int i = 0; i < junkItems.size(); i++) {
                final CleanNode info = (CleanNode) junkItems.get(i);
                ToggleButton button = new ToggleButton(getContext());
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                button.setLayoutParams(p);
                button.setText(info.getLabel());
                button.setData(info);
                // The 18 is converted by DisplayUtils.toPx and applied as raw pixels.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPx(18));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof ToggleButton) {
                            // Reads the node from the clicked button's data, the same object that
                            // selectItem compares by identity.
                            CleanNode item = (CleanNode) ((ToggleButton) v).getData();
                            selectItem(item);
                        }
                    }
                });

                buttonBar.addView(button);
            }
        }
        if (pager != null) {
            adapter = new SectionPagerAdapter(getContext());
            adapter.setSections(junkItems);
            pager.setAdapter(adapter);
            // Selection comes after setAdapter so that setCurrentItem has pages to move to.
            selectItem(pair.second);
            UiDispatcher.getInstance().onViewEvent(this, EventType.JUNK_CLEAN_VIEW_DETAIL);
        }
    }

    @de.greenrobot.event.Subscribe
    public void onEventMainThread(KeyValuesHolder holder) {
        // Only removes an entry once its top-level ancestor has no children left; otherwise the
        // event changes nothing here.
        final CleanNode top = findTopItem(holder.key);
        if (top != null) {
            removeItem(top);
        }
    }
}
