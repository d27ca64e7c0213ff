/*
 * Renders payment packages as price labels and marks the one whose id equals checkId as selected.
 * Each label carries its package id under tag_payinfo, so a click handler can read it back and
 * pass it to setCheckId before refreshing.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.beans.PayMoney;

/**
 * 套餐
 */
public class AdapterOfPayMoney extends SevenBaseAdapter<PayMoney> {

	private Context context ;
	/**
	 * Starts empty, so no package is selected at first. It must not be null, because getExView
	 * calls equals on it.
	 */
	private String checkId = "";

	public AdapterOfPayMoney(Context context) {
		this.context = context;
	}
	public String getCheckId() {
		return checkId;
	}
	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_money, null);
		}
		PayMoney info = getItem(position);
		final String id = info.getId();
		TextView mTvMoney = ViewHolder.get(convertView, R.id.tv_money);
		String text = info.getShowPrice();
		mTvMoney.setText(text);
		// Both branches set the state, so a recycled view never keeps the selection of the row it
		// showed before.
		if(checkId.equals(id)){
			mTvMoney.setSelected(true);
		}else{
			mTvMoney.setSelected(false);
		}
		mTvMoney.setTag(R.id.tag_payinfo,id);
		return convertView;
	}

}
