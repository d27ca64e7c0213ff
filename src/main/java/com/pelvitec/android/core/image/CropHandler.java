package com.pelvitec.android.core.image;

import android.content.Intent;
import android.net.Uri;

/**
 * The screen that takes or picks a photo and has it cropped: CropHelper reports each step to it.
 */
public interface CropHandler {

	/** The cropped photo (or the photo itself when cropping is off) is at uri. */
	void onPhotoCropped(Uri uri);

	/** The compressed copy of the photo is at uri. */
	void onCompressed(Uri uri);

	void onCancel();

	void onFailed(String message);

	/** Start intent for a result with requestCode; the result goes back to CropHelper. */
	void handleIntent(Intent intent, int requestCode);

	CropParams getCropParams();
}
