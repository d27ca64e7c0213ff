/*
 * Callback interface that reports scroll position changes of a SevenScrollView.
 */
package com.pelvitec.android.core.widget;

public interface ScrollViewListener {
	void onScrollChanged(SevenScrollView scrollView, int x, int y, int oldx, int oldy);
}
