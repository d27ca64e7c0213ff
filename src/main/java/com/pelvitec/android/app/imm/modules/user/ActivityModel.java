/*
 * Shows a read-only card of one user's profile figures: initController takes the UserInfo from the
 * intent extra, initDatas writes each field into its TextView through text, and the title bar's
 * left view closes the screen.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

/**
 * 模特卡: the signed-in user's figures, from the profile the "me" tab passes as "ActivityUserInfo".
 */
public class ActivityModel extends SevenActivity implements View.OnClickListener {

	UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_userinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("ActivityUserInfo");
	}

	@Override
	protected void initDatas() {
		((TextView) findViewById(R.id.title_bar_center)).setText("模特卡");
		// Without the extra only the title is set, and every other field keeps its layout text.
		if (mUserInfo == null) {
			return;
		}
		text(R.id.tv_user_name, mUserInfo.getNickName());
		// Any value other than 1, including 0, shows 女.
		text(R.id.tv_user_sex, mUserInfo.getSex() == 1 ? "男" : "女");
		// A birth of 0 means unset and shows an empty field rather than a formatted date.
		text(R.id.tv_user_birthday, mUserInfo.getBirth() == 0 ? "" : AndroidTimeUtils.getYearMonthAndDay(mUserInfo.getBirth()));
		text(R.id.tv_user_location, mUserInfo.getResideInfo());
		// Chest, waist and hips join into one line, e.g. 90, 60 and 88 give 90CM-60CM-88CM.
		text(R.id.tv_user_measurements, mUserInfo.getChest() + "CM-" + mUserInfo.getWaist() + "CM-" + mUserInfo.getHips() + "CM");
		text(R.id.tv_user_height, mUserInfo.getHeight() + " CM");
		text(R.id.tv_user_weight, mUserInfo.getWeight() + "KG");
		text(R.id.tv_user_size, mUserInfo.getShose() + " 码");
		text(R.id.tv_user_job, mUserInfo.getCapacity());
	}

	private void text(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	protected void setListener() {
		((ImageView) findViewById(R.id.title_bar_left)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left) {
			finish();
		}
	}
}
