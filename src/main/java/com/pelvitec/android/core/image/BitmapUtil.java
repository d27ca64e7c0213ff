package com.pelvitec.android.core.image;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Pictures read from content and file URIs.
 */
public class BitmapUtil {

	/** The picture at uri, or null when it cannot be read. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
