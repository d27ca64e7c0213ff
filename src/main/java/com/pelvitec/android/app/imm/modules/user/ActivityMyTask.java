/*
 * Task screen that shows a coin count passed in the starting Intent, under an extra keyed by this
 * class's simple name and defaulting to 0 when absent. The count is read before super.onCreate and
 * written to the label in initDatas, and the back image finishes the activity.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;

/**
 * 我的任务
 * 
 */
public class ActivityMyTask extends SevenActivity implements View.OnClickListener {
	private TextView mTvMoney;
	private TextView mTvTitle;
	private ImageView mIvBack;
	private int coinGold; // 巧豆数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mytask);
		// The key is the string "ActivityMyTask", so callers must put the count under that same
		// name.
		coinGold = getIntent().getIntExtra(ActivityMyTask.class.getSimpleName(),
				0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
	}

	@Override
	protected void initViews() {
		mTvMoney = (TextView) findViewById(R.id.tv_qiaodouyue);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
	}

	@Override
	protected void initDatas() {
		mTvMoney.setText("巧豆   " + coinGold);
		mTvTitle.setText("我的任务");
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;

		default:
			break;
		}

	}

}
