/*
 * Forwards scan callbacks to registered ScanCallback listeners and keeps the ScanManager's session
 * list in step with them. onStart empties the session before anyone hears that a scan began.
 * onAppFound adds only qualifying apps to it before forwarding, and onGroupFound later passes a
 * list on to the listeners.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.apps.AppInfo;
import me.pridaria.smartcleaner.ui.view.ScanCallback;

class ScanListenerGroup implements ScanCallback
{

	final ScanManager manager;
	private List listeners;

	public ScanListenerGroup(ScanManager manager)
	{
		this.manager = manager;
		this.listeners = new ArrayList();
	}

	@Override
	public void onStart()
	{
		// Cleared first so listeners reacting to onStart already see an empty session; this needs
		// ScanManager.initialize to have created it.
		manager.session.clear();
		for (int i = 0; i < listeners.size(); i++)
		{
			ScanCallback l = (ScanCallback) listeners.get(i);
			l.onStart();
		}
	}

	@Override
	public void onError(int errCode, Exception e)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			ScanCallback l = (ScanCallback) listeners.get(i);
			l.onError(errCode, e);
		}
	}

	@Override
	public void onProgress(long progress, long total)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			ScanCallback l = (ScanCallback) listeners.get(i);
			l.onProgress(progress, total);
		}
	}

	@Override
	public void onAppFound(AppInfo req)
	{
		// Apps with appType 1 that are not marked uninstall are stored and forwarded; all others
		// are dropped and no listener hears of them.
		if(req.appType==1&&!req.uninstall){
			manager.session.addInfo(req);
			for (int i = 0; i < listeners.size(); i++)
			{
				ScanCallback l = (ScanCallback) listeners.get(i);
				l.onAppFound(req);
			}
		}
	}

	public void addListener(ScanCallback listener)
	{
		// There is no null or duplicate check here, so a listener added twice is called twice for
		// each event.
		listeners.add(listener);
	}

	@Override
	public void onGroupFound(ItemList group)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			ScanCallback l = (ScanCallback) listeners.get(i);
			l.onGroupFound(group);
		}
	}

	@Override
	public void onPause()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			ScanCallback l = (ScanCallback) listeners.get(i);
			l.onPause();
		}
	}

	@Override
	public void onResume()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			ScanCallback l = (ScanCallback) listeners.get(i);
			l.onResume();
		}
	}
	
	@Override
	public void onStop()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			ScanCallback l = (ScanCallback) listeners.get(i);
			l.onStop();
		}
	}

}
