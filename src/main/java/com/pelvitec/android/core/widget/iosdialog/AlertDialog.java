/*
 * Wraps a Dialog built from an inflated layout with a title, a message and two buttons. builder
 * must run before any setter, show or hide, as it creates the views and the Dialog they use;
 * setters return this for chaining.
 */
package com.pelvitec.android.core.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;

/**
 * iOS-style alert: a title, a message and up to two buttons. A button runs its listener and then
 * closes the dialog.
 */
public class AlertDialog {

	private final Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMsg;
	private Button mNegative;
	private Button mPositive;

	public AlertDialog(Context context) {
		mContext = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog, null);
		mTitle = (TextView) view.findViewById(R.id.txt_title);
		mMsg = (TextView) view.findViewById(R.id.txt_msg);
		mNegative = (Button) view.findViewById(R.id.btn_neg);
		mPositive = (Button) view.findViewById(R.id.btn_pos);
		mDialog = new Dialog(mContext, R.style.obnerel_dialog_default);
		mDialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mMsg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(mPositive, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(mNegative, text, listener);
	}

	private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// A button is made visible only when it is set, so one left unset keeps whatever
		// visibility the layout gives it.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed: the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissal follows the listener, so the listener runs while the dialog is still
				// open.
				mDialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void hide() {
		mDialog.dismiss();
	}
}
