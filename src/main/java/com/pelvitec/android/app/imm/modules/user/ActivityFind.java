/*
 * Screen for resetting an account's password with an SMS code. Typing an account of exactly 11
 * characters enables the code button. Pressing it starts a CodeTimer that keeps the button
 * disabled for about a minute, and SmsInfoListener reports how the SMS request went. The submit
 * button checks that the two password fields match before accountUpdate sends account, password
 * and code; AccountUpdateListenet then opens the login screen and finishes on status 200. Text
 * watchers enable the two buttons from field lengths, and the checkbox shows or hides the first
 * password.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obnerel.android.core.exceptions.AndroidServerException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.comms.ActivityInfos;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.beans.SmsInfo;
import com.pelvitec.android.sdk.imm.MMSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户找回密码
 * 
 */
public class ActivityFind extends SevenActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView mTextLeft;
	private TextView mTextCenter;
	private TextView mTextRight;
	private EditText mEditTextAccount;
	private EditText mEditTextCode;
	private EditText mEditTextPassword;
	private EditText mEditTextPasswordAgain;
	private Button mButtonRegister;
	MMSdkManager mIMMSdkManager;
	private SevenToast mToast;
	private Button mButtonCode;
	private CheckBox mCheckBoxEyes;
	/**
	 * Created on the first code request and reused by later ones.
	 */
	CodeTimer mCodeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		setContentView(R.layout.activity_user_find);
		super.onCreate(savedInstanceState);

		initViews();

		initListeners();
	}

	@Override
	protected void initController() {
		// The same manager serves both the SMS-code request and the account update.
		mIMMSdkManager = MMSdkManager.getInstance(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch has only a default branch, so every result is handed to the superclass and
		// otherwise ignored here.
		switch (resultCode) {
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {

		// Only the first password field toggles visibility. The repeat field keeps its own input
		// type. Both the visible and the hidden variant combine the text class with their password
		// variation.
		if (isChecked) {
			mEditTextPassword
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();
		switch (resId) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_code:
			// 获取手机验证码
			doGetSmsInfo();
			break;
		case R.id.btn_login:
			// The result code is set before validation, so it stays set even when the mismatch
			// check below returns early.
			setResult(ActivityInfos.ACTION_LOGIN_SUCCESS);

			// All four values are trimmed, so leading and trailing spaces are never part of the
			// sent account, password or code.
			String name = mEditTextAccount.getText().toString().trim();
			String password = mEditTextPassword.getText().toString().trim();
			String passwordAgain = mEditTextPasswordAgain.getText().toString()
					.trim();
			String validate = mEditTextCode.getText().toString().trim();

			// An empty repeat field fails even when the first field is empty too. Values such as
			// "abc123" and "abc124" also fail, and no request is sent in either case.
			if (TextUtils.isEmpty(passwordAgain)
					|| !password.equals(passwordAgain)) {
				mToast.showHappyMsg("两次输入密码不一致");
				return;
			}
			try {
				// The checked AndroidServerException is only printed, so the user sees no message
				// when this call throws.
				mIMMSdkManager.accountUpdate(name, password, validate,
						"YOUR_APP_KEY",
						new AccountUpdateListenet());
			} catch (AndroidServerException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	private void doGetSmsInfo() {
		// 60000 ms in total with a 1000 ms tick, which gives about sixty countdown updates on the
		// button.
		if (mCodeTimer == null) {
			mCodeTimer = new CodeTimer(60000, 1000);
		}
		// The countdown starts before the request is sent, so the button stays disabled until
		// onFinish whatever the request returns.
		mCodeTimer.start();

		// Unlike the submit path, the account is sent untrimmed here.
		String phonenum = mEditTextAccount.getEditableText().toString();
		mIMMSdkManager.getSmsInfo(phonenum, SmsInfo.Type.Update, new SmsInfoListener());
	}

	@Override
	protected void initViews() {
		mToast = new SevenToast(mContext);

		initTitleViews();
		initUserInfoViews();
	}

	private void initListeners() {
		mTextLeft.setOnClickListener(this);
		mTextRight.setOnClickListener(this);
		mButtonRegister.setOnClickListener(this);
		mButtonCode.setOnClickListener(this);
		mCheckBoxEyes.setOnCheckedChangeListener(this);
	}

	private void initTitleViews() {
		mTextLeft = (TextView) findViewById(R.id.title_bar_left);
		mTextCenter = (TextView) findViewById(R.id.title_bar_center);
		// The right-hand title item is labelled but made invisible, and its id has no case in
		// onClick, so a click would fall to the default branch.
		mTextRight = (TextView) findViewById(R.id.title_bar_rigth);

		mTextLeft.setText("返回");
		mTextCenter.setText("修改密码");
		mTextRight.setText("注册");
		mTextRight.setVisibility(View.INVISIBLE);
	}

	private void initUserInfoViews() {
		mEditTextAccount = (EditText) findViewById(R.id.edt_account);
		mEditTextPassword = (EditText) findViewById(R.id.edt_password);
		mEditTextCode = (EditText) findViewById(R.id.edt_code);
		mEditTextPasswordAgain = (EditText) findViewById(R.id.edt_password_again);

		// Only the password field carries TextChange, so the submit button's state is re-evaluated
		// on password edits alone. The account field drives the code button instead.
		mEditTextPassword.addTextChangedListener(new TextChange());
		mEditTextAccount.addTextChangedListener(new TextCodeChange());

		mButtonRegister = (Button) findViewById(R.id.btn_login);
		mButtonCode = (Button) findViewById(R.id.btn_code);
		mCheckBoxEyes = (CheckBox) findViewById(R.id.checkbox_eyes);
	}

	/**
	 * Status is read with optInt, so a reply without "status" gives 0 and takes the failure
	 * branch, which appends the server's message. onFailure is empty, so a network failure shows
	 * nothing.
	 */
	class AccountUpdateListenet extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String str = responseInfo.result;
			try {
				JSONObject json = new JSONObject(str);
				int status = json.optInt("status");
				String message = json.optString("message");
				if (200 == status) {
					// The login screen is started before finish(), so this screen is removed from
					// the stack behind it.
					startActivity(new Intent(mContext, ActivityLogin.class));
					mToast.show("修改成功");
					finish();
				} else {
					mToast.show("修改失败" + message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

	/**
	 * Drives the code button's countdown label. For example, a tick with 42500 ms left shows
	 * "(42)秒" because of integer division. onFinish re-enables the button without re-checking the
	 * account length.
	 */
	private class CodeTimer extends CountDownTimer {

		public CodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mButtonCode.setEnabled(true);
			mButtonCode.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mButtonCode.setEnabled(false);
			mButtonCode.setText("(" + millisUntilFinished / 1000 + ")秒");
		}
	}

	/**
	 * 获取短信验证码
	 * 
	 */
	private class SmsInfoListener extends RequestCallBack<String> {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mToast.showHappyMsg("短信息发送失败！【" + error.getMessage() + "】");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Parsing still follows this toast. An empty string makes the JSONObject constructor
			// throw, so control reaches the catch below.
			if (TextUtils.isEmpty(result)) {
				mToast.showFailMsg("服务器繁忙，请稍后登录");
			}

			try {
				JSONObject json = new JSONObject(result);
				// getInt and getString throw when a key is missing, so an incomplete reply also
				// ends in the catch branch.
				int status = json.getInt("status");
				String message = json.getString("message");

				if (200 == status) {
					mToast.showFailMsg("短信息发送成功，请注意查收！");
				} else {
					mToast.showFailMsg("短信息发送失败！【" + message + "】");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mToast.showFailMsg("服务器繁忙，请稍后发送");
			}
		}
	}

	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {
			// Enables submit only when the account has more than 3 characters and the password
			// more than 5. For example, "abcd" with "abcdef" enables it, while "abcd" with "abcde"
			// does not.
			boolean userAccount = mEditTextAccount.getText().length() > 3;
			boolean userPassword = mEditTextPassword.getText().length() > 5;

			if (userAccount && userPassword) {
				mButtonRegister.setEnabled(true);
			} else {
				mButtonRegister.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
		}
	}

	class TextCodeChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {
			// Exactly 11 characters enables the code button, and any other length, such as 10 or
			// 12, disables it.
			boolean code = mEditTextAccount.getText().length() == 11;

			if (code) {
				mButtonCode.setEnabled(true);
			} else {
				mButtonCode.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
		}
	}

}
