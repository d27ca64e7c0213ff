/*
 * Converts density-independent pixels to pixels for a context by passing both to
 * AndroidUIUtils.dip2px.
 */
package com.pelvitec.android.core.utils;

import android.content.Context;

import com.obnerel.android.core.util.AndroidUIUtils;

/**
 * Density-independent pixels to pixels.
 */
public class DensityUtil {

	public static int dip2px(Context context, int dip) {
		return AndroidUIUtils.dip2px(context, dip);
	}
}
