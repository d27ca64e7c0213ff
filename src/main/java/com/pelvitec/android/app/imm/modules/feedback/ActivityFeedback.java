/*
 * A feedback screen: the user types text into a box and taps the title-bar send button, which
 * sends it with the stored user ID through the SDK manager and reports the result in a toast. The
 * back button closes the screen. The toast, views and SDK manager are fields filled in by the init
 * callbacks and used later from the click and network callbacks.
 */
package com.pelvitec.android.app.imm.modules.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.widget.toast.AndroidToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;

/**
 * 意见反馈
 */
public class ActivityFeedback extends SevenActivity implements View.OnClickListener {
	ImageView mIvBack;
	TextView mTvTitle;
	Button mBtnSend;
	EditText mEtContent;
	AndroidToast mToast;
	MMSdkManager mIMMSdkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout set here supplies the title-bar and et_content views that initViews looks up
		// by ID.
		setContentView(R.layout.sns_activity_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mIMMSdkManager = MMSdkManager.getInstance(mContext);
	}

	@Override
	protected void initViews() {
		mToast = new AndroidToast(this);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mBtnSend = (Button) findViewById(R.id.title_bar_right3);
		// The right title-bar button is shown because this screen uses it as the send button.
		mBtnSend.setVisibility(View.VISIBLE);
		mEtContent = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initDatas() {
		mBtnSend.setText("发送");
		mTvTitle.setText("意见反馈");
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;

		case R.id.title_bar_right3:
			String content = mEtContent.getText().toString();
			// Only null or zero-length text is rejected; a message of a single space passes and is
			// sent.
			if (TextUtils.isEmpty(content)) {
				mToast.showHappyMsg("请输入您的建议或反馈！");
				break;
			}
			// The user ID is read again on each send rather than kept in a field.
			UserXmlInfo mXmlInfo = new UserXmlInfo(mContext);
			String userID = mXmlInfo.getUserId();
			mIMMSdkManager.addReportinfo(null, userID, content,
					new ReportinfoListener());
			break;
		}
	}

	/**
	 * Inner, non-static class so its callbacks can reach the activity's toast; it only reports the
	 * outcome and leaves the typed text in place.
	 */
	class ReportinfoListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			mToast.showHappyMsg("提交反馈成功！");
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mToast.showHappyMsg("提交反馈失败！");
		}

	}
}
