package com.pelvitec.android.app.imm.modules.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The row of banners at the top of the showcase.
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
