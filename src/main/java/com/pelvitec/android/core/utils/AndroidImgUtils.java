package com.pelvitec.android.core.utils;

import android.content.Intent;
import android.net.Uri;

import com.pelvitec.android.core.image.CropHelper;

/**
 * Image intents.
 */
public class AndroidImgUtils {

	/** An intent that crops the image at imgUri in place, square. */
	public static Intent getIntentOfUri(String imgUri) {
		Uri uri = Uri.parse(imgUri);
		return CropHelper.buildCropIntent(uri, uri);
	}
}
