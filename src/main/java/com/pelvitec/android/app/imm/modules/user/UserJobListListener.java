package com.pelvitec.android.app.imm.modules.user;

import org.json.JSONException;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.sdk.imm.beans.UserJob;

/**
 * Fills the adapter with the categories of a getUserJobList or getEventTypeList reply. A failed
 * request leaves the adapter as it was.
 */
public class UserJobListListener extends RequestCallBack<String> {

	/** The parent of the job and event categories on the server. */
	public static final String PARENT_ID = "a3a37f0d314e48b5a75a1ff03911a7e9";

	private final SevenBaseAdapter<UserJob> mAdapter;

	public UserJobListListener(SevenBaseAdapter<UserJob> adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			mAdapter.resetList(UserJob.listOf(responseInfo.result));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
