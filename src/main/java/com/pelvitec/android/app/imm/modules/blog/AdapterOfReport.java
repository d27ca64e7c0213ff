/*
 * Renders report reasons and shows the check mark only on the row whose uuid equals checkId. Each
 * row's text view carries its uuid under tag_reprot, which ActivityReportEason reads on a tap and
 * passes back through setCheckId before refreshing.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.beans.ReportInfo;

/**
 * 举报原因
 */
public class AdapterOfReport extends SevenBaseAdapter<ReportInfo> {

	private Context mContext;
	/**
	 * Empty until a row is tapped, so no mark shows at first. It must not be null, because
	 * getExView calls equals on it.
	 */
	private String checkId = "";
	public AdapterOfReport(Context context) {
		mContext = context ;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
		}
		ReportInfo info = getItem(position);
		TextView mTvContent = ViewHolder.get(convertView, R.id.tv_content);
		ImageView mIvChecked = ViewHolder.get(convertView, R.id.iv_check);
		String content = info.getName();
		mTvContent.setText(content);
		String uuid = info.getUuid();
		// The else branch hides the mark with GONE, which clears a mark left on a recycled view.
		if(checkId.equals(uuid)){
			mIvChecked.setVisibility(View.VISIBLE);
		}else{
			mIvChecked.setVisibility(View.GONE);
		}
		mTvContent.setTag(R.id.tag_reprot,uuid);
		return convertView;
	}

}
