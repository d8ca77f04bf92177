/*
 * Builds and sends an update check. Device and app details go into an UpdateInfo. An UpdateRequest
 * lists 99 component tasks, each with a temp file in the private update directory. Only the task
 * at index 87 is enabled and given the client version and the database file. ConfigUpdater then
 * carries out the request.
 */
package me.pridaria.smartcleaner.update;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import me.pridaria.smartcleaner.report.DeviceInfo;
import me.pridaria.smartcleaner.report.ReportUtils;

public class UpdateManager {
	private static File tempFile(Context context, int id) {
		// getDir creates the directory when it is missing, so this works on first run; the files
		// are named temp0 to temp98.
		return new File(context.getDir("update", Context.MODE_PRIVATE), "temp" + id);
	}

	public static void checkUpdate(Context context) {
		UpdateInfo info = new UpdateInfo();
		info.channel = DeviceInfo.getChannel(context);
		info.language = DeviceInfo.getLanguage();
		info.country = DeviceInfo.getCountry();
		info.appName = "isafe";
		info.extra = "";
		info.productName = "isafe";
		info.deviceId = DeviceInfo.getDeviceUuid(context);
		info.appVersion = DeviceInfo.getAppVersion(context);
		int COMPONENTS_NUM = 99;
		UpdateRequest request = new UpdateRequest();
		request.tasks = new ArrayList();
		for (int i = 0; i < COMPONENTS_NUM; i++)
		{
			ComponentTask task = new ComponentTask();
			// index equals the task's list position, and writeComponents stores it as ComponentId.
			task.index = i;
			task.version = "0";
			task.stage = UpdateStage.type_start;
			task.tempFile = tempFile(context, i);
			request.tasks.add(task);
		}
		// Every other task keeps enabled at its default of 0, so writeComponents skips it.
		request.tasks.get(87).enabled = 1;
		request.tasks.get(87).version = ClientInfo.getVersionString(context);
		request.tasks.get(87).databaseFile = getDatabaseFile(context);
		request.stage = UpdateStage.type_start;
		request.sequence = 1;
		request.path = getUpdateDir(context);
		ConfigUpdater.getInstance().update(context, "http://updates.example/Request2/update", info, request);
	}

	/**
	 * 检测一次版本更新，然后睡眠10min
	 */
	public static void checkUpdateAsync(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The sleep holds only this new thread and nothing loops, so each call makes
				// exactly one check.
				checkUpdate(context);
				// 睡眠10min
				ReportUtils.sleepQuietly(10 * 60 * 1000);
			}
		}).start();
	}

	private static File getUpdateDir(Context context) {
		return context.getDir("update", Context.MODE_PRIVATE);
	}

	private static File getDatabaseFile(Context context) {
		return context.getDatabasePath("populardb");
	}
}
