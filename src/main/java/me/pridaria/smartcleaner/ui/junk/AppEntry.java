/*
 * Read-only view of one installed app for lists: identity, size, install and use times, and
 * auto-boot state.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.Map;

public interface AppEntry 
{
	Drawable getIcon();
	String getAppName();
	long getAppSize();
	long getFirstInstallTime();
	long getLastUsedTime();
	
	String getVersionName();
	String getPackageName();
	
	/*---------------AutoBootApp-------------------*/
	boolean isAutoBoot();
	boolean isDisabled();
	
	/**
	 * Keys are component names; a true value marks that component as enabled.
	 */
	Map<String, Boolean> getAutoBootComponents();
	boolean hasEnabledAutoBootComponent();
	
}
