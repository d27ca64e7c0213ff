/*
 * Hosts the app's main tabbed screen, which shows one embedded child activity at a time inside a
 * frame, chosen through a radio group, and connects to RongIM messaging with a stored token.
 * onCreate reads the token from UserXmlInfo and either connects or opens login, then wires the
 * views and starts InfoQuery. When that query completes, InfoListener rebuilds the views and
 * clicks the home tab. The click fires onCheckedChanged, which calls loadActivity. After a
 * successful connect, the local user's info is cached, a custom message type and its provider are
 * registered, and input plugins are set for private chats.
 */
package com.pelvitec.android.app.imm.modules.home;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.obnerel.android.core.util.AndroidUtils;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.blogthread.ActivityBlogThreadHome;
import com.pelvitec.android.app.imm.modules.index.ActivityIndexHome;
import com.pelvitec.android.app.imm.modules.message.ActivityMessage;
import com.pelvitec.android.app.imm.modules.share.add.FileUtils;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfoOfMe;
import com.pelvitec.android.core.app.SevenActivityGroup;
import com.pelvitec.android.core.app.SevenApplication;
import com.pelvitec.android.core.async.AjaxParams;
import com.pelvitec.android.core.async.AjaxResponse;
import com.pelvitec.android.core.async.SevenAsyncHandler;
import com.pelvitec.android.core.async.SevenAsyncListener;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.core.widget.SevenToast;
import com.umeng.analytics.MobclickAgent;

import io.rong.app.DemoContext;
import io.rong.app.message.ContactsProvider;
import io.rong.app.message.QFHongbaoMessage;
import io.rong.app.message.provider.QFHongbaoMessageProvider;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ActivityHome extends SevenActivityGroup implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,RongIMClient.OnReceiveMessageListener,RongIMClient.ConnectionStatusListener {

	SevenLoadTipsView mSevenLoadTipsView;

	/**
	 * 
	 * 对话框
	 */
	SevenToast mToast;

	FrameLayout mLinearLayoutHome;

	LocalActivityManager mLocalActivityManager;

	SevenApplication mApplication;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;

	private RadioGroup mRadioGroup;

	/**
	 * Window in milliseconds within which a second back press closes the screen.
	 */
	private static final int INTERVAL = 2000;

	UserXmlInfo xmlInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication = (SevenApplication) getApplication();

		setContentView(R.layout.activity_home);

		getActionBar().hide();
		xmlInfo = new UserXmlInfo(getApplicationContext());


		String token = xmlInfo.getImToken();
		// An empty or null token means no IM session can be made, so login is opened and this
		// activity finishes; initViews and initDatas below still run.
		if(!TextUtils.isEmpty(token)) {

			connect(token);
		} else {
			Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
			startActivity(intent);
			finish();
		}

		initViews();
		initDatas();
	}


	private void connect(String token) {

		// Connects only when the current process name equals the package name, that is, in the
		// main process; any other process skips the connection.
		if (getApplicationInfo().packageName.equals(AndroidUtils.getCurProcessName(this))) {

			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {

					// Opens login without finishing this activity.
					Log.i("LoginActivity", "--onTokenIncorrect");
					Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
					startActivity(intent);
				}

				@Override
				public void onSuccess(String userid) {

					Log.i("LoginActivity", "--onSuccess" + userid);
					// Builds the local user's info from the stored nickname and icon URL, then
					// saves it in DemoContext and refreshes RongIM's cache so messages carry this
					// user's name and avatar.
					if (RongIM.getInstance() != null) {
						Uri url = Uri.parse(xmlInfo.getUserIconUrl());
						RongIM.getInstance().setMessageAttachedUserInfo(true);
						UserInfo userinfo = new UserInfo(userid,xmlInfo.getUserNickName(),url);
						DemoContext.getInstance().insertOrReplaceUserInfo(userinfo,"200");
						RongIM.getInstance().refreshUserInfoCache(userinfo);
					}

					// The custom message type and its display template are registered only after a
					// successful connect.
					RongIM.registerMessageType(QFHongbaoMessage.class);
					RongIM.registerMessageTemplate(new QFHongbaoMessageProvider());
					setOtherListener();


					RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
							Conversation.ConversationType.PRIVATE);

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

					Log.i("LoginActivity", "--onError" + errorCode);
					Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
					startActivity(intent);
				}
			});
		}
	}

	private UserInfo findUserById(String userId)
	{
		// If DemoContext has no entry for the id, the result is built from this device's stored
		// nickname and icon, whatever the id is.
		UserInfo userInfo = DemoContext.getInstance().getUserInfoById(userId);
		if (userInfo == null) {
			userInfo = new UserInfo(userId,xmlInfo.getUserNickName(),Uri.parse(xmlInfo.getUserIconUrl()));
		}
		return userInfo;
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		Intent mIntent = null;
		// Each tab id maps to one child activity; an unknown id leaves mIntent null, and
		// loadActivity then does nothing.
		switch (checkedId) {
			case R.id.radio_index:
				mIntent = new Intent(this, ActivityIndexHome.class);
				break;
			case R.id.radio_share:
				mIntent = new Intent(this, ActivityBlogThreadHome.class);
				break;
			case R.id.radio_friends:
				mIntent = new Intent(this, ActivityMessage.class);
				break;
			case R.id.radio_me:
				mIntent = new Intent(this, ActivityUserInfoOfMe.class);
				break;
			default:
				break;
		}
		loadActivity(mIntent);
	}

	@Override
	public void onClick(View v) {

	}

	private void initDatas() {

		// The completion of this query drives the first tab load through InfoListener.onComple.
		mUserInfoQuery = new InfoQuery();
		mUserInfoQuery.setSevenAsyncListener(new InfoListener());
		mUserInfoQuery.start();
	}

	public void initLoadViews() {

		mSevenLoadTipsView = (SevenLoadTipsView) findViewById(R.id.view_load);
	}

	private void initViews() {

		// 用以提示用户的对话框
		mToast = new SevenToast(this);

		mLocalActivityManager = getLocalActivityManager();

		mLinearLayoutHome = (FrameLayout) findViewById(R.id.main_layout);

		FrameLayout layout = (FrameLayout) findViewById(R.id.layout_nagtivie);
		layout.setVisibility(View.VISIBLE);

		mRadioGroup = (RadioGroup) findViewById(R.id.main_radio);

		mRadioGroup.setOnCheckedChangeListener(this);

	}

	/**
	 * 
	 * 默认点击“首页”
	 */
	private void go2DefaultTab() {

		View rb = findViewById(R.id.radio_index);

		// Clicking the radio button checks it, which fires onCheckedChanged and loads the index
		// activity.
		rb.performClick();

	}

	/**
	 * 
	 * 加载主界面上的activity
	 * 
	 * @param ist
	 *            要加载的类
	 */
	private void loadActivity(Intent ist) {

		if (ist != null) {

			// The embedded activity's id is its short class name, so each tab keeps one instance;
			// with SINGLE_TOP a running instance under that id is reused rather than recreated.
			View mView = mLocalActivityManager.startActivity(ist
					.getComponent().getShortClassName(),
					ist.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();


			// The frame holds only the current tab's decor view.
			mLinearLayoutHome.removeAllViews();
			mLinearLayoutHome.addView(mView);

		}

	}

	InfoQuery mUserInfoQuery;

	private static class InfoQuery extends SevenAsyncHandler {
		@Override
		public AjaxResponse excute(int token, AjaxParams param)
				throws Exception {

			// Returns no response; InfoListener.onComple does not read it.
			return null;
		}

	}

	private class InfoListener extends SevenAsyncListener {

		@Override
		protected void onStart(int token) {

			// mSevenLoadTipsView is set only in initLoadViews; until that runs it is null and
			// these calls are skipped.
			if (mSevenLoadTipsView != null)
				mSevenLoadTipsView.showLoadingView();
		}

		@Override
		protected void onCancel(int token) {

			if (mSevenLoadTipsView != null)
				mSevenLoadTipsView.showNetworkInfo();

		}

		@Override
		protected void onComple(int token, AjaxResponse response) {

			if (mSevenLoadTipsView != null)
				mSevenLoadTipsView.hide();

			// Views are wired again before the default tab is chosen, so the radio listener and
			// frame are in place when the click fires.
			initViews();

			go2DefaultTab();

		}

		@Override
		protected void onException(int token, Exception e) {

			if (mSevenLoadTipsView != null)
				mSevenLoadTipsView.showNetworkInfo();

		}
	}

	@Override
	public void onBackPressed() {

		exit();

	}

	private void exit() {

		// Example: with mExitTime at 0, a press at time 10000 gives a difference of 10000, which
		// is over 2000, so the toast shows and mExitTime becomes 10000; a press at 11500 gives
		// 1500 and finishes the activity.
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {

			mToast.showHappyMsg("再按一次返回键,可直接退出程序!");

			mExitTime = System.currentTimeMillis();

		} else {

			finish();
		}

	}

	@Override
	public boolean onReceived(Message message, int i) {
		// Returns false for every received message without handling it.
		return false;
	}

	/**
	 * Registered in onSuccess for private conversations, and only logs the new unread count.
	 */
	class MyReceiveUnreadCountChangedListener implements  RongIM.OnReceiveUnreadCountChangedListener{

		@Override
		public void onMessageIncreased(int i) {

			Log.e("ActivityHome","未读消息个数"+i);
		}
	}

	public void setOtherListener(){

		// Runs after a successful connect: it sets text as the primary input and image, camera and
		// contacts as extension plugins for private conversations.
		TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
		RongIM.setPrimaryInputProvider(textInputProvider);

		//自定义Plugin
		InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()),//图片
				new CameraInputProvider(RongContext.getInstance()),//相机
				new ContactsProvider(RongContext.getInstance()),
		};
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

	}

	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Deletes files through FileUtils once the activity is destroyed.
		FileUtils.deleteDir();
	}
}
