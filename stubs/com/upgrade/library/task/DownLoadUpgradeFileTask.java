// Stand-in for the upgrade library's download task (not served by any registry): it downloads the
// file at the URL into the folder, under the URL's last path segment, off the main thread.
package com.upgrade.library.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.content.Context;
import android.os.AsyncTask;

public class DownLoadUpgradeFileTask extends AsyncTask<Void, Void, File> {
	private final String url;
	private final File dir;

	DownLoadUpgradeFileTask(String url, String dirPath) {
		this.url = url;
		this.dir = new File(dirPath);
	}

	/** Starts the download; install is whether the caller wants the file installed when done. */
	public static DownLoadUpgradeFileTask selfExecute(Context context, String url, String dirPath,
			boolean install) {
		DownLoadUpgradeFileTask task = new DownLoadUpgradeFileTask(url, dirPath);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	@Override
	protected File doInBackground(Void... params) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		File file = new File(dir, name.isEmpty() ? "upgrade.apk" : name);
		dir.mkdirs();
		try (InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1 && !isCancelled()) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}
}
