/*
 * Applies a downloaded component by reloading the binary clean library from the given file.
 */
package me.pridaria.smartcleaner.update;

import android.content.Context;

import java.io.File;

import me.pridaria.smartcleaner.data.CleanLibraryManager;
import me.pridaria.smartcleaner.data.LibraryType;
import me.pridaria.smartcleaner.report.ReportUtils;

public class Installer {
	private static String TAG = Installer.class.getSimpleName();

	public static int install (Context context, ComponentInfo info, File path, File rollback)
	{
		// Returns 1 when any argument is null and 0 otherwise; rollback is only null-checked.
		if ( info == null || path==null || rollback==null )
			return 1;

		// Blocks the calling thread for five seconds; ComponentInfo.handle calls this from a
		// thread it starts.
		ReportUtils.sleepQuietly(5000);

		CleanLibraryManager.reload(context, LibraryType.BINARAY, path);
		return 0;
	}
}
