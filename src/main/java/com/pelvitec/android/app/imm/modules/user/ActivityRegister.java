/*
 * Registers a new account in three steps that the screen enforces: a valid phone enables the code
 * button, the code button starts a 60-second lockout and asks the server for an SMS code, and the
 * register button sends phone, password and code. One TextWatcher on the phone and password fields
 * drives both buttons. While mCodeTimer is non-null the lockout is running, so the watcher leaves
 * the code button alone. Server replies arrive in the two RequestCallBack listeners, which report
 * through mToast.
 */
package com.pelvitec.android.app.imm.modules.user;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.comms.ActivityInfos;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.SmsInfo;

/**
 * 注册：phone number, the SMS code sent to it and a password. On success the login screen gets
 * ACTION_REGISTER_SUCCESS with the phone as "USER_NAME". Same views as the password change.
 */
public class ActivityRegister extends SevenActivity implements View.OnClickListener,
		OnCheckedChangeListener {

	private TextView mTextLeft;
	private TextView mTextCenter;
	private TextView mTextRight;
	private EditText mEditTextAccount;
	private EditText mEditTextCode;
	private EditText mEditTextPassword;
	private EditText mEditTextPasswordAgain;
	private Button mButtonRegister;
	private Button mButtonCode;
	private CheckBox mCheckBoxEyes;
	private SevenToast mToast;
	/**
	 * One SDK instance sends both the code request and the registration.
	 */
	MMSdkManager mIMMSdkManager;
	/**
	 * Non-null only while a countdown runs; onFinish sets it back to null.
	 */
	CodeTimer mCodeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_find);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mIMMSdkManager = MMSdkManager.getInstance(mContext);
	}

	@Override
	protected void initViews() {
		mToast = new SevenToast(mContext);
		mTextLeft = (TextView) findViewById(R.id.title_bar_left);
		mTextCenter = (TextView) findViewById(R.id.title_bar_center);
		mTextRight = (TextView) findViewById(R.id.title_bar_rigth);
		mTextLeft.setText("返回");
		mTextCenter.setText("注册");
		mTextRight.setVisibility(View.INVISIBLE);
		mEditTextAccount = (EditText) findViewById(R.id.edt_account);
		mEditTextCode = (EditText) findViewById(R.id.edt_code);
		mEditTextPassword = (EditText) findViewById(R.id.edt_password);
		mEditTextPasswordAgain = (EditText) findViewById(R.id.edt_password_again);
		mButtonRegister = (Button) findViewById(R.id.btn_login);
		mButtonRegister.setText("注册");
		mButtonCode = (Button) findViewById(R.id.btn_code);
		mCheckBoxEyes = (CheckBox) findViewById(R.id.checkbox_eyes);
	}

	@Override
	protected void setListener() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// The code needs an 11-digit phone; registering also needs a password of 6 or more.
				boolean phone = mEditTextAccount.getText().length() == 11;
				// During the countdown the timer owns the code button, so typing cannot re-enable
				// it early.
				if (mCodeTimer == null) {
					mButtonCode.setEnabled(phone);
				}
				// Needs 11 phone characters and at least 6 password characters; the confirmation
				// field is checked only on click.
				mButtonRegister.setEnabled(phone && mEditTextPassword.getText().length() > 5);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		mEditTextAccount.addTextChangedListener(watcher);
		mEditTextPassword.addTextChangedListener(watcher);
		mTextLeft.setOnClickListener(this);
		mButtonRegister.setOnClickListener(this);
		mButtonCode.setOnClickListener(this);
		mCheckBoxEyes.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		// Only the first password field toggles; the confirmation field keeps its own input type.
		mEditTextPassword.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_code:
			// The timer starts before the request is sent, so the button is locked even if the
			// request fails.
			mCodeTimer = new CodeTimer();
			mCodeTimer.start();
			mIMMSdkManager.getSmsInfo(mEditTextAccount.getText().toString().trim(),
					SmsInfo.Type.Register, new SmsInfoListener());
			break;
		case R.id.btn_login:
			String phone = mEditTextAccount.getText().toString().trim();
			String password = mEditTextPassword.getText().toString().trim();
			// Both fields are trimmed before comparing, so surrounding spaces do not cause a
			// mismatch; on a mismatch nothing is sent.
			if (!password.equals(mEditTextPasswordAgain.getText().toString().trim())) {
				mToast.showHappyMsg("两次输入密码不一致");
				return;
			}
			// The phone goes into the listener so that the success result can carry it back.
			mIMMSdkManager.register(phone, password, mEditTextCode.getText().toString().trim(),
					new RegisterListener(phone));
			break;
		default:
			break;
		}
	}

	private class CodeTimer extends CountDownTimer {
		CodeTimer() {
			// 60 seconds in all, ticking each second.
			super(60000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mButtonCode.setEnabled(false);
			// Integer division drops the fraction, e.g. 59500 ms left shows (59)秒.
			mButtonCode.setText("(" + millisUntilFinished / 1000 + ")秒");
		}

		@Override
		public void onFinish() {
			// Clearing the field lets the TextWatcher drive the code button again.
			mCodeTimer = null;
			mButtonCode.setEnabled(true);
			mButtonCode.setText("发送验证码");
		}
	}

	/** Shows the server's answer to the code request. */
	private class SmsInfoListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// getInt throws when status is missing, so such a reply lands in the busy message
				// below rather than in a failure message.
				mToast.showHappyMsg(json.getInt("status") == 200 ? "短信息发送成功，请注意查收！"
						: "短信息发送失败！【" + json.optString("message") + "】");
			} catch (JSONException e) {
				mToast.showFailMsg("服务器繁忙，请稍后发送");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mToast.showHappyMsg("短信息发送失败！【" + msg + "】");
		}
	}

	private class RegisterListener extends RequestCallBack<String> {
		private final String mPhone;

		RegisterListener(String phone) {
			mPhone = phone;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// optInt turns a missing or non-numeric status into 0, so such a reply counts as a
				// failed registration, not a parse error.
				if (json.optInt("status") == 200) {
					mToast.show("注册成功");
					// The caller reads this result code and the USER_NAME extra if it started this
					// screen for a result.
					setResult(ActivityInfos.ACTION_REGISTER_SUCCESS,
							new Intent().putExtra("USER_NAME", mPhone));
					finish();
				} else {
					mToast.show("注册失败" + json.optString("message"));
				}
			} catch (JSONException e) {
				mToast.showFailMsg("服务器繁忙，请稍后注册");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mToast.showHappyMsg("注册失败！,请检查网络");
		}
	}
}
