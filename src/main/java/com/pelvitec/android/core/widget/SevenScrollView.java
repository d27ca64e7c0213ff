/*
 * Adds nothing to ScrollView: both constructors only pass their arguments on to the parent.
 */
package com.pelvitec.android.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that ScrollViewListener reports on.
 */
public class SevenScrollView extends ScrollView {

	public SevenScrollView(Context context) {
		super(context);
	}

	public SevenScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
