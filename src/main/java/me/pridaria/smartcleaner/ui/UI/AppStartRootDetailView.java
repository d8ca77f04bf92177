/*
 * Shows a group of apps as a horizontal strip of toggle buttons above a ViewPager with one page
 * per entry, and keeps the current button and page in step whichever side changes. Data arrives on
 * the EventBus, and the view is subscribed only while attached. A ScanResultPair builds the strip
 * and pager and selects its item. A LabelHolder carrying a package URI removes the matching entry
 * from the list, strip and pager. A NameHolder asks CleanHelper to uninstall that package. Entries
 * are matched by reference throughout, through the AppEntry that each button holds as its data.
 */
package me.pridaria.smartcleaner.ui.UI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.UiDispatcher;
import me.pridaria.smartcleaner.apps.CleanHelper;
import me.pridaria.smartcleaner.core.packages.PackageException;
import me.pridaria.smartcleaner.ui.Controls.RelativeLayoutContentView;
import me.pridaria.smartcleaner.ui.Controls.ToggleButton;
import me.pridaria.smartcleaner.ui.adapter.ViewPagerAdapter;
import me.pridaria.smartcleaner.ui.event.LabelHolder;
import me.pridaria.smartcleaner.ui.event.NameHolder;
import me.pridaria.smartcleaner.ui.event.ScanResultPair;
import me.pridaria.smartcleaner.ui.junk.AppEntry;
import me.pridaria.smartcleaner.ui.junk.ItemList;
import me.pridaria.smartcleaner.ui.junk.ScanManager;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.DisplayUtils;

public class AppStartRootDetailView extends RelativeLayoutContentView  {

	private HorizontalScrollView scrollBar;
	LinearLayout buttonContainer;
	private ViewPager viewPager;
	ViewPagerAdapter pagerAdapter;
	ItemList appList;
	int[] locationOnScreen;
	public AppStartRootDetailView(Context context) {
		this(context, null);
	}

	public AppStartRootDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppStartRootDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	
	/**
	 * init runs first so the container and pager exist even when the event arrives before the view
	 * was shown. The strip is rebuilt from appList on every call. The APP_AUTOSTART_DETAIL event
	 * is sent only when a pager exists, and only after the item is selected.
	 */
	private void showDetail(ScanResultPair p) {
		init();
		//已经有数据了，就不重新读取了
		if(appList == null)
			appList = p.scanGroup;
		if (buttonContainer != null) {
			buttonContainer.removeAllViews();
			for (int i=0;i < appList.size();i++) {
				final AppEntry app =(AppEntry) appList.getItem(i);
				ToggleButton button = new ToggleButton(getContext());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
				button.setLayoutParams(params);
				button.setText(app.getAppName());
				button.setData(app);
				// 18 sp is converted to pixels because the size is given in COMPLEX_UNIT_PX.
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.spToPx(18));
				button.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View v) {
							if(v instanceof ToggleButton){
								selectApp((AppEntry)((ToggleButton)v).getData());
							}
						
					}
				});
				buttonContainer.addView(button);
			}
		}
		if(viewPager!=null){
			pagerAdapter = new ViewPagerAdapter(getContext());
			pagerAdapter.setItems(appList.getItems());
			viewPager.setAdapter(pagerAdapter);
			selectApp(p.scanItem);
			UiDispatcher.getInstance().onViewEvent(this, EventType.APP_AUTOSTART_DETAIL);
		}
    	
	}
	
	/**
	 * Chooses the entry to select after the removal before removing it: the next one, or the one
	 * before it if the last entry goes; none when it was the only one.
	 */
	private void removeApp(AppEntry deleteInfo) {
		// 先找出删除后要选中的下一项
		int i = 0;
		int count = (int)appList.size();
		AppEntry next = null;
		// Example: for [A, B, C], deleting A selects B and deleting C selects B. Deleting the only
		// entry, or one not in the list, leaves next null, so selectApp does nothing.
		for(;i<count;i++){
			if(appList.getItem(i)==deleteInfo){
				if(count-1==i){
					next = count > 1 ? (AppEntry)appList.getItem(count-2) : null;
				}
				else{
					//不是最后一个自然就取得下一个了
					next = (AppEntry)appList.getItem(i+1);
				}
				break;
			}
		}
		// The entry leaves the list and the strip first. Its pager page is then looked up through
		// the adapter, and a missing page throws a RuntimeException.
		appList.remove(deleteInfo);
		removeButton(deleteInfo);
		if(viewPager != null){
			View deleteView = pagerAdapter.getPageView(deleteInfo);
			if(deleteView==null) throw new RuntimeException("For AppStartRootDetailView::deletePager adapter.getViewViaInfo return null, deleteInfo = "+deleteInfo);
			// The page view is detached from the pager before the adapter drops it.
			// notifyDataSetChanged then lets the pager recount its pages.
			viewPager.removeView(deleteView);
			Log.d("pagenum","pagenum:"+viewPager.getChildCount());
			pagerAdapter.removePage(deleteInfo);
			viewPager.getAdapter().notifyDataSetChanged();
		}
		//选中删除后的下一项
		selectApp(next);
	}
	
	/**
	 * Scrolls the strip so the button's centre lands at the screen's horizontal centre, reading
	 * its on-screen position into the shared array. Example: with screenWidth 1080, a button at x
	 * 900 with width 200 gives dx = 900 + 100 - 540 = 460, a smooth scroll 460 px to the right.
	 */
	void scrollToButton(ToggleButton target){
		if(scrollBar!=null&&buttonContainer!=null){
			int scrollX = scrollBar.getScrollX();
			target.getLocationOnScreen(locationOnScreen);
			int buttonX = locationOnScreen[0];
			int buttonW = target.getWidth();
			int dx = buttonX+buttonW/2-screenWidth/2;
			scrollBar.smoothScrollBy(dx, 0);
		}
	}
	/**
	 * Null selects nothing. Otherwise the button holding this entry is marked current and every
	 * other button is unmarked. The strip then scrolls to it, and the pager moves to the entry's
	 * index in appList. That page change also reaches onPageSelected.
	 */
	void selectApp(AppEntry appinfo){
		if(appinfo!=null){
			ToggleButton selectedButton = null;
			int count = buttonContainer.getChildCount();
			for(int i=0;i<count;i++){
				ToggleButton button = (ToggleButton)buttonContainer.getChildAt(i);
				if(button!=null){
					if(appinfo==button.getData())
					{
						button.setCurrent(true);
						selectedButton = button;
					}
					else
						button.setCurrent(false);
				}
			}
			if(selectedButton!=null){
				scrollToButton(selectedButton);
			}
			if(viewPager!=null){
				int size = (int)appList.size();
				for(int i=0;i<size;i++){
					if(appList.getItem(i)==appinfo){
						viewPager.setCurrentItem(i);
					}
				}
			}
		}
	}
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	void removeButton(AppEntry deleteInfo){
		int count = buttonContainer.getChildCount();
		for(int i=0;i<count;i++){
			ToggleButton button = (ToggleButton)buttonContainer.getChildAt(i);
			if(button!=null){
				if(deleteInfo==button.getData()){
					buttonContainer.removeView(button);
					break;
				}
			}
		}
		
	}
	
	@Override
	public void init() {
		if (!ready) {
			inflate(getContext(), R.layout.app_autostart_rootdetail, this);
			// Allocated once so that every call to scrollToButton can reuse it.
			locationOnScreen = new int[2];
			scrollBar = (HorizontalScrollView)this.findViewById(R.id.appstart_detail_scroll_bar);
			buttonContainer = (LinearLayout)this.findViewById(R.id.appstart_detail_linear_layout);
			if(scrollBar!=null){
				scrollBar.setSmoothScrollingEnabled(true);
			}
			viewPager = (ViewPager)findViewById(R.id.appstart_detail_view_pager);
			if(viewPager!=null){
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
		
					@Override
					public void onPageSelected(int position) {
						// Positions past the end of appList are ignored. A user swipe marks and
						// scrolls to the matching button here, the same way selectApp does.
						if (position<appList.size()) {
							AppEntry app = (AppEntry)appList.getItem(position);
							//选中对应的button并滚动到它
							int count = buttonContainer.getChildCount();
							for(int i=0;i<count;i++){
								ToggleButton button = (ToggleButton)buttonContainer.getChildAt(i);
								if(button!=null){
									if(app==button.getData()){
										button.setCurrent(true);
										scrollToButton(button);
									}
									else 
										button.setCurrent(false);
								}
							}
						}
					}
		
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});
			}
		}

		super.init();
	}

	@Override
	public ViewType getViewFlag() {
	
		return ViewType.APP_AUTOSTART_ROOTDETAIL_VIEW;
	}


	@Override
	public void refresh() {
		// Starts a new scan through ScanManager. The strip and pager change only when later events
		// arrive.
		ScanManager.getInstance().start();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		UiDispatcher.getInstance().registerView(this);
		de.greenrobot.event.EventBus.getDefault().register(this);
	}
	@Override
	protected void onDetachedFromWindow() {
		// Unsubscribing on detach pairs with the register on attach, so a detached view receives
		// no events.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}
	@de.greenrobot.event.Subscribe(threadMode = de.greenrobot.event.ThreadMode.MainThread)
	public void onEventMainThread(ScanResultPair p)
	{
		showDetail(p);
	}
	@de.greenrobot.event.Subscribe(threadMode = de.greenrobot.event.ThreadMode.MainThread)
	public void onEventMainThread(LabelHolder li)
	{
		if(appList!=null){
			String label = li.getPackageUri();
			List items = appList.getItems();
			int count = items.size();
			AppEntry app = null;
			for(int i=0;i<count;i++){
				AppEntry ai = (AppEntry)items.get(i);
				// The URI must be exactly "package:" plus the package name; for example,
				// "package:a.b" matches the entry whose package name is a.b. If there are
				// duplicates, the last match is the one removed.
				if(label.equals("package:"+ai.getPackageName())){
					app = ai;
				}
			}
			if(app!=null){
				removeApp(app);
			}
		}
	}
	/**
	 * No thread mode is set here, so this handler runs under the annotation's default rather than
	 * MainThread. A PackageException from the uninstall is only printed.
	 */
	@de.greenrobot.event.Subscribe
	public void onEventMainThread(NameHolder name){
		CleanHelper cleanHelper = new CleanHelper(getContext());
		try {
			cleanHelper.uninstall(name.getName());
		} catch (PackageException e) {
			e.printStackTrace();
		}
	}
}
