package com.pelvitec.android.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.pelvitec.android.core.widget.pullview.Pullable;

/**
 * A ListView that can be the content of a PullToRefreshLayout: pulled down at its first row and
 * up at its last.
 */
public class SevenListView extends ListView implements Pullable {

	public SevenListView(Context context) {
		super(context);
	}

	public SevenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
	}

	@Override
	public boolean canPullUp() {
		return getCount() == 0 || getLastVisiblePosition() == getCount() - 1;
	}
}
