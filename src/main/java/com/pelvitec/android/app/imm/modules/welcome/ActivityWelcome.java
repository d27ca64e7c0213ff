/*
 * Splash screen that moves on after a three-second countdown or when either button is tapped. The
 * countdown is started in onResume and cancelled in onPause. Every path ends in go2Home, which
 * opens the guide on first use or the home screen otherwise and then closes this screen.
 */
package com.pelvitec.android.app.imm.modules.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.comms.AppXmlInfo;
import com.pelvitec.android.app.imm.modules.home.ActivitySNSHome;
import com.pelvitec.android.core.app.SevenActivity;

/**
 * 引导
 */
public class ActivityWelcome extends SevenActivity implements
		android.view.View.OnClickListener, android.os.Handler.Callback
{

	Handler mHandler = new Handler(this);
	SkipTimer mSkipTimer;
	private Button mViewSkip;
	private Button mBtnJump;
	private ImageView mImgBackgroud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		onResumeDatas();
	}

	@Override
	protected void onPause() {
		super.onPause();

		onPauseDatas();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false means no message is handled here.
		return false;
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();
		switch (resId) {
		case R.id.btn_skip:
			doSkip();
			break;
		case R.id.btn_show:
			go2Home();
			break;
		default:
			break;
		}
	}

	private void onResumeDatas() {
		if (mSkipTimer == null) {
			mSkipTimer = new SkipTimer();
		}
		// start runs the countdown from the full three seconds, so coming back after a pause gives
		// a fresh three seconds.
		mSkipTimer.start();
	}

	private void onPauseDatas() {
		if (mSkipTimer != null) {
			// Cancelling on pause keeps onFinish from opening the next screen while this one is
			// not in front.
			mSkipTimer.cancel();
		}
	}

	@Override
	protected void initViews() {
		mViewSkip = (Button) findViewById(R.id.btn_skip);
		mViewSkip.setOnClickListener(this);
		mImgBackgroud = (ImageView) findViewById(R.id.img_backgroud);
		mBtnJump = (Button) findViewById(R.id.btn_show);
		mBtnJump.setOnClickListener(this);
	}

	private void doSkip() {
		go2Home();
	}

	private void go2Home() {
		// The first run shows the guide, whose last page goes on home.
		Intent intent = new Intent(ActivityWelcome.this,
				new AppXmlInfo(this).isFirstUse() ? GuideActivity.class : ActivitySNSHome.class);
		startActivity(intent);
		// finish removes the splash, so pressing back on the next screen does not return here.
		finish();
	}

	private class SkipTimer extends CountDownTimer {

		public SkipTimer() {
			// 3000 ms in total, with a tick every 1000 ms.
			this(3 * 1000, 1000);
		}

		public SkipTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mViewSkip.setText("");
			go2Home();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down: 2400 ms left shows "2's后".
			mViewSkip.setText(millisUntilFinished / 1000 + "'s后");
		}

	}
}
