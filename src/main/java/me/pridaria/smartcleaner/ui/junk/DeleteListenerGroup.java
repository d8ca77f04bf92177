/*
 * Relays each DeleteListener callback to every listener in its list, in list order, with the same
 * arguments. JunkDeleteModel holds one instance and calls it on the UI thread after the deleter
 * reports an event. With an empty list every callback does nothing.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.ArrayList;
import java.util.List;

import me.pridaria.smartcleaner.scan.DeleteListener;

class DeleteListenerGroup implements DeleteListener {
	private List listeners = new ArrayList();
	
	@Override
	public void onStart() {
		// A listener that throws stops the listeners after it from being notified for that event.
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onStart();
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onError(errCode, e);
		}
	}

	@Override
	public void onProgress(long bytesScanned, long total) {
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onProgress(bytesScanned, total);
		}
	}

	@Override
	public void onFileDeleted(String deletedFile) {
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onFileDeleted(deletedFile);
		}
	}

	@Override
	public void onPause() {
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onPause();
		}
	}

	@Override
	public void onResume() {
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onResume();
		}
	}

	@Override
	public void onStop() {
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onStop();
		}
	}

	@Override
	public void onComplete() {
		for (int i = 0; i < listeners.size(); i++) {
			((DeleteListener)listeners.get(i)).onComplete();
		}
	}

}
