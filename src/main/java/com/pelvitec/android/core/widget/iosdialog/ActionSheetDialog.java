/*
 * Builds a bottom sheet dialog from a layout and appends one tappable text row per added item.
 * builder must be called first, since it inflates the view and creates the Dialog that every
 * setter, addSheetItem, show and hide use. Calls chain by returning this.
 */
package com.pelvitec.android.core.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;

/**
 * iOS-style action sheet at the bottom of the screen: a title, a column of items and "取消". An
 * item closes the sheet and tells its listener its place, counted from 1.
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * Text colors as hex strings, read by Color.parseColor when an item is added.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private LinearLayout mItems;

	public ActionSheetDialog(Context context) {
		mContext = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet, null);
		mTitle = (TextView) view.findViewById(R.id.txt_title);
		mItems = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
		mDialog = new Dialog(mContext, R.style.obnerel_dialog_default);
		mDialog.setContentView(view);
		// Bottom gravity plus full width and wrapped height pin the sheet to the screen's bottom
		// edge.
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Numbered from the rows already in the column, so the first item added gets 1 and the
		// third gets 3; the number is fixed when the item is added.
		final int which = mItems.getChildCount() + 1;
		TextView item = new TextView(mContext);
		item.setText(text);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, 24 above and below, while the text size of 18 is in sp.
		item.setPadding(0, 24, 0, 24);
		item.setTextColor(Color.parseColor(color.color));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener hears which item was tapped.
				mDialog.dismiss();
				listener.onClick(which);
			}
		});
		mItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void hide() {
		mDialog.dismiss();
	}
}
