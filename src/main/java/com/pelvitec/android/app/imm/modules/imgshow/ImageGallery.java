package com.pelvitec.android.app.imm.modules.imgshow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The row of photos of the photo viewer, one photo a screen.
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
