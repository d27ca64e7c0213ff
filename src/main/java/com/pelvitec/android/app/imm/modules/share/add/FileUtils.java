package com.pelvitec.android.app.imm.modules.share.add;

import java.io.File;

import com.pelvitec.android.app.imm.app.IMMApplication;

/**
 * The folder where the photos of a post being written are kept until they are sent.
 */
public class FileUtils {

	public static File getDir() {
		File dir = new File(IMMApplication.path, "share");
		dir.mkdirs();
		return dir;
	}

	/** Deletes the kept photos. */
	public static void deleteDir() {
		File[] files = getDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
