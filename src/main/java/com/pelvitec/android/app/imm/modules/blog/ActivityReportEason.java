/*
 * Fetches the report reasons for the scope given in the intent, shows them as a single-choice list
 * and passes the chosen reason's name on to ActivityReportInfo. initDatas sends the request
 * through MMSdkManager. ReportReasonListener turns a status-200 reply's list into ReportInfo items
 * for AdapterOfReport. A row tap records that reason's name, marks its uuid as checked and makes
 * the next button visible. The next button opens ActivityReportInfo and finishes this screen, so
 * going back from there skips this list.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.ReportInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报原因列表
 */
public class ActivityReportEason extends SevenActivity implements OnClickListener, OnItemClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle, mTvNext;
	private ListView mListView;
	private MMSdkManager mSdkManager;
	private String scope;
	private AdapterOfReport mAdapter;
	/**
	 * Name of the last tapped reason. It stays null until a row is tapped and is what the next
	 * button forwards as the content extra.
	 */
	private String content ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reporteason);
		// Read before super.onCreate runs, so scope is already set for anything that call
		// triggers. It is null when the caller gave no scope extra.
		scope = getIntent().getStringExtra("scope");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mSdkManager = MMSdkManager.getInstance(mContext);
	}

	@Override
	protected void initViews() {
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mTvNext = (TextView) findViewById(R.id.title_bar_tv_next);
		mListView = (ListView) findViewById(R.id.lv_report_list);
		mAdapter = new AdapterOfReport(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		mTvTitle.setText("举报");
		mSdkManager.reportReason("YOUR_APP_KEY", scope, new ReportReasonListener());
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_tv_next:
			Intent intent = new Intent(mContext, ActivityReportInfo.class);
			intent.putExtra("content", content);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		if(adapter instanceof AdapterOfReport){
			ReportInfo info = mAdapter.getItem(position);
			content  = info.getName();
			// The tag is the uuid that AdapterOfReport stored on this row's tv_content. After
			// setCheckId and the refresh, only rows with that uuid show the check mark, e.g.
			// tapping the row tagged b hides the mark on every row not tagged b.
			String tag = (String) view.findViewById(R.id.tv_content).getTag(R.id.tag_reprot);
			mAdapter.setCheckId(tag);
			mAdapter.notifyDataSetChanged();
			mTvNext.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 举报原因返回监听
	 */
	class ReportReasonListener extends RequestCallBack<String>{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				// optInt yields 0 when status is missing or not numeric, so such a reply is
				// treated like any other non-200 reply and the list is left as it was.
				int status = json.optInt("status");
				if(200 == status){
					int count = 0 ;
					// getJSONArray throws when list is absent or not an array. The catch then
					// skips resetList, so the adapter keeps its previous rows.
					JSONArray array = json.getJSONArray("list");
					if(array == null){
						count = 0;
					}else{
						count = array.length();
					}
					List<ReportInfo> mList = new ArrayList<ReportInfo>();
					for (int i = 0; i < count; i++) {
						ReportInfo info = new ReportInfo();
						JSONObject obj = array.getJSONObject(i);
						String name = obj.optString("name");
						String uuid = obj.optString("uuid");
						info.setName(name);
						info.setUuid(uuid);
						mList.add(info);
					}
					mAdapter.resetList(mList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}
}
