package com.pelvitec.android.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Share thumbnails: a picture fetched from a URL, and a picture as JPEG bytes.
 */
public class BmapToByteUtil {

	/**
	 * The picture at the URL, or null when it cannot be fetched. It is fetched on a worker thread,
	 * since the main thread may do no network work, and waited for.
	 */
	public static Bitmap getBitMBitmap(final String url) {
		FutureTask<Bitmap> fetch = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			@Override
			public Bitmap call() throws IOException {
				try (InputStream in = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(in);
				}
			}
		});
		new Thread(fetch).start();
		try {
			return fetch.get();
		} catch (InterruptedException | ExecutionException e) {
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
