/*
 * Base activity whose onCreate calls four empty hooks in a fixed order for subclasses to override:
 * initController, initViews, initDatas, then setListener. It also reports pause and resume to
 * MobclickAgent. mContext is assigned before the hooks run, so they can use it.
 */
package com.pelvitec.android.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.umeng.analytics.MobclickAgent;

public class SevenActivity extends Activity {
	
	protected Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initController();
		initViews();
		initDatas();
		setListener();
	}
	
	
	protected  void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	
	
	protected void	initController() {}
	
	protected void	initViews(){}
	
	protected void	initDatas(){}
	
	protected void	setListener(){}
	
	
	
	/**
	 * Starts the login screen from the given context rather than from this activity.
	 */
	public void go2Login(Context context){
		Intent mIntent = new Intent(context, ActivityLogin.class);
		context.startActivity(mIntent);
	}


}
