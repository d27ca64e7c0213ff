package com.pelvitec.android.app.imm.modules.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitec.android.app.imm.modules.user.adapter.WheelViewAdapter;

/**
 * A picker wheel: shows visibleItems items of its adapter around the current one, which is
 * highlighted. A drag up or down moves the current item by one per item height; a cyclic wheel
 * wraps around its ends.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private float mLastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		setCurrentItem(mCurrentItem);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves to index; out of range it wraps on a cyclic wheel and stops at the ends otherwise. */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count > 0) {
			index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		mCurrentItem = index;
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		for (int i = mCurrentItem - mVisibleItems / 2; count > 0 && i <= mCurrentItem + mVisibleItems / 2; i++) {
			int index = mCyclic ? ((i % count) + count) % count : i;
			View item = index < 0 || index >= count ? mAdapter.getEmptyItem(null, this)
					: mAdapter.getItem(index, null, this);
			if (item instanceof TextView) {
				((TextView) item).setTextColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
			}
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int itemHeight = getChildCount() == 0 ? 1 : Math.max(1, getHeight() / getChildCount());
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((mLastY - ev.getY()) / itemHeight);
			if (steps != 0) {
				mLastY -= steps * itemHeight;
				setCurrentItem(mCurrentItem + steps);
			}
		}
		return true;
	}
}
