/*
 * Lists user jobs by Chinese name and marks a row selected when its uuid equals checkId or appears
 * in mListChecked, so it serves both single and multiple choice. addCheck and removeCheck edit
 * that list.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.sdk.imm.beans.UserJob;

import java.util.ArrayList;
import java.util.List;

public class AdapterOfUserJob extends SevenBaseAdapter<UserJob> {
	Context context;
	private String checkId = "";

	/**
	 * Null or empty ids are ignored. The same id can be added twice, and removeCheck then takes
	 * out only one copy, so the row stays selected.
	 */
	public void addCheck(String userId) {
		if (!TextUtils.isEmpty(userId) && mListChecked != null)
			mListChecked.add(userId);
	}

	public void removeCheck(String userIdd) {
		if (!TextUtils.isEmpty(userIdd) && mListChecked != null)
			mListChecked.remove(userIdd);
	}

	/**
	 * Returns the adapter's own list, so changes made through it change which rows show as
	 * selected.
	 */
	public List<String> getmListChecked() {
		return mListChecked;
	}

	List<String> mListChecked;

	public AdapterOfUserJob(Context context) {
		this.context = context;
        mListChecked = new ArrayList<>();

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
					R.layout.item_userjob, null);
		}
		// 获取项目项目
		UserJob job = getItem(position);
		// 名称
		TextView mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
		String jobName = job.getNameCN();
		mTvJob.setText(jobName);

		String uuid = job.getUuid();

		// The chosen job, or one of the checked ones, shows as selected.
		mTvJob.setSelected(checkId.equals(uuid) || mListChecked.contains(uuid));
		// The uuid is stored on the text view so click handlers can read it back.
		mTvJob.setTag(R.id.tag_search_job, uuid);

		return convertView;
	}

}
