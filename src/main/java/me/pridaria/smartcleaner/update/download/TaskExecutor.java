/*
 * Runs download runnables on a fixed-size pool and relays their events to the main thread, where
 * each task's listener handles them with the task's context.
 */
package me.pridaria.smartcleaner.update.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	static final String TAG = TaskExecutor.class.getSimpleName();
	private static TaskExecutor instance = null;
	private static final int MAX_THREADS = Runtime.getRuntime().availableProcessors();
	private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
	
	private ThreadPoolExecutor executor;
	private BlockingQueue queue = new LinkedBlockingQueue();
	private Handler handler = new Handler(Looper.getMainLooper()) { 
		@Override
		public void handleMessage(Message msg) {
			DownloadTask task = (DownloadTask) msg.obj;
			// Messages without a task, or whose task has no listener, are dropped.
			if(task == null) 
				return;
			if (task.getListener() != null) {
				task.getListener().handle(msg.what, task.getContext());
			}
		}
			
	};
	
	private TaskExecutor() {
		// Core and maximum sizes both equal the processor count and the queue is unbounded, so
		// extra tasks wait instead of adding threads.
		executor = new ThreadPoolExecutor(MAX_THREADS, MAX_THREADS, 1, TIME_UNIT, queue);
	}
	
	public static TaskExecutor getInstance() {
		if(instance == null) 
			instance = new TaskExecutor();
		return instance;
	}

	public void execute(DownloadTask task) {
		executor.execute(task.getRunnable());
	}
	
	public void sendMessage(DownloadTask task, int event) {
		// The event becomes msg.what and the task msg.obj, which is what handleMessage reads back.
		handler.obtainMessage(event, task).sendToTarget();
	}
	
}
