/*
 * Binds each PayModel to a row that shows only its title, reusing recycled rows and the ViewHolder
 * cache so the title view is looked up once per row.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.beans.PayModel;

/**
 * The pay modes of a recharge, one title a row.
 */
public class AdapterofPayModel extends SevenBaseAdapter<PayModel> {

	private final Context mContext;

	public AdapterofPayModel(Context context) {
		mContext = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its title is overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_model, parent, false);
		}
		TextView title = ViewHolder.get(convertView, R.id.tv_pay_model);
		title.setText(getItem(position).getTitle());
		return convertView;
	}
}
