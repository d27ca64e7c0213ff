package com.pelvitec.android.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Share thumbnails: a picture fetched from a URL, and a picture as JPEG bytes.
 */
public class BmapToByteUtil {

	/** The picture at the URL, or null when it cannot be fetched. */
	public static Bitmap getBitMBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** The picture as JPEG bytes; an empty array for no picture. */
	public static byte[] bmpToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return out.toByteArray();
	}
}
