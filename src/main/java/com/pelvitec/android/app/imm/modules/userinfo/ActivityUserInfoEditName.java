/*
 * Edits the user's nickname. The field starts with the locally stored name. Saving trims the input
 * and refuses an empty or unchanged name before sending it through SevenSnsSdk. The request handle
 * is kept in mCancelable, so a later save cancels one still running. On a 200 reply the new name
 * is stored locally and returned to the caller with RESULT_OK under RETURN_USERNAME, and the
 * screen closes.
 */
package com.pelvitec.android.app.imm.modules.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.widget.toast.AndroidToast;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ActivityUserInfoEditName extends SevenActivity implements View.OnClickListener {
	private ImageView mIvBack;

	private TextView mTvTitle;
	private TextView mTvSave;

	private EditText mEdName;

	String mUserId;
	/**
	 * The stored name the input is compared against. It is not updated after a save, since a
	 * successful save closes the screen.
	 */
	String mNickName;
	LoadingDialog mDialog;
	AndroidToast mToast;
	SevenSnsSdk mSDK;
	Callback.Cancelable mCancelable;
	private UserXmlInfo mUserXmlInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_amendname);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		initTipsView();
		initTitleViews();
		mEdName = (EditText) findViewById(R.id.ed_username);
	}
	/**
	 * 初始化提示用的视图
	 */
	private void initTipsView() {
		mToast = new AndroidToast(this);
		mDialog = new LoadingDialog(this, R.layout.loading_aleart_dialog, "请稍等...");
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);

	}
	private void initTitleViews() {
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvSave = (TextView) findViewById(R.id.title_bar_right3);
		mTvSave.setVisibility(View.VISIBLE);

		mTvTitle.setText("昵称");
		mTvSave.setText("保存");
	}
	@Override
	protected void initDatas() {
		mUserXmlInfo = new UserXmlInfo(this);
		mUserId = mUserXmlInfo.getUserId();
		// These values fill mEdName, which initViews finds.
		mNickName = mUserXmlInfo.getUserNickName();
		mEdName.setText(mNickName);
	}
	
	@Override
	protected void initController() {
		mSDK = SevenSnsSdk.getInstance(this);
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			// Leaving by the back arrow sets no result.
			this.finish();
			break;
		case R.id.title_bar_right3:
			// Trimming makes " ab " count as unchanged when the stored name is "ab".
			String nickname = mEdName.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				mToast.showHappyMsg("昵称不能为空!");
			} else {
				// A null stored name is turned into an empty string first, so equals can be called
				// on it.
				mNickName = TextUtils.isEmpty(mNickName)?"":mNickName;
				if (mNickName.equals(nickname)){
					mToast.showHappyMsg("昵称没有修改!");
				}else{
					updateUserInfo4NickName(nickname);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 更新用户的昵称：
	 */
	private void updateUserInfo4NickName(String nickName) {
		if (mCancelable != null) {
			mCancelable.cancel();
		}
		mDialog.show();
		Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject model = new JSONObject(result);
					int status = model.optInt("status");
					if (200 == status) {
						// Stores the nickName that was sent, whatever the field holds by now.
						String nickname = nickName;
						mUserXmlInfo.setUserNickName(nickname);
						mToast.showHappyMsg("用户昵称修改成功！");
						// The screen closes only on status 200, handing the new name back to the
						// profile editor. Any other status, or a body that is not JSON, keeps it
						// open with no message.
						setResult(RESULT_OK, new Intent().putExtra("RETURN_USERNAME", nickname));
						ActivityUserInfoEditName.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On error the screen stays open; the dialog is still dismissed in onFinished.
				mToast.showHappyMsg("用户昵称修改失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				// 用户手动取消命令
			}

			@Override
			public void onFinished() {
				mDialog.dismiss();
			}
		};
		// Keeping the handle lets the next save cancel this request before its own starts.
		mCancelable = mSDK.updateUserInfo(this, mUserId, nickName, callBack);
	}
}
