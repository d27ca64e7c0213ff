/*
 * Same builder pattern as AndroidDialog, but create() inflates the progress-dialog layout, and
 * there is no setter for the negative text alone. The setters only record values; create() wires a
 * fresh dialog through the same four view ids, skips an empty title or message, and hides any
 * button left without text. Clicks forward to the stored listeners with the dialog and index 0.
 */
package com.obnerel.android.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnerel.android.core.R;

public class AndroidProgressDialog extends Dialog {
	public AndroidProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public AndroidProgressDialog(Context context) {
		super(context, R.style.obnerel_dialog_default);
	}

	/**
	 * Holds the values given to the setters until create(); the view references are assigned
	 * there.
	 */
	public static class Builder {
		
		View view;
		String mTitle;
		String mMessage;
		Button dialog_ok;
		Button dialog_cancel;
		String okButtonText;
		String cancelButtonText;
		
		TextView mTextViewTitle;
		TextView mTextViewMessge;
		/**
		 * This builder's own context, used by create() and by the resource-id setters.
		 */
		Context mContext;
		DialogInterface.OnClickListener okButtonClickListener;
		DialogInterface.OnClickListener cancelButtonClickListener;
		public Builder(Context context) {
			mContext = context;
		}

		
		public Builder setContentView(View v) {
			view = v;
			return this;
		}

		public Builder setTitle(CharSequence title) {
			// A null title becomes the non-empty text "null" and is displayed.
			mTitle = String.valueOf(title);
			return this;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getString(titleId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = String.valueOf(message);
			return this;
		}

		public Builder setMessage(int id) {
			mMessage = mContext.getString(id);
			return this;
		}
		
		/**
		 * Text and listener set here belong to the button with id dialog_ok.
		 */
		public Builder setNeutralButton(String name,
				DialogInterface.OnClickListener onClickListener) {
			okButtonText = name;
			okButtonClickListener = onClickListener;
			return this;
		}
		
		public Builder setNegativeButton(String name,
					DialogInterface.OnClickListener onClickListener){
			cancelButtonText = name;
			cancelButtonClickListener = onClickListener;
			return this;
		}
		
		public AndroidProgressDialog create(){
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AndroidProgressDialog mDialog = new AndroidProgressDialog(mContext,
					R.style.obnerel_dialog_default);
			// A view passed to setContentView is used in place of the default layout, with the same
			// ids.
			if (view == null) {
				view = inflater.inflate(R.layout.obnerel_widget_progressdialog, null);
			}
			mDialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			mTextViewTitle = (TextView) view.findViewById(R.id.dialog_title_txt);
			mTextViewMessge = (TextView) view.findViewById(R.id.dialog_message_txt);
			dialog_ok = (Button) view.findViewById(R.id.dialog_ok);
			dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
			// A null or empty title or message keeps whatever the layout shows.
			if (!TextUtils.isEmpty(mTitle)) {
				mTextViewTitle.setText(mTitle);
			}

			if (!TextUtils.isEmpty(mMessage)) {
				mTextViewMessge .setText(mMessage);
			}
			
			// With no text the ok button is set to GONE, so it also takes no space in the layout.
			if (!TextUtils.isEmpty(okButtonText)) {
				dialog_ok.setText(okButtonText);
				if (null != okButtonClickListener) {
					dialog_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Nothing here dismisses the dialog; the listener receives it with
							// index 0 and has to close it if needed.
							okButtonClickListener.onClick(mDialog, 0);
						}
					});
				}
			} else {
				dialog_ok.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(cancelButtonText)) {
				dialog_cancel.setText(cancelButtonText);
				if (null != cancelButtonClickListener) {
					dialog_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							cancelButtonClickListener.onClick(mDialog, 0);
							
						}
					});
				}
			} else {
				dialog_cancel.setVisibility(View.GONE);
			}
			// Runs last, so the content is set after the views have been configured.
			mDialog.setContentView(view);
			return mDialog;
		}
	}
}
