/*
 * Reads the display metrics of the context to give the screen width in pixels and to turn dip
 * lengths into pixels.
 */
package com.obnerel.android.core.util;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class AndroidUIUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
