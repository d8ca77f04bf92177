/*
 * Wraps a single FileDeleter for the UI. deleteFiles hands the selected FileItems to the deleter,
 * starts it, and returns a Controllable that forwards start, pause, resume and stop. The deleter's
 * callbacks update the state field on the calling thread, then relay each event through the
 * listener group on the UI thread via Task.call with UI_THREAD_EXECUTOR. setContext must run
 * before the first deleteFiles, because the context is read only when the deleter is built.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.content.Context;

import bolts.Task;

import java.util.List;
import java.util.concurrent.Callable;

import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.scan.DeleteListener;
import me.pridaria.smartcleaner.scan.FileDeleter;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.utils.Logger;

/**
 * 删除文件模块：提供对智能清理的垃圾类型所提供的文件删除操作。
 */
public class JunkDeleteModel {
	/**
	 * Single shared instance created eagerly; context must be set before getDeleter first runs,
	 * since it is passed to the deleter only once.
	 */
	private static JunkDeleteModel instance = new JunkDeleteModel();
	
	private FileDeleter deleter;
	
	/**
	 * 维护删除过程中的上下文操作
	 */
	private Context context; 
	
	/**
	 * Group subscribed DeleteListener
	 */
	DeleteListenerGroup listeners = new DeleteListenerGroup();
	
	private ScanState state;
	
	/**
	 * Millisecond time of the last progress event forwarded to listeners; it starts at zero and is
	 * not reset between runs.
	 */
	long lastProgressTime;
	
	private JunkDeleteModel() {
		state = ScanState.INITED;
	}
	
	public static JunkDeleteModel getInstance() {
		return instance;
	}
	
	/**
	 * Always throws, so no caller continues past it.
	 */
	private void throwError(ControllerException ce) {
		ce.printStackTrace();
		throw new RuntimeException(ce.getMessage());
	}
	
	private void setState(ScanState s) {
		synchronized(s) {
			state = s;
		}
	}
	
	/**
	 * Creates the deleter lazily on first use and wires its listener once; later calls return the
	 * same deleter. One that fails to set up is not kept.
	 */
	final FileDeleter getDeleter() {
		if (deleter == null) {
			deleter = new FileDeleter();
			try {
				deleter.setContext(context);
			} catch (ControllerException e1) {
				deleter = null;
				throwError(e1);
			}
			
			try {
				deleter.setListener(new DeleteListener() {
					@Override
					public void onStart() {
						// The state changes at once on the deleter's thread; only the listener
						// notification is posted to the UI thread.
						setState(ScanState.SCANNING);
						Task.call(new Callable<Void>() {
							@Override
							public Void call() {
								listeners.onStart();
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
					
					@Override
					public void onError(final int errCode, final Exception exp) {
						setState(ScanState.INITED);
						Task.call(new Callable<Void>() {
							@Override
							public Void call() {
								listeners.onError(errCode, exp);
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
					
					@Override
					public void onProgress(final long done, final long total) {
						long now = System.currentTimeMillis();
						// Forwards at most one progress event per 100 ms. With lastProgressTime at
						// 1000, an event at 1100 is dropped and one at 1101 is forwarded and
						// becomes the new mark. Dropped events are not replayed.
						if (now - lastProgressTime > 100) {
							lastProgressTime = now;
							Task.call(new Callable<Void>() {
								@Override
								public Void call() {
									listeners.onProgress(done, total);
									return null;
								}
							}, Task.UI_THREAD_EXECUTOR);
						}
					}
					
					@Override
					public void onFileDeleted(final String deletedFile) {
						// Each deleted path is logged before listeners hear of it.
						Logger.info("JunkDeleteModel", "onDelete() : " + deletedFile);
						Task.call(new Callable<Void>() {
							@Override
							public Void call() {
								listeners.onFileDeleted(deletedFile);
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
					
					@Override
					public void onPause() {
						setState(ScanState.PAUSED);
						Task.call(new Callable<Void>() {
							@Override
							public Void call() {
								listeners.onPause();
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
					
					@Override
					public void onResume() {
						setState(ScanState.SCANNING);
						Task.call(new Callable<Void>() {
							@Override
							public Void call() {
								listeners.onResume();
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
					
					@Override
					public void onStop() {
						setState(ScanState.STOPED);
						Task.call(new Callable<Void>() {
							@Override
							public Void call() {
								listeners.onStop();
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
					
					@Override
					public void onComplete() {
						setState(ScanState.COMPLETED);
						Task.call(new Callable<Void>() {
							@Override
							public Void call() {
								listeners.onComplete();
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
				});
			} catch (ControllerException e1) {
				deleter = null;
				throwError(e1);
			}
		}
		
		return deleter;
	}
	
	public Controllable deleteFiles(List files) {
		Controllable ctrl = null;
		
		// Every element is logged first and must be a FileItem, or the cast fails.
		for (int i = 0; i < files.size(); i++) {
			Logger.debug("JunkDeleteModel::deleteFiles: ", ((FileItem)files.get(i)).toString());
		}
		
		try {
			// Deletion starts right here, so the returned Controllable controls a run already
			// under way.
			getDeleter().setFiles(files);
			getDeleter().start();
			
			ctrl = new Controllable() {
				@Override
				public void start() throws ControllerException {
					getDeleter().start();
					// The PRE_ states record a request sent to the deleter; the handlers for
					// onStart, onPause, onResume and onStop set SCANNING, PAUSED, SCANNING or
					// STOPED when the deleter reports them.
					setState(ScanState.PRE_SCAN);
				}

				@Override
				public void pause() throws ControllerException {
					getDeleter().pause();
					setState(ScanState.PRE_PAUSE);
				}

				@Override
				public void resume() throws ControllerException {
					getDeleter().resume();
					setState(ScanState.PRE_SCAN);
				}

				@Override
				public void stop() throws ControllerException {
					getDeleter().stop();
					setState(ScanState.PRE_STOP);
				}
			};
		} catch (ControllerException e) {
			throwError(e);
		}
		
		// Non-null whenever this returns normally, since every failure path throws.
		return ctrl;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
}
