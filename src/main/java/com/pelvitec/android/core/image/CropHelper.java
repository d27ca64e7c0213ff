/*
 * Turns a camera or gallery result into a photo URI, sends it through the system crop screen when
 * cropping is on, and writes a JPEG copy into the cache folder when asked. The host starts each
 * intent through CropHandler.handleIntent and passes every activity result back to handleResult,
 * which reads the handler's current CropParams on each call.
 */
package com.pelvitec.android.core.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Camera, gallery and crop intents, and the handling of their results: a photo from the camera
 * (request 128) or the gallery (127) is cropped (126) into CropParams.uri when cropping is on,
 * then compressed when asked, and each result is reported to the CropHandler.
 */
public class CropHelper {

	public static final int REQUEST_CROP = 126;
	public static final int REQUEST_GALLERY = 127;
	public static final int REQUEST_CAMERA = 128;

	static File sCacheDir;

	public static Intent buildCameraIntent(CropParams params) {
		// The camera writes straight into params.uri, so refreshUri must already have named a
		// fresh file.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	public static Intent buildGalleryIntent(CropParams params) {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}

	/** Asks the system's crop screen to crop source into output, square. */
	public static Intent buildCropIntent(Uri source, Uri output) {
		return new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
				.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", 300).putExtra("outputY", 300)
				.putExtra("scale", true).putExtra("return-data", false)
				.putExtra(MediaStore.EXTRA_OUTPUT, output)
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// Any result other than OK, for any request code, is reported as a cancel.
		if (resultCode != Activity.RESULT_OK) {
			handler.onCancel();
			return;
		}
		CropParams params = handler.getCropParams();
		switch (requestCode) {
		case REQUEST_CAMERA:
		case REQUEST_GALLERY:
			// Camera: the photo is the file params.uri names. Gallery: it is the URI in the reply,
			// null when no reply came.
			Uri photo = requestCode == REQUEST_CAMERA ? params.uri : data == null ? null : data.getData();
			if (photo == null) {
				handler.onFailed("没有获取到图片");
			} else if (params.enable) {
				handler.handleIntent(buildCropIntent(photo, params.uri), REQUEST_CROP);
			} else {
				done(handler, photo);
			}
			break;
		case REQUEST_CROP:
			done(handler, params.uri);
			break;
		default:
			break;
		}
	}

	/**
	 * The photo is reported first, so onPhotoCropped arrives even when compression then fails;
	 * with compress on, the handler must be a Context or the cast throws.
	 */
	private static void done(CropHandler handler, Uri photo) {
		handler.onPhotoCropped(photo);
		if (handler.getCropParams().compress) {
			Context context = (Context) handler;
			Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(context, photo);
			File file = new File(sCacheDir, "compress_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream out = new FileOutputStream(file)) {
				// A picture that cannot be decoded or encoded ends in the same onFailed as a write
				// error.
				if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
					throw new IOException("no picture at " + photo);
				}
				handler.onCompressed(Uri.fromFile(file));
			} catch (IOException e) {
				handler.onFailed("图片压缩失败");
			}
		}
	}

	/** Deletes the photos that cropping left behind. */
	public static void clearCacheDir() {
		// Empties the crop folder, crop_ outputs and compress_ copies alike; before any CropParams
		// exists, sCacheDir is null and nothing happens.
		File[] files = sCacheDir == null ? null : sCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
