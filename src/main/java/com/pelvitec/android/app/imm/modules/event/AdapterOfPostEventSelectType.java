/*
 * Lists event types by Chinese name and marks the one whose uuid equals checkId as selected, for
 * single choice.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.sdk.imm.beans.UserJob;

public class AdapterOfPostEventSelectType extends SevenBaseAdapter<UserJob>{
	Context context;
	/**
	 * Must not become null, because getExView calls checkId.equals on every row.
	 */
	private String checkId = "";
	
	public AdapterOfPostEventSelectType(Context context) {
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
		// 实例化布局
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_event_type, null);
		}
		// 获取项目项目
		UserJob job = getItem(position);
		// 名称
		TextView mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
		String jobName = job.getNameCN();
		mTvJob.setText(jobName);
		
		String uuid = job.getUuid();
		
		// Both branches set the state, so a recycled row that was selected is cleared when it
		// shows a different type.
		if (checkId.equals(uuid))
			mTvJob.setSelected(true);
		else
			mTvJob.setSelected(false);
		// The uuid is kept on the text view so a click handler can read which type the row shows.
		mTvJob.setTag(R.id.tag_search_job, uuid);
		
		return convertView;
	}

}
