package com.obnerel.android.core.widget.toast;

import android.content.Context;

import com.pelvitec.android.core.widget.SevenToast;

/**
 * The library's name for the app's message toast.
 */
public class AndroidToast extends SevenToast {

	public AndroidToast(Context context) {
		super(context);
	}
}
