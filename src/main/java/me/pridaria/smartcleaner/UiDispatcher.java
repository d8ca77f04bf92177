/*
 * Routes screen changes for a single content view stack. Views register under their ViewType and
 * report user events through onViewEvent; the dispatcher picks the next ViewType from the sender's
 * flag and the event, logs an analytics event, and selects that registered view's id on the stack.
 * Back navigation in onBackPressed and goBackUnlessHome reads the flag of the selected view, maps
 * it to a parent screen with getBackViewFlag, refreshes the screen being left, and selects the
 * parent. setContentViewStack must run before onViewEvent or goBackUnlessHome, which use the stack
 * without a null check, and every target view must be registered first. Each of the three
 * navigation entry points does nothing while the stack is animating.
 */
package me.pridaria.smartcleaner;

import android.view.View;

import java.util.Map;
import java.util.TreeMap;

import me.pridaria.smartcleaner.ui.Controls.ContentViewStack;
import me.pridaria.smartcleaner.ui.junk.JunkScanner;
import me.pridaria.smartcleaner.ui.view.EventType;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;
import me.pridaria.smartcleaner.utils.Analytics;
import me.pridaria.smartcleaner.utils.Logger;

public class UiDispatcher {

	/**
	 * Created lazily by getInstance; callers share this one dispatcher and its view registry.
	 */
	static UiDispatcher instance = null;
	/**
	 * Maps each ViewType to its registered View. A TreeMap orders enum keys by declaration order,
	 * and registering a second view under the same flag replaces the first.
	 */
	private Map viewMap = new TreeMap();

	/**
	 * The stack whose selected view is the current screen; null until setContentViewStack runs.
	 */
	private ContentViewStack contentViewStack;

	private UiDispatcher() {
	}

	/**
	 * The lock is taken only while instance is still null. The second check inside it keeps two
	 * threads that both saw null from each building a dispatcher.
	 */
	public static UiDispatcher getInstance() {
		if (instance == null) {
			synchronized (UiDispatcher.class) {
				if (instance == null) {
					instance = new UiDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * Maps the screen being left to its parent screen. The start value BEGIN_VIEW is returned for
	 * HOME_VIEW, the three transition animations and any unknown flag; callers treat it as no move
	 * because it fails their BEGIN_VIEW..END_VIEW range check.
	 */
	private ViewType getBackViewFlag(ViewType flag) {
		ViewType backViewFlag = ViewType.BEGIN_VIEW;

		switch (flag) {
		case HOME_VIEW:
			backViewFlag = ViewType.BEGIN_VIEW;
			// Runs the onHomeReached hook as a side effect, so each back press on home reaches it
			// through onBackPressed.
			onHomeReached();
			break;

		case JUNK_SCAN_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case JUNK_CLEAN_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;
		// Nested screens step back one level instead of to home: detail returns to the clean list,
		// as do the three lock views below.
		case JUNK_DETAIL_VIEW:
			backViewFlag = ViewType.JUNK_CLEAN_VIEW;
			break;
		case GRANTVIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;
		case MEMORY_SPEEDUP_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;
		case CPUCOOLING_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;
		case ANIM_AFTER_CPUCOOLING_FAN_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		// Leaves backViewFlag at BEGIN_VIEW, so a back press during these animations selects
		// nothing.
		case ANIM_BETWEEN_HOME_MEMORY_VIEW:
		case CLEAN_ANIMATION_VIEW:
		case SPEEDUP_ANIMATION_VIEW:
			break;

		case APP_AUTOSTART_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case APP_AUTOSTART_ROOTDETAIL_VIEW:
			backViewFlag = ViewType.APP_AUTOSTART_VIEW;
			break;

		case IMAGE_LOCK_VIEW:
			backViewFlag = ViewType.JUNK_CLEAN_VIEW;
			break;

		case DOCMENT_LOCK_VIEW:
			backViewFlag = ViewType.JUNK_CLEAN_VIEW;
			break;

		case VIDEO_LOCK_VIEW:
			backViewFlag = ViewType.JUNK_CLEAN_VIEW;
			break;

		case ANIM_AFTER_SPEEDUP_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case ANIM_AFTER_CPUCOOLING_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case ANIM_AFTER_JUNKCLEAN:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case ANIM_AFTER_NOJUNKCLEAN:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case SETTING_SETTING_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case SETTING_UPGRADE_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		case SETTING_ABOUT_VIEW:
			backViewFlag = ViewType.HOME_VIEW;
			break;

		default:
			Logger.log("getBackViewFlag: Invalid view flag");
			break;
		}

		return backViewFlag;
	}

	/**
	 * Logs one analytics event naming the screen whose back control was used. HOME_VIEW logs none,
	 * and flags without a case, such as GRANTVIEW or the two autostart views, only reach the
	 * Logger line.
	 */
	private void reportTitleBack(ViewType flag) {

		switch (flag) {
		case HOME_VIEW:
			break;

		case JUNK_SCAN_VIEW:
			Analytics.logEvent("junkscanview_titleback");
			break;

		case JUNK_CLEAN_VIEW:
			Analytics.logEvent("junkcleanview_titleback");
			break;
		case JUNK_DETAIL_VIEW:
			Analytics.logEvent("junkdetailview_titleback");
			break;

		case MEMORY_SPEEDUP_VIEW:
			Analytics.logEvent("memoryview_titleback");
			break;
		case CPUCOOLING_VIEW:
			Analytics.logEvent("cpucoolview_titleback");
			break;

		case ANIM_AFTER_CPUCOOLING_FAN_VIEW:
			Analytics.logEvent("anim_after_cpucooling_fan_view_titleback");
			break;

		case ANIM_BETWEEN_HOME_MEMORY_VIEW:
			Analytics.logEvent("anim_between_home_memory_view_titleback");
			break;

		case ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW:
			Analytics.logEvent("anim_between_memory_cpucooling__view_titleback");
			break;

		case IMAGE_LOCK_VIEW:
			Analytics.logEvent("imagelockview_titleback");
			break;

		case DOCMENT_LOCK_VIEW:
			Analytics.logEvent("docmentlockview_titleback");
			break;

		case VIDEO_LOCK_VIEW:
			Analytics.logEvent("videolockview_titleback");
			break;

		case CLEAN_ANIMATION_VIEW:
			Analytics.logEvent("cleananimationview_titleback");
			break;

		case SPEEDUP_ANIMATION_VIEW:
			Analytics.logEvent("speedupanimationview_titleback");
			break;

		case ANIM_AFTER_SPEEDUP_VIEW:
			Analytics.logEvent("after_speedup_titleback");
			break;

		case ANIM_AFTER_CPUCOOLING_VIEW:
			Analytics.logEvent("after_cpucool_titleback");
			break;

		case ANIM_AFTER_JUNKCLEAN:
			Analytics.logEvent("after_junkclean_titleback");
			break;

		case ANIM_AFTER_NOJUNKCLEAN:
			Analytics.logEvent("after_nojunkclean_titleback");
			break;

		case SETTING_SETTING_VIEW:
			Analytics.logEvent("settingview_titleback");
			break;

		case SETTING_UPGRADE_VIEW:
			Analytics.logEvent("upgradeview_titleback");
			break;

		case SETTING_ABOUT_VIEW:
			Analytics.logEvent("aboutview_titleback");
			break;
		default:
			Logger.log("reportTitleBack: Invalid view flag");
			break;
		}

	}
	
	/**
	 * Hook for back navigation landing on home, called from getBackViewFlag or when onBackPressed
	 * has no stack; its body is empty.
	 */
	private void onHomeReached(){
	}

	/**
	 * Reads the flag of the selected view. A view that is not a ViewAnimationController, including
	 * a null selection, yields BEGIN_VIEW, which callers then treat as having no parent.
	 */
	private ViewType getCurrentViewFlag() {
		View contentView = contentViewStack.getSelectedView();
		ViewType currentFlag = ViewType.BEGIN_VIEW;

		if (contentView instanceof ViewAnimationController) {
			ViewAnimationController animationController = (ViewAnimationController) contentView;
			currentFlag = animationController.getViewFlag();
		}
		return currentFlag;
	}

	public void setContentViewStack(ContentViewStack cvs) {
		contentViewStack = cvs;
	}

	/**
	 * Only implementations that are also Android Views are stored, keyed by their own flag; others
	 * are logged and dropped, so they can never be the target of a transition.
	 */
	public void registerView(ViewAnimationController view) {
		if (view instanceof View) {
			viewMap.put(view.getViewFlag(), (View) view);

		} else {
			Logger.log("IContentView is not instance of view");
		}
	}

	/**
	 * The outer switch is on the flag of the view that sent the event, not on the selected view,
	 * and the inner switch is on the event. For example, HOME_VIEW sending
	 * HOME_VIEW_SCAN_FILE_EVENT sets JUNK_SCAN_VIEW and logs homeview_junkscan. JUNK_SCAN_VIEW
	 * sending JUNK_SCAN_NOJUNK sets ANIM_AFTER_NOJUNKCLEAN.
	 */
	public void onViewEvent(ViewAnimationController view, EventType eventType) {
		Logger.log("UIDispatch", "onViewEvent(" + view + ", " + eventType);

		// ignore events while the view stack is busy
		if (contentViewStack.isAnimating()) {
			return;
		}
		ViewType viewFlag = view.getViewFlag();
		// Default target: any sender and event pair not matched below, including events from the
		// three lock views, ends by selecting the home view.
		ViewType nextViewFlag = ViewType.HOME_VIEW;

		switch (viewFlag) {
		case HOME_VIEW:
			switch (eventType) {
			case HOME_VIEW_SCAN_MEMORY_EVENT:
				nextViewFlag = ViewType.MEMORY_SPEEDUP_VIEW;
				Analytics.logEvent("homeview_memoryscan");
				break;
			case HOME_VIEW_SCAN_FILE_EVENT:
				nextViewFlag = ViewType.JUNK_SCAN_VIEW;
				Analytics.logEvent("homeview_junkscan");
				break;		
			case HOME_VIEW_SCAN_FILE_GRANT:
				nextViewFlag = ViewType.GRANTVIEW;
				Analytics.logEvent("homeview_junkscangrant");
				break;

			case HOME_VIEW_SETTING_SETTING_EVENT:
				nextViewFlag = ViewType.SETTING_SETTING_VIEW;
				Analytics.logEvent("homeview_setting");
				break;
			case HOME_VIEW_SETTING_UPGRADE_EVENT:
				nextViewFlag = ViewType.SETTING_UPGRADE_VIEW;
				Analytics.logEvent("homeview_upgrade");
				break;
			case HOME_VIEW_SETTING_ABOUT_EVENT:
				nextViewFlag = ViewType.SETTING_ABOUT_VIEW;
				Analytics.logEvent("homeview_about");
				break;

			default:
				break;
			}
			break;
		case JUNK_SCAN_VIEW:
			switch (eventType) {
			case JUNK_SCAN_VIEW_COMPLETE:
				nextViewFlag = ViewType.JUNK_CLEAN_VIEW;
				Analytics.logEvent("junkview_complete");
				break;

			case JUNK_SCAN_VIEW_STOP:
				nextViewFlag = ViewType.HOME_VIEW;
				Analytics.logEvent("junkview_stop");
				break;
			case JUNK_SCAN_NOJUNK:
				nextViewFlag = ViewType.ANIM_AFTER_NOJUNKCLEAN;
				Analytics.logEvent("junkview_nojunk");
				break;
			default:
				break;
			}
			break;

		case JUNK_CLEAN_VIEW:
			switch (eventType) {
			case JUNK_CLEAN_VIEW_CLEAN:
				nextViewFlag = ViewType.ANIM_AFTER_JUNKCLEAN;
				Analytics.logEvent("memorycleanview_cleantap");
				break;

			default:
				break;

			}

			break;
		case JUNK_DETAIL_VIEW:

			switch (eventType) {
			case JUNK_CLEAN_VIEW_DETAIL:
				nextViewFlag = ViewType.JUNK_DETAIL_VIEW;
				break;

			default:
				break;

			}

			break;
		case MEMORY_SPEEDUP_VIEW:
			switch (eventType) {
			case MEMROY_CPU_COOLING:
				nextViewFlag = ViewType.ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW;
				Analytics.logEvent("memoryview_cpucool");
				break;

			case ANIM_AFTER_MEMORY_CLEAN:
				nextViewFlag = ViewType.ANIM_AFTER_SPEEDUP_VIEW;
				Analytics.logEvent("memoryview_memoryclean");
				break;
			}

			break;
		case CPUCOOLING_VIEW:
			switch (eventType) {
			case ANIMAFTER_CPUCOOLING:
				nextViewFlag = ViewType.ANIM_AFTER_CPUCOOLING_FAN_VIEW;
				Analytics.logEvent("cpucoolview_clean");
				break;
			}

			break;
		case ANIM_AFTER_CPUCOOLING_FAN_VIEW:
			switch (eventType) {
			case ANIM_AFTER_CPUCOOLING_FAN:
				nextViewFlag = ViewType.ANIM_AFTER_CPUCOOLING_VIEW;
				break;
			}

			break;

		case ANIM_BETWEEN_HOME_MEMORY_VIEW:
			switch (eventType) {
			case ANIM_BETWEEN_HOME_MEMROY_END:
				nextViewFlag = ViewType.MEMORY_SPEEDUP_VIEW;
				break;
			}

			break;

		case ANIM_BETWEEN_MEMORY_CPUCOOLING_VIEW:
			switch (eventType) {
			case ANIM_BETWEEN_MEMROY_CPUCOOLING_END:
				nextViewFlag = ViewType.CPUCOOLING_VIEW;
				break;
			}

			break;
			
		case GRANTVIEW:
			switch(eventType){
			case GRANTVIEW_ACCSEE:
				nextViewFlag = ViewType.JUNK_SCAN_VIEW;
				break;
			case GRANTVIEW_REJECT:
				nextViewFlag = ViewType.HOME_VIEW;
				break;
			}
			break;
		case IMAGE_LOCK_VIEW:
			break;

		case DOCMENT_LOCK_VIEW:
			break;

		case VIDEO_LOCK_VIEW:
			break;

		case APP_AUTOSTART_VIEW:
			switch (eventType) {
			case APP_AUTOSTART_SHOW:
				nextViewFlag = ViewType.APP_AUTOSTART_VIEW;
				Analytics.logEvent("autostartview_show");
				break;

			}
			break;

		case APP_AUTOSTART_ROOTDETAIL_VIEW:
			switch (eventType) {
			case APP_AUTOSTART_DETAIL:
				nextViewFlag = ViewType.APP_AUTOSTART_ROOTDETAIL_VIEW;
				Analytics.logEvent("autostart_detailshow");
				break;

			}

			break;

		default:

			Logger.log("onViewEvent: Invalid view flag");
			break;
		}

		// Enum compareTo uses declaration order, so only flags declared strictly between
		// BEGIN_VIEW and END_VIEW in ViewType are shown. The target must already be registered,
		// because the stack switches by that view's Android id.
		if (contentViewStack != null && nextViewFlag.compareTo(ViewType.BEGIN_VIEW) > 0
				&& nextViewFlag.compareTo(ViewType.END_VIEW) < 0) {
			Logger.log("UIDispatch", "onViewEvent() nextViewFlag = " + nextViewFlag);
			contentViewStack.selectById(((View) viewMap.get(nextViewFlag)).getId());
		}
	}

	/**
	 * Unlike onViewEvent, this checks the stack for null first; with no stack, only the home hook
	 * runs.
	 */
	public void onBackPressed() {

		if (contentViewStack != null && contentViewStack.isAnimating()) {
			return;
		}

		if (contentViewStack == null) {
			onHomeReached();
		} else {

			ViewType viewFlag = getCurrentViewFlag();
			// Analytics is reported for the screen being left before its parent is looked up.
			reportTitleBack(viewFlag);
			ViewType nextViewFlag = getBackViewFlag(viewFlag);

			View contentView = contentViewStack.getSelectedView();

			if (contentView instanceof ViewAnimationController) {
				ViewAnimationController animationController = (ViewAnimationController) contentView;
				// The screen being left is refreshed before the switch. For example,
				// IMAGE_LOCK_VIEW is refreshed and then JUNK_CLEAN_VIEW is selected.
				animationController.refresh();
			}

			// On home the target is BEGIN_VIEW, which fails this check, so a back press on home
			// changes no screen here.
			if (nextViewFlag.compareTo(ViewType.BEGIN_VIEW) > 0
					&& nextViewFlag.compareTo(ViewType.END_VIEW) < 0) {
				Logger.log("UIDispatch", "onImageClick() nextViewFlag = " + nextViewFlag);
				contentViewStack.selectById(((View) viewMap.get(nextViewFlag)).getId());
			}
		}

	}

	/**
	 * Removal is by flag, so whatever view is registered under this view's flag is removed, even
	 * if it is another instance.
	 */
	public void unregisterView(ViewAnimationController view) {
		if (viewMap.containsKey(view.getViewFlag())) {
			viewMap.remove(view.getViewFlag());
		} else {
			Logger.log("IContentView Can't unregister");
		}
	}

	/**
	 * Returns true only when home is already showing, so the caller can handle the press itself.
	 * Otherwise this starts one back step and returns false. That step is the getBackViewFlag
	 * target, not necessarily home: JUNK_DETAIL_VIEW goes to JUNK_CLEAN_VIEW, and an animation
	 * view resolves to BEGIN_VIEW, which the range check below rejects, so the press stays put.
	 */
	public boolean goBackUnlessHome() {
		// While the stack animates, the press is dropped and false is returned, just as when a
		// back step starts.
		if (contentViewStack.isAnimating()) {
			return false;
		}

		ViewType viewFlag = getCurrentViewFlag();
		if (ViewType.HOME_VIEW == viewFlag) {
			return true;
		} else {
			// Leaving the scan screen stops the shared JunkScanner before the leaving screen is
			// refreshed and the parent is selected.
			if (ViewType.JUNK_SCAN_VIEW == viewFlag) {
				JunkScanner.getInstance().stopScan();
			}
			// As in onBackPressed, the screen left is refreshed, so an animation it runs does not
			// later send its end event and pull the user away from home.
			View contentView = contentViewStack.getSelectedView();
			if (contentView instanceof ViewAnimationController) {
				((ViewAnimationController) contentView).refresh();
			}

			ViewType nextViewFlag = ViewType.HOME_VIEW;
			Logger.log("UIDispatch", "onImageClick() nextViewFlag = " + nextViewFlag);
			ViewType backViewFlag = getBackViewFlag(viewFlag);
			if (backViewFlag.compareTo(ViewType.BEGIN_VIEW) > 0 && backViewFlag.compareTo(ViewType.END_VIEW) < 0) {
				contentViewStack.selectById(((View) viewMap.get(backViewFlag)).getId());
			}
			return false;
		}

	}
}
