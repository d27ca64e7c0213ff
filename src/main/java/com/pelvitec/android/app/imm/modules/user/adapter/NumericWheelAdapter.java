/*
 * Supplies a WheelView with the integers from mMin to mMax as centred TextViews; index i shows
 * mMin + i formatted with mFormat, followed by mLabel.
 */
package com.pelvitec.android.app.imm.modules.user.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers from min to max for a WheelView, each formatted (default "%d") and followed by the
 * label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context mContext;
	private final int mMin;
	private final int mMax;
	private final String mFormat;
	private String mLabel = "";

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, "%d");
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		mContext = context;
		mMin = min;
		mMax = max;
		mFormat = format;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, e.g. min 1 and max 12 give 12 items.
		return mMax - mMin + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = (TextView) getEmptyItem(convertView, parent);
		// E.g. min 1990, index 5 and label 年 show 1995年.
		text.setText(String.format(mFormat, mMin + index) + mLabel);
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A recycled TextView is reused and anything else is replaced; the text is cleared so that
		// a blank slot shows nothing.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		text.setText("");
		text.setGravity(Gravity.CENTER);
		// Padding is in pixels: 8 above and 8 below each item.
		text.setPadding(0, 8, 0, 8);
		return text;
	}

	/** The numbers never change, so there is nothing to observe. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
