/*
 * Lets the user pick a job. initViews attaches an empty AdapterOfUserJob, initDatas asks the
 * server for the job categories under UserJobListListener.PARENT_ID, and that listener fills the
 * adapter when the reply arrives. A tapped row returns its name and id to the caller.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.event.AdapterOfUserJob;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.UserJob;

/**
 * 职业: choose a job from the server's list. The answer is RESULT_OK with the job's name under
 * "USER_JOB" and its id under "USER_JOB_ID".
 */
public class ActivityUserJobList extends SevenActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private AdapterOfUserJob mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userjob_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_bar_center)).setText("职业");
		mListView = (ListView) findViewById(R.id.lv_userjob);
		mAdapter = new AdapterOfUserJob(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		// The list stays empty until this reply is parsed, and a failed request leaves it empty.
		MMSdkManager.getInstance(this).getUserJobList(UserJobListListener.PARENT_ID,
				new UserJobListListener(mAdapter));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.title_bar_left).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position comes from the list, so it indexes the adapter's current items.
		UserJob job = mAdapter.getItem(position);
		setResult(RESULT_OK, new Intent().putExtra("USER_JOB", job.getNameCN())
				.putExtra("USER_JOB_ID", job.getUuid()));
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left view has this listener; leaving this way sets no result, so
		// the caller sees RESULT_CANCELED.
		finish();
	}
}
