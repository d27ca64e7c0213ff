/*
 * Login screen that sends account and password through the SDK manager and saves the returned user
 * details locally. UserLoginListener shows the loading view in onStart and hides it once onSuccess
 * finishes. On status 200 it writes user id, display id, token, icon URL, nickname and login state
 * into UserXmlInfo, then finishes. When the registration screen returned ACTION_REGISTER_SUCCESS,
 * isRegister makes a successful login also open the user-info screen. The screen also links to
 * password recovery, to registration started for a result, and to a WeChat authorization request
 * with a random state.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.util.AndroidUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.comms.ActivityInfos;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.app.IMMApplication;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfoAdd;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 * 
 */
public class ActivityLogin extends SevenActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Holds the USER_NAME extra from the most recent login-success result.
	 */
	String mAccountName;
	private TextView mTextLeft;
	private TextView mTextCenter;
	private TextView mTextRight;
	private EditText mEditTextAccount;
	private EditText mEditTextPassword;
	private Button mButtonLogin;
	private View mViewFind;
	private CheckBox mCheckBoxEyes;
	MMSdkManager mIMMSdkManager;
	SevenToast mToast;
	private ImageView mIvWxLogin;
	SevenLoadTipsView mSevenLoadTipsView;
	/**
	 * Once set by a registration result, it stays true for the life of this activity instance.
	 */
	boolean isRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_login);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switch is on the result code, not the request code. A login result refills the
		// account from the USER_NAME extra. A registration result marks a fresh registration.
		switch (resultCode) {
		case ActivityInfos.ACTION_LOGIN_SUCCESS:
			// The account field is refilled only when the extra is non-empty, so an empty or
			// missing name leaves the typed text in place.
			mAccountName = data.getStringExtra("USER_NAME");
			if (!TextUtils.isEmpty(mAccountName)) {
				mEditTextAccount.setText(mAccountName);
			}
			break;
		case ActivityInfos.ACTION_REGISTER_SUCCESS:
			isRegister = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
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
		case R.id.btn_login:
			// Values are sent as typed, without the trimming that the password screen applies.
			String account = mEditTextAccount.getEditableText().toString();
			String password = mEditTextPassword.getEditableText().toString();

			mIMMSdkManager.getUserInfoLogin(account, password,
					new UserLoginListener());

			// The soft keyboard is hidden after the request has been issued, not after it
			// completes.
			AndroidUtils.hideIMM(ActivityLogin.this);
			break;
		case R.id.view_find:
			startActivity(new Intent(this, ActivityFind.class));
			break;
		case R.id.iv_wx_login:
			// 微信第三方登陆
			SendAuth.Req req = new SendAuth.Req();
			// The random 64-bit value is written as unsigned hex. For example, 255 becomes "ff"
			// and -1 becomes "ffffffffffffffff". It is passed as the request's state.
			SecureRandom random = new SecureRandom();
			long num = random.nextLong();
			req.scope = "snsapi_userinfo";
			req.state = Long.toHexString(num);
			// Sent through the shared api object held as a static on the application class.
			IMMApplication.api.sendReq(req);
			break;
		case R.id.title_bar_rigth:
			go2Register();
			break;

		default:
			break;
		}
	}

	/**
	 * The loading view may be absent from the layout, so every use checks it for null.
	 */
	public void initTipsViews() {
		mSevenLoadTipsView = (SevenLoadTipsView) findViewById(R.id.view_load);
	}

	@Override
	protected void initController() {

	}

	@Override
	protected void initDatas() {
		// The manager is obtained with the application context rather than the activity.
		mIMMSdkManager = MMSdkManager.getInstance(getApplicationContext());
	}

	@Override
	protected void setListener() {
		mViewFind.setOnClickListener(this);
		mTextLeft.setOnClickListener(this);
		mTextRight.setOnClickListener(this);
		mButtonLogin.setOnClickListener(this);
		mCheckBoxEyes.setOnCheckedChangeListener(this);
		mIvWxLogin.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		initTitleViews();
		initUserInfoViews();
		initTipsViews();
	}

	private void initTitleViews() {
		mViewFind = findViewById(R.id.view_find);
		mTextLeft = (TextView) findViewById(R.id.title_bar_left);
		mTextCenter = (TextView) findViewById(R.id.title_bar_center);
		mTextRight = (TextView) findViewById(R.id.title_bar_rigth);
		mIvWxLogin = (ImageView) findViewById(R.id.iv_wx_login);

		mTextLeft.setText("返回");
		mTextCenter.setText("登录");
		mTextRight.setText("注册");
	}

	private void initUserInfoViews() {
		mToast = new SevenToast(this);
		mEditTextAccount = (EditText) findViewById(R.id.edt_account);
		mEditTextPassword = (EditText) findViewById(R.id.edt_password);
		mEditTextAccount.addTextChangedListener(new TextChange());
		// Both fields share one watcher class, so an edit to either re-evaluates the login button.
		mEditTextPassword.addTextChangedListener(new TextChange());

		mButtonLogin = (Button) findViewById(R.id.btn_login);
		mCheckBoxEyes = (CheckBox) findViewById(R.id.checkbox_eyes);
	}

	private void go2Register() {
		Intent intent = new Intent(this, ActivityRegister.class);
		// Started for a result so that onActivityResult can receive ACTION_REGISTER_SUCCESS and
		// set isRegister.
		startActivityForResult(intent, ActivityInfos.ACTION_REGISTER);
	}

	private void onLoadingStart() {
		if (mSevenLoadTipsView != null) {
			mSevenLoadTipsView.showLoadingView();
			mSevenLoadTipsView.showText("登录中...");
		}
	}

	private void onLoadingError() {
		if (mSevenLoadTipsView != null) {
			mSevenLoadTipsView.hide();
		}
	}

	/**
	 * Both the error and the dismiss path simply hide the loading view.
	 */
	private void onLoadingDismiss() {
		if (mSevenLoadTipsView != null) {
			mSevenLoadTipsView.hide();
		}
	}

	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {
			// The account needs more than 3 characters and the password more than 4. A 5-character
			// password enables login here, while the password screen needs 6.
			boolean userAccount = mEditTextAccount.getText().length() > 3;
			boolean userPassword = mEditTextPassword.getText().length() > 4;

			if (userAccount && userPassword) {
				mButtonLogin.setEnabled(true);
			} else {
				mButtonLogin.setEnabled(false);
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

	/**
	 * 获取用户得登录信息
	 * 
	 */
	private class UserLoginListener extends RequestCallBack<String> {

		@Override
		public void onStart() {
			onLoadingStart();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			onLoadingError();
			mToast.showHappyMsg("登录失败！,请检查网络");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Parsing continues after this toast. An empty string makes the JSONObject constructor
			// throw, which leads to the catch below.
			if (TextUtils.isEmpty(result)) {
				mToast.showFailMsg("服务器繁忙，请稍后登录");
			}

			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				// The value is discarded, but getString throws when "message" is missing, so such
				// a reply is handled as a server error.
				json.getString("message");
				// optString gives "" when "imghost" is absent, so the icon URL then equals the
				// relative path alone.
				String imgHost = json.optString("imghost");

				if (200 == status) {
					//用户id
					String userId = json.optString("userid");
					//token
					String imToken = json.optString("imtoken");
					//用户信息
					JSONObject obj = json.optJSONObject("info");
					//用户展示id
					String showId = json.optString("showId");
					//头像地址
					String iconUrl = obj.optString("avatarIconThumbUri");
					//用户昵称
					String nickName = obj.optString("nickNameShow");
					
					//头像地址拼接 
					String userIconUrl = imgHost + iconUrl;

					//保存用户信息到本地缓存
					UserXmlInfo info = new UserXmlInfo(ActivityLogin.this);
					info.setUserId(userId);
					info.setShowId(showId);
					info.setImToken(imToken);
					info.setUserIconUrl(userIconUrl);
					info.setUserNickName(nickName);
					info.setLoginState(true);

					// 选择个人信息
					if (isRegister) {
						Intent intent = new Intent(mContext,
								ActivityUserInfoAdd.class);
						startActivity(intent);
					}
					finish();
				} else {
					mToast.showFailMsg("登录失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mToast.showFailMsg("服务器繁忙，请稍后登录");
			}
			// Runs after the success branch, the status-failure branch and the JSON error alike,
			// so the loading view is hidden on every onSuccess path.
			onLoadingDismiss();
		}

		@Override
		public void onCancelled() {
			// Cancellation only changes the text and leaves the loading view showing.
			if (mSevenLoadTipsView != null) {
				mSevenLoadTipsView.showText("登录取消");
			}
		}
	}
}
