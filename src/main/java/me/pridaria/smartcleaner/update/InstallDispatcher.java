/*
 * Starts a component download. dispatch builds a DownloadTask from the component's info, records
 * it in pending under its relative path, and hands it to the shared executor.
 */
package me.pridaria.smartcleaner.update;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import me.pridaria.smartcleaner.update.download.DownloadTask;
import me.pridaria.smartcleaner.update.download.TaskExecutor;

public class InstallDispatcher {
	private static TaskExecutor engine = TaskExecutor.getInstance();
	static HashMap pending = new HashMap();

	public static int dispatch(Context context, int componentId, ComponentInfo info, File cache, File backup) {
		// Returns 1 when an input is missing, 2 when no executor is available, and 0 once the task
		// is queued.
		if (info.webRelativePath == null || cache == null || backup == null)
			return 1;

		if (engine == null)
			return 2;

		DownloadTask task = new DownloadTask();
		task.setUrl(info.webRelativePath);
		task.setCacheFile(cache);
		task.setStatus(componentId);
		task.setContext(context);
		task.setBackupFile(backup);
		task.setTempFile(cache);
		task.setListener(info);

		// The task is registered before execute so that ComponentInfo.handle, set as the listener,
		// can remove it by the same key. A second dispatch for the same path replaces the entry.
		pending.put(info.webRelativePath, task);
		engine.execute(task);
		return 0;
	}
}
