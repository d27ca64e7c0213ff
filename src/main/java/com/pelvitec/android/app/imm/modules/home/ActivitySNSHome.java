/*
 * Runs the app's main screen: four tab pages, one per bottom radio button, with the message and
 * "me" tabs open only to logged-in users. Otherwise the login screen is started. On creation it
 * builds the tabs, wires the radio group, starts a background query and asks the server for update
 * info, which may show an upgrade dialog and start a download. Each resume re-reads the stored
 * user info and connects to RongIM at most once per distinct token. After a successful connection
 * it registers the custom message type, chat input providers and an unread-count listener. The
 * back key must be pressed twice within two seconds to finish.
 */
package com.pelvitec.android.app.imm.modules.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.obnerel.android.core.util.AndroidUtils;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.blogthread.ActivityBlogThreadHome;
import com.pelvitec.android.app.imm.modules.index.ActivityIndexHome;
import com.pelvitec.android.app.imm.modules.message.ActivityMessage;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfoOfMe;
import com.pelvitec.android.core.app.SevenTabActivity;
import com.pelvitec.android.core.async.AjaxParams;
import com.pelvitec.android.core.async.AjaxResponse;
import com.pelvitec.android.core.async.SevenAsyncHandler;
import com.pelvitec.android.core.async.SevenAsyncListener;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.core.widget.iosdialog.AlertDialog;
import com.pelvitec.android.sdk.comms.async.AjaxCallBack;
import com.pelvitec.android.sdk.comms.async.AjaxEngine;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.UpdateInfo;
import com.pelvitec.android.sdk.imm.beans.UpdateInfoResponse;
import com.umeng.analytics.MobclickAgent;
import com.upgrade.library.task.DownLoadUpgradeFileTask;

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

import java.io.File;

/**
 * As a tab activity, each tab's content is a whole activity started from the Intent given in
 * initTabViews.
 */
public class ActivitySNSHome extends SevenTabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		RongIMClient.OnReceiveMessageListener,
		RongIMClient.ConnectionStatusListener {

	/**
	 * Bottom bar; clearCheck on it undoes a selection when the user is not logged in.
	 */
	private RadioGroup mRadioGroup;
	RadioButton mRadioButtonIndex;
	RadioButton mRadioButtonShare;
	RadioButton mRadioButtonMessage;
	RadioButton mRadioButtonMe;

	/**
	 * Window in milliseconds within which a second back press finishes the activity.
	 */
	private static final int INTERVAL = 2000;

	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long mExitTime;
	
	TabHost tabHost;

	SevenLoadTipsView mSevenLoadTipsView;
	
	SevenToast mToast;
	
	/**
	 * Refreshed from mUserXmlInfo on every onResume and compared with mConnectedToken in
	 * initRongIM.
	 */
	String mToken;
	
	UserXmlInfo mUserXmlInfo;
	
	InfoQuery mUserInfoQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_sns_home);
		initTabViews();
		initViews();
		initDatas();
		initUpdate();
	}
	
	
	private DownLoadUpgradeFileTask mDownloadTask;
	AjaxEngine mAjaxEngine;
	/**
	 * The engine must exist before getUpdateInfo, which passes it to the SDK request.
	 */
	private void initUpdate(){
		this.mAjaxEngine = new AjaxEngine();
		getUpdateInfo();
	}
	
	
	private void getUpdateInfo(){
		SevenSnsSdk mSDK = SevenSnsSdk.getInstance(this);
		AjaxCallBack<UpdateInfoResponse> callback = new AjaxCallBack<UpdateInfoResponse>() {
			public void onStart() {	
			}
			public void onSuccess(UpdateInfoResponse response) {
				// A null response counts as status 500, so it falls into the non-200 branch and
				// returns without a dialog, the same as a server error.
				int status = response == null ? 500 : response.getStatus() ;
				if(200 != status){
					onStop();
					return ;
				}
				int update = 0;
				String show, updateInfo;
				UpdateInfo info = response.getInfo();
				// With no info the type is 0 and both texts are a single space. A dialog then
				// appears only if 0 equals the MUST or USER value.
				update = info == null ? 0 : info.getType();
				show = info == null  ? " " :  info.getShow() ;
				updateInfo = info == null  ? " " :  info.getInfo() ;
				if(UpdateInfo.Type.OK.value() == update){

				}else if(UpdateInfo.Type.MUST.value() == update){
					// The forced upgrade dialog gets only a positive button, and its handler does
					// not hide the dialog.
					new AlertDialog(ActivitySNSHome.this).builder().setTitle("巧粉提示")
					.setMsg(show)
					.setPositiveButton("升级", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The info text of the response is used as the download URL.
							showUpdate(updateInfo);
							
						}
					}).show();
				}else if(UpdateInfo.Type.USER.value() == update){
					// Kept final so the click handler can hide this same dialog after starting the
					// download.
					final AlertDialog  mDialog = new AlertDialog(ActivitySNSHome.this).builder();
					mDialog.setTitle("巧粉提示")
					.setMsg(show)
					.setPositiveButton("升级", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showUpdate(updateInfo);
							mDialog.hide();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v){
						}
					}).show();
				}
			}
			public void onFailure(Throwable t) {
			}
			public void onStop() {
			}
		};
		mSDK.getUpdateInfo(this.mAjaxEngine, this, callback);
	}
	
	/**
	 * An empty URL does nothing. Otherwise any task still held in mDownloadTask is cancelled
	 * before a new one replaces it.
	 */
	private void showUpdate(String url){
		if (!TextUtils.isEmpty(url)) {
			if (mDownloadTask != null) {
				mDownloadTask.cancel(true);
			}
			mDownloadTask = DownLoadUpgradeFileTask
					.selfExecute(getApplicationContext(),
							url,
							getDownLoadUpgradeDir(this), true);
		}
	}
	/**
	 * Uses the app's external files folder when external storage is mounted, else the internal
	 * files folder, each with an "upgrade" subfolder.
	 */
	private static String getDownLoadUpgradeDir(Context context) {
		File file;
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			file = context.getExternalFilesDir(null);
		} else {
			file = context.getFilesDir();
		}
		file = new File(file, "upgrade");
		file.mkdirs();
		return file.getAbsolutePath();
	}
	
	
	

	/**
	 * Returns the cached user for the id if there is one. Otherwise it builds one from the id plus
	 * this device user's own nickname and icon, read from mUserXmlInfo.
	 */
	private io.rong.imlib.model.UserInfo findUserById(String targetId) {
		UserInfo mUserInfo = DemoContext.getInstance().getUserInfoById(targetId);
		if(mUserInfo == null){
			mUserInfo= new UserInfo(targetId,this.mUserXmlInfo.getUserNickName(), 
					Uri.parse(this.mUserXmlInfo.getUserIconUrl()));
			return mUserInfo;
		}
		return mUserInfo;
	}
	
	private void connect(String token) {
		// 只在主进程中连接IM服务器。
		if (getApplicationInfo().packageName.equals(AndroidUtils
				.getCurProcessName(this))) {
			// Both failure callbacks open the login screen so a new token can be obtained.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.i("LoginActivity", "--onTokenIncorrect");
					startActivity(new Intent(getApplicationContext(),
							ActivityLogin.class));
				}
				@Override
				public void onSuccess(String userid) {
					Log.i("LoginActivity", "--onSuccess" + userid);
					if(RongIM.getInstance()!=null){
						Uri url = Uri.parse(mUserXmlInfo.getUserIconUrl());
						RongIM.getInstance().setMessageAttachedUserInfo(true);
						UserInfo mUserInfo = new UserInfo(userid,mUserXmlInfo.getUserNickName(),
								url);
						DemoContext.getInstance().insertOrReplaceUserInfo(mUserInfo,"200");
						RongIM.getInstance().refreshUserInfoCache(mUserInfo);
					}
					RongIM.registerMessageType(QFHongbaoMessage.class);
					RongIM.registerMessageTemplate(new QFHongbaoMessageProvider());
					setOtherListener();
					RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
							Conversation.ConversationType.PRIVATE);
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.i("LoginActivity", "--onError" + errorCode);
					startActivity(new Intent(getApplicationContext(),
							ActivityLogin.class));
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so that a login or logout made on another screen is seen here.
		this.mUserXmlInfo= new UserXmlInfo(this);
		this.mToken = this.mUserXmlInfo.getImToken();
		// A login made inside the app connects too, without a restart.
		initRongIM();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab indices 0 to 3 follow the addTab order in initTabViews. clearCheck calls this
		// listener again with id -1, which falls to the default branch and changes nothing.
		switch (checkedId) {
		case R.id.radio_index:
			tabHost.setCurrentTab(0);
			break;
		case R.id.radio_share:
			tabHost.setCurrentTab(1);
			break;
		case R.id.radio_friends:
			if(!this.mUserXmlInfo.isLogin()){
				go2Login();
				this.mRadioGroup.clearCheck();
			}else{
				tabHost.setCurrentTab(2);
			}
			break;
		case R.id.radio_me:
			if(!this.mUserXmlInfo.isLogin()){
				go2Login();
				this.mRadioGroup.clearCheck();
			}else{
				tabHost.setCurrentTab(3);
			}
			break;

		default:
			break;
		}
	}
	
	private void go2Login(){
		Intent mIntent = new Intent(this,ActivityLogin.class);
		startActivity(mIntent);
	}
	
	@Override
	public void onClick(View v) {
		// Same mapping as onCheckedChanged, checked as separate ifs on the clicked view's id.
		if (R.id.radio_index == v.getId()) {
			tabHost.setCurrentTab(0);
		}
		if (R.id.radio_share == v.getId()) {
			tabHost.setCurrentTab(1);
		}
		if (R.id.radio_friends == v.getId()) {
			if(!this.mUserXmlInfo.isLogin()){
				go2Login();
				mRadioGroup.clearCheck();
				return;
			}else{
				tabHost.setCurrentTab(2);
			}
		}
		if (R.id.radio_me == v.getId()) {
			if(!this.mUserXmlInfo.isLogin()){
				go2Login();
				this.mRadioGroup.clearCheck();
			}else{
				tabHost.setCurrentTab(3);
			}
		}
	}
	
	/**
	 * The listener shows the loading view while the query runs and, on completion, selects the
	 * default tab and tries the IM connection.
	 */
	private void initDatas(){
		this.mUserInfoQuery = new InfoQuery();
		this.mUserInfoQuery.setSevenAsyncListener(new InfoListener());
		this.mUserInfoQuery.start();
	}
	
	class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener{

		@Override
		public void onMessageIncreased(final int count) {
			Log.e("ActivityHome", "未读消息个数"+count);
		}
		
	}
	
	public void initLoadViews(){
		this.mSevenLoadTipsView = (SevenLoadTipsView) findViewById(R.id.view_load);
	}
	
	private void initViews() {
		this.mToast = new SevenToast(this);
		((FrameLayout) findViewById(R.id.layout_nagtivie)).setVisibility(View.VISIBLE);
		mRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// initViews also runs again from InfoListener.onComple, which registers this listener
		// again on the same group.
		mRadioGroup.setOnCheckedChangeListener(this);
	}
	
	/** The token connected with, so each token is connected once. */
	private String mConnectedToken;

	/**
	 * Skips an empty token and one already used. For example, with "A" connected, a resume still
	 * holding "A" does nothing, and a new login that stores "B" connects with "B". The token is
	 * remembered before connecting, so a failed attempt is not retried for the same token.
	 */
	private void initRongIM(){
		if(!TextUtils.isEmpty(mToken) && !mToken.equals(mConnectedToken)){
			mConnectedToken = mToken;
			connect(mToken);
		}
	}

	/**
	 * Tab order fixes the indices used by onCheckedChanged and onClick; reordering these calls
	 * changes which page each button shows.
	 */
	private void initTabViews() {
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.addTab(tabHost
				.newTabSpec("index")
				.setIndicator("index")
				.setContent(
						new Intent(this, ActivityIndexHome.class)));
		tabHost.addTab(tabHost
				.newTabSpec("blog")
				.setIndicator("blog")
				.setContent(
						new Intent(this, ActivityBlogThreadHome.class)));
		tabHost.addTab(tabHost
				.newTabSpec("friends")
				.setIndicator("friends")
				.setContent(new Intent(this, ActivityMessage.class)));
		tabHost.addTab(tabHost
				.newTabSpec("me")
				.setIndicator("me")
				.setContent(
						new Intent(this, ActivityUserInfoOfMe.class)));
	}
	
	/**
	 * performClick checks the index button, which fires onCheckedChanged and switches to tab 0.
	 */
	private void go2DefaultTab(){
		findViewById(R.id.radio_index).performClick();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Example: mExitTime 0, press at 10000 ms gives 10000 > 2000, so the toast shows and mExitTime
	 * becomes 10000. A press at 11500 gives 1500, so the activity finishes. A press at 12500
	 * instead would show the toast again.
	 */
	private void exit() {
		if (System.currentTimeMillis() - mExitTime > INTERVAL) {
			mToast.showHappyMsg("再按一次返回键,可直接退出程序!");
			mExitTime = System.currentTimeMillis();
		} else {
			 finish();
		}
	}
	
	/**
	 * Each callback checks mSevenLoadTipsView for null, since only initLoadViews assigns it.
	 */
	private class InfoListener extends SevenAsyncListener{
		
		@Override
		protected void onStart(int token) {
			if(mSevenLoadTipsView!=null)
				mSevenLoadTipsView.showLoadingView();
		}
		@Override
		protected void onCancel(int token) {
			if(mSevenLoadTipsView!=null)
				mSevenLoadTipsView.showNetworkInfo();
		}

		@Override
		protected void onComple(int token, AjaxResponse response) {
			if(mSevenLoadTipsView!=null)
				mSevenLoadTipsView.hide();
			initViews();
			go2DefaultTab();
			initRongIM();
		}

		@Override
		protected void onException(int token, Exception exception) {
			if(mSevenLoadTipsView!=null)
				mSevenLoadTipsView.showNetworkInfo();
		}
		
	}
	
	/**
	 * Static, so it holds no reference to the enclosing activity.
	 */
	private static class InfoQuery extends SevenAsyncHandler{
		@Override
		public AjaxResponse excute(int token, AjaxParams params)
				throws Exception {
			
			
			return null;
		}
	}
	
	
	/**
	 * 设置聊天界面的输入框及"+"号菜单，包含图片、拍照与联系人选项
	 */

	public void setOtherListener() {
		TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
		RongIM.setPrimaryInputProvider(textInputProvider);
		InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()),
				new CameraInputProvider(RongContext.getInstance()),
				new ContactsProvider(RongContext.getInstance())
		}; 
		RongIM.getInstance();
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
	}

	@Override
	public void onChanged(ConnectionStatus arg0) {
		
	}

	@Override
	public boolean onReceived(Message arg0, int arg1) {
		return false;
	}

}
