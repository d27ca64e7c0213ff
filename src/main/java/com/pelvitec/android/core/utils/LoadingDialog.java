package com.pelvitec.android.core.utils;

import android.content.Context;
import android.widget.TextView;

import com.obnerel.android.core.widget.dialog.AndroidProgressDialog;
import com.pelvitec.android.app.imm.R;

/**
 * A progress dialog that shows the given layout with a message.
 */
public class LoadingDialog extends AndroidProgressDialog {

	public LoadingDialog(Context context, int layoutResId, String message) {
		super(context);
		setContentView(layoutResId);
		TextView text = (TextView) findViewById(R.id.txt_dialog_message);
		if (text != null) {
			text.setText(message);
		}
	}
}
