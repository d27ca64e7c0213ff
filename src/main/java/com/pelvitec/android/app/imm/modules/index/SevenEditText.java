package com.pelvitec.android.app.imm.modules.index;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field of the user search.
 */
public class SevenEditText extends EditText {

	public SevenEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
