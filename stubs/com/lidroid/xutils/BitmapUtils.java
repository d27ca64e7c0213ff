// Stand-in for xUtils 2 (not served by any registry): image loading is handed on to Universal
// Image Loader, which the app sets up at start (see bitmap.PauseOnScrollListener).
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}
}
