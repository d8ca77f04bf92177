/*
 * Adapts a scanned apps.AppInfo record to AppEntry, passing most getters straight through to its
 * fields. The icon is the exception: it is fetched from AppInfoLoader on demand and then cached.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.Set;

public class AppEntryInfo implements AppEntry
{

	private me.pridaria.smartcleaner.apps.AppInfo info;
	private Drawable icon;

	public AppEntryInfo(me.pridaria.smartcleaner.apps.AppInfo info)
	{
		this.info = info;
	}

	@Override
	public Drawable getIcon()
	{
		// Cached after the first successful lookup; while the loader returns null, each call looks
		// up again and returns null.
		if (this.icon != null) return icon;

		AppInfo item = AppInfoLoader.getInstance()
								.getAppInfo(info.packageName);
		if (item != null)
		{
			setIcon(item.icon);
		}
		return icon;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	@Override
	public String getAppName()
	{
		return info.appName;
	}

	@Override
	public long getAppSize()
	{
		return info.appSize;
	}

	@Override
	public long getFirstInstallTime()
	{
		return info.firstInstallTime;
	}

	@Override
	public long getLastUsedTime()
	{
		return info.lastUsedTime;
	}

	@Override
	public String getVersionName()
	{
		return info.versionName;
	}

	@Override
	public String getPackageName()
	{
		return info.packageName;
	}

	@Override
	public boolean isAutoBoot()
	{
		return info.autoBoot;
	}

	@Override
	public boolean isDisabled()
	{
		return info.disable;
	}

	@Override
	public Map getAutoBootComponents()
	{
		return info.autoBootComponents;
	}
	
	@Override
	public boolean hasEnabledAutoBootComponent()
	{
		// Stops at the first component whose value is true; an empty map gives false. Example:
		// {a=false, b=true} returns true once b is reached.
		boolean result = false;
		Set<String> componentNames = info.autoBootComponents.keySet();
		for (String componentName : componentNames)
		{
			boolean enabled = (Boolean) info.autoBootComponents.get(componentName);
			if (enabled)
			{
				result = true;
				break;
			}
		}
		return result;
	}
}
