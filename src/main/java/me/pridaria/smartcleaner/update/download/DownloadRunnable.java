/*
 * Downloads a task's URL into its cache file on a pool thread and posts task events, which the
 * inline comments label as started, failed, finished or cancelled. Interruption is polled between
 * steps and after every chunk, and any InterruptedException becomes the cancelled event.
 */
package me.pridaria.smartcleaner.update.download;

import android.os.Process;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.pridaria.smartcleaner.utils.Logger;

public class DownloadRunnable implements Runnable{
	private static final String TAG  = DownloadRunnable.class.getSimpleName();
	private DownloadTask task;
	public DownloadRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// The thread is recorded on the task while it runs and cleared in the outer finally.
		task.setThread(Thread.currentThread());
		
		try {
			if(Thread.interrupted())
				throw new InterruptedException();
			// download started
			task.postMessage(978);
			String url = task.getUrl();
			HttpURLConnection conn;
			InputStream s = null;
			FileOutputStream f = null;
			
			try {
				conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				if(Thread.interrupted())
					throw new InterruptedException();
				s = conn.getInputStream();
				if(Thread.interrupted()) 
					throw new InterruptedException();
				// A status other than 200 posts the failure event without touching the cache file.
				int responseCode = conn.getResponseCode();
				if(responseCode != HttpURLConnection.HTTP_OK) {
					System.out.println("No file to download. Server replied HTTP code: "+responseCode);
					// download failed
					task.postMessage(234);
				} else {
					String fileName = "";
					String disposition = null;
					String contentType = conn.getContentType();
					int    contentLength = conn.getContentLength();
					
					if(disposition != null) {
						int index = disposition.indexOf("filename=");
						if(index > 0) {
							fileName = disposition.substring(index+10, disposition.length()-1);
						}
					} else {
						// The name is the text after the URL's last slash, e.g. "a.zip" for
						// ".../files/a.zip", and it is only logged.
						fileName = url.substring(url.lastIndexOf("/")+1, url.length());
					}
					Logger.debug(TAG, "Content-Type = " + contentType);
					Logger.debug(TAG, "Content-Disposition = " + disposition);
					Logger.debug(TAG, "Content-Length = " + contentLength);
					Logger.debug(TAG, "fileName = " + fileName);
					// The old cache file is removed before writing, and setOutputFile is reached
					// only after the whole stream has been copied.
					task.getCacheFile().delete();
					f = new FileOutputStream(task.getCacheFile());
					int len;
					byte[] b = new byte[4096];
					while((len = s.read(b)) != -1) {
						f.write(b,0,len);
						if(Thread.interrupted())
							throw new InterruptedException();
					}
					task.setOutputFile(task.getCacheFile());
					// download finished
					task.postMessage(213);
				}
				conn.disconnect();
			} catch (IOException e) {
				// download failed
				task.postMessage(234);
				e.printStackTrace();
			} finally {
				if(s != null) {
					try {
						s.close();
					} catch (Exception e) {
					}
				}
				if(f != null) {
					try {
						f.close();
					} catch (IOException e) {
					}
				}
			}
		} catch(InterruptedException e) {
			// download cancelled
			task.postMessage(635);
		} finally {
			task.setThread(null);
			// Clears any pending interrupt so the pooled thread starts its next task without a
			// stale flag.
			Thread.interrupted();
		}
	}

}
