package me.pridaria.smartcleaner.update;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import me.pridaria.smartcleaner.core.util2.FileDigest;
import me.pridaria.smartcleaner.update.download.DownloadTask;

public class ComponentInfo {
	public long componentId;
	public String version;
	public String originalHash;
	public String downloadHash;
	public long originalSize;
	public long downloadSize;
	public long compressFlag;
	public long encryptionFlag;
	public String webRelativePath;

	/**
	 * Events of this component's download (978 started, 213 finished, 234 failed, 635 cancelled),
	 * on the main thread. A finished file is checked against the size and MD5 of the reply and
	 * installed, on its own thread.
	 */
	public void handle(int event, final Context context) {
		if (event == 978)
			return;
		// The pending task is dropped for every event except started, so failed and cancelled
		// downloads are forgotten as well.
		final DownloadTask task = (DownloadTask) InstallDispatcher.pending.remove(webRelativePath);
		if (event != 213)
			return;
		final ComponentInfo info = this;
		// Hashing reads the whole file, so it runs off the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = task.getOutputFile();
				String hash;
				try {
					hash = FileDigest.computeMd5(file);
				} catch (IOException e) {
					// A read or digest failure abandons the install without any report.
					return;
				} catch (NoSuchAlgorithmException e) {
					return;
				}
				// Both the size and the MD5 must match the reply. Case is ignored, so hex digests
				// in either case compare equal.
				if (file.length() != downloadSize || !downloadHash.equalsIgnoreCase(hash))
					return;
				Installer.install(context, info, file, task.getBackupFile());
			}
		}).start();
	}
}
