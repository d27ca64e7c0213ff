/*
 * Collects a free-text complaint and submits it together with the reason chosen on the previous
 * screen and the stored user id. The commit button sends the request only when the trimmed text is
 * non-empty. ReportCommitListener shows a confirmation dialog on a status-200 reply, and
 * confirming it finishes the screen. Any other reply, a parse error or a failed request leaves the
 * form open with no message.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReportInfo extends SevenActivity implements OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle, mTvCommit;
	private EditText mEtContent;
	private Builder mBuilder;
	MMSdkManager mSdkManager;
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reportinfo);
		super.onCreate(savedInstanceState);
		// reason is the content extra set by ActivityReportEason. It is null if the screen was
		// opened without that extra, and it is passed on to reportCommit unchanged.
		reason = getIntent().getStringExtra("content");
	}

	@Override
	protected void initController() {
		mSdkManager = MMSdkManager.getInstance(mContext);
	}

	@Override
	protected void initViews() {
		mBuilder = new Builder(mContext);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mTvCommit = (TextView) findViewById(R.id.title_bar_tv_next);
		mTvCommit.setVisibility(View.VISIBLE);
		mEtContent = (EditText) findViewById(R.id.et_reprotreason);
	}

	@Override
	protected void initDatas() {
		mTvTitle.setText("投诉");
		mTvCommit.setText("提交");
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mTvCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_tv_next:
			String content = mEtContent.getText().toString().trim();
			// Whitespace-only input trims to an empty string, so e.g. three spaces send nothing
			// and give no feedback.
			if(!"".equals(content)){
				UserXmlInfo xml = new UserXmlInfo(mContext);
				String userid = xml.getUserId();
				mSdkManager.reportCommit("YOUR_APP_KEY", userid, content, reason, new ReportCommitListener());
			}
			break;
		default:
			break;
		}
	}
	class ReportCommitListener extends RequestCallBack<String>{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				int status = json.optInt("status");
				if(200 == status){
					mBuilder.setMessage("您的投诉已提交审核，我们会尽快处理");
					mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					mBuilder.create();
					// show() builds a dialog from the builder and displays it. The builder is kept
					// and reused, so it still holds this message and button for later calls.
					mBuilder.show();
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
