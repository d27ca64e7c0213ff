/*
 * Settings screen that sends taps on its rows to the feedback, about and find-password screens,
 * and tells whichever activity started it about logout by finishing with RESULT_OK. One click
 * listener serves every clickable view and dispatches by view id. The base activity's hooks split
 * the setup: views are found in initViews, the title text is set in initDatas, and listeners are
 * attached in setListener.
 */
package com.pelvitec.android.app.imm.modules.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.about.ActivityVersion;
import com.pelvitec.android.app.imm.modules.feedback.ActivityFeedback;
import com.pelvitec.android.app.imm.modules.user.ActivityFind;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;

/** 设置详情页
 */
public class ActivitySetting extends SevenActivity implements View.OnClickListener{

	/** 意见反馈 控件 **/
	LinearLayout mLlIdea;

	/** 关于我们 控件 **/
	LinearLayout mLlAbout ;
	
	/** 找回密码 **/
	View mViewFindPwd ;

	/** 退出 按钮**/
	Button mBtnLogout;
	
	UserXmlInfo mXmlInfo ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it exists before any setup the base class
		// runs from there.
		setContentView(R.layout.sns_activity_setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		initTitleViews();  //初始化标题

		// 意见反馈
		mLlIdea = (LinearLayout) findViewById(R.id.ll_idea);

		// 关于我们
		mLlAbout = (LinearLayout) findViewById(R.id.ll_about_me);
		
		//找回密码
		mViewFindPwd = findViewById(R.id.view_find_pwd);

		// 退出按钮
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		
		mXmlInfo = new UserXmlInfo(mContext);
	}


	/**标题按钮**/
	ImageView mIvBack;
	TextView mTvTitle;
	private void initTitleViews() {
		//标题返回按钮
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		//设置标题
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
	}

	/**
	 * mTvTitle must already have been found by initTitleViews for this to work.
	 */
	@Override
	protected void initDatas() {
		//设置标题
		mTvTitle.setText("设置");
	}

	@Override
	protected void setListener() {
		//标题返回按钮
		//返回按钮
		mIvBack.setOnClickListener(this);
		// 意见反馈
		mLlIdea.setOnClickListener(this);
		// 关于我们
		mLlAbout.setOnClickListener(this);
		// 退出按钮
		mBtnLogout.setOnClickListener(this);
		//找回密码
		mViewFindPwd.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// An id with no matching case does nothing.
		switch (v.getId()) {
		case R.id.title_bar_left://返回按钮
			// Finishing without setResult gives the caller RESULT_CANCELED, which tells a plain
			// back press apart from logout.
			ActivitySetting.this.finish();
			break;
			
		case R.id.view_find_pwd://找回密码
			startActivity(new Intent(mContext, ActivityFind.class));
			break ;
		case R.id.ll_idea://意见反馈
			startActivity(new Intent(mContext, ActivityFeedback.class));
			break;

		case R.id.ll_about_me://关于我们
			startActivity(new Intent(mContext,ActivityVersion.class));
			break;

		case R.id.btn_logout:
			//返回结果码
			setResult(Activity.RESULT_OK) ;
			ActivitySetting.this.finish();
			break;

		default:
			break;
		}

	}
}
