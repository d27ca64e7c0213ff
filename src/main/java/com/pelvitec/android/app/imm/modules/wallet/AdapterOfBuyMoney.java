/*
 * Adapter for the list of recharge amounts. Each row shows an item's display price and name, and
 * the row whose id equals checkId is drawn as selected.
 */
package com.pelvitec.android.app.imm.modules.wallet;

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
 * 
 *充值金额列表
 */

public class AdapterOfBuyMoney extends SevenBaseAdapter<PayMoney>{
	/**
	 * Starts empty, so no row is selected until setCheckId is called. It must not be set to null,
	 * because getExView calls equals on it.
	 */
	private String checkId="";
	private Context context;
	public AdapterOfBuyMoney(Context context) {
		super();
		this.context=context;
	}
	public String getCheckId() {
		return checkId;
	}
	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is supplied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_money, null);
		}
		PayMoney money=getItem(position);
		TextView mTvMoney=ViewHolder.get(convertView, R.id.tv_money);
		TextView mTvQiaobi=ViewHolder.get(convertView, R.id.tv_buy_money_qiaobi);
		String text = money.getShowPrice();
		mTvMoney.setText(text);
		mTvQiaobi.setText(money.getName()+"");
		String id = money.getId();
		// The item id is stored on the price view under tag_payinfo, so code holding the view can
		// read which item it shows.
		mTvMoney.setTag(R.id.tag_payinfo, id);

		// Both branches set the state because a recycled view keeps the selection from its
		// previous row.
		if(checkId.equals(id)){
			mTvMoney.setSelected(true);
		}else{
			mTvMoney.setSelected(false);
		}

		return convertView;
	}

}
