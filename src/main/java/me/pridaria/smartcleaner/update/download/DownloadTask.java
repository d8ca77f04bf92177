/*
 * Holds the state of one download: its URL, its context, the files involved and the ComponentInfo
 * that receives its events. Its runnable runs on the shared TaskExecutor, and postMessage routes
 * events back through that executor.
 */
package me.pridaria.smartcleaner.update.download;

import android.content.Context;

import java.io.File;

import me.pridaria.smartcleaner.update.ComponentInfo;

public class DownloadTask {
	
	/**
	 * One runnable is built per task and bound to it, so each execute call runs the same object.
	 */
	private DownloadRunnable runnable = new DownloadRunnable(this);
	public DownloadRunnable getRunnable() {
		return runnable;
	}
	
	private int status;
	
	/**
	 * Fetching the executor here means that creating the first task also creates the pool and its
	 * main-looper handler.
	 */
	private TaskExecutor taskExecutor = TaskExecutor.getInstance();
	private File tempFile;
	private File backupFile;
	private File cacheFile;
	private File outputFile;
	private Thread thread;
	private ComponentInfo listener;
	private String url;
	private Context context;

	/**
	 * The listener receives the event later on the main thread, not on the caller's thread.
	 */
	public void postMessage(int event) {
		taskExecutor.sendMessage(this, event);
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setThread(Thread thread) {
		this.thread = thread;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setTempFile(File tempFile) {
		this.tempFile = tempFile;
	}
	
	public void setBackupFile(File backupFile) {
		this.backupFile = backupFile;
	}
	
	public void setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
	}
	
	public File getCacheFile() {
		return cacheFile;
	}
	
	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}
	
	public File getOutputFile() {
		return outputFile;
	}

	public File getTempFile() {
		return tempFile;
	}
	
	public File getBackupFile() {
		return backupFile;
	}
	
	public void setListener(ComponentInfo listener) {
		this.listener = listener;
	}

	public ComponentInfo getListener() {
		return this.listener;
	}
}
