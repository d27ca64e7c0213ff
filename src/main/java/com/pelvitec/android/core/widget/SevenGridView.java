package com.pelvitec.android.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obnerel.android.core.widget.gridview.AndroidGridView;

/**
 * A grid that takes the height of all its rows, for use inside list rows and scrolling pages.
 */
public class SevenGridView extends AndroidGridView {

	public SevenGridView(Context context) {
		super(context);
	}

	public SevenGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
