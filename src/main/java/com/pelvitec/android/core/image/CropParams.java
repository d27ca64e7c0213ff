package com.pelvitec.android.core.image;

import java.io.File;

import android.content.Context;
import android.net.Uri;

/**
 * Where the photo goes and what is done to it: cropped when enable, compressed when compress.
 */
public class CropParams {

	/** The output file of the next photo; null until refreshUri. */
	public Uri uri;
	public boolean enable = true;
	public boolean compress;

	public CropParams(Context context) {
		File dir = context.getExternalCacheDir();
		CropHelper.sCacheDir = new File(dir != null ? dir : context.getCacheDir(), "crop");
	}

	/** Makes a new output file for the next photo. */
	public void refreshUri() {
		CropHelper.sCacheDir.mkdirs();
		uri = Uri.fromFile(new File(CropHelper.sCacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
	}
}
