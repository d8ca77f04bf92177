/*
 * Fans each TaskListener callback out to a list of registered listeners, calling them one after
 * another in the order they were added. The group adds no filtering or state of its own and
 * forwards arguments such as onData's CleanItem unchanged.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.model.CleanItem;
import me.pridaria.smartcleaner.ui.view.TaskListener;

class CleanListenerGroup implements TaskListener {
	
	final JunkScanner manager;
	private List listeners;
	
	public CleanListenerGroup(JunkScanner manager) {
		this.manager = manager;
		this.listeners = new ArrayList();
	}

	@Override
	public void onStart() {
		// Index loop over the live list; each listener is called synchronously on the caller's
		// thread.
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener l = (TaskListener) listeners.get(i);
			l.onStart();
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener l = (TaskListener) listeners.get(i);
			l.onError(errCode, e);
		}
	}

	@Override
	public void onData(CleanItem data) {
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener l = (TaskListener) listeners.get(i);
			l.onData(data);
		}
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is called at most once
	 * per event; equality is decided by equals.
	 */
	public void addListener(TaskListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TaskListener listener) {
		// Removing a listener that was never added does nothing.
		listeners.remove(listener);
	}

	@Override
	public void onPause() {
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener l = (TaskListener) listeners.get(i);
			l.onPause();
		}
	}

	@Override
	public void onResume() {
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener l = (TaskListener) listeners.get(i);
			l.onResume();
		}
	}

	@Override
	public void onStop() {
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener l = (TaskListener) listeners.get(i);
			l.onStop();
		}
	}

	@Override
	public void onFinish() {
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener l = (TaskListener) listeners.get(i);
			l.onFinish();
		}
	}

}
