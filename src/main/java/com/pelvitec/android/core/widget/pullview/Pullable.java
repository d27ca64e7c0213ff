package com.pelvitec.android.core.widget.pullview;

/**
 * Content of a PullToRefreshLayout: tells whether it is at its top (pull down refreshes) or at its
 * bottom (pull up loads more).
 */
public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();
}
