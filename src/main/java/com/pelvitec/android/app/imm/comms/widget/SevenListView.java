package com.pelvitec.android.app.imm.comms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that asks its host for the next page.
 */
public class SevenListView extends ListView {

	public interface OnLoadNextListener {
		void onLoadNext();
	}

	public SevenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
