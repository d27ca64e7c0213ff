/*
 * Shows a read-only profile of another user. onCreate takes the user id from the "userid" extra,
 * and initDatas requests that user's info through MMSdkManager. UserInfoListener fills the text
 * views from the reply. The back button in the title bar finishes the activity.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.sdk.imm.MMSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOtherUserInfo extends SevenActivity implements View.OnClickListener{

	private ImageView mIvBack;
	private TextView mTvTitle;
	private RelativeLayout mRlSex;
	private RelativeLayout mRlUserjob;
	
	private TextView mTvUserName;
	private TextView mTvUserSex;
	private TextView mTvUserBirthday;
	private TextView mTvUserLocation;
	private TextView mTvUserMeasurements;
	private TextView mTvUserHeight;
	private TextView mTvUserWeight;
	private TextView mTvUserSize;
	private TextView mTvUserJob;
	
	private String  userId;
	
	private MMSdkManager mSdkManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_userinfo);
		
		// initDatas passes userId to getUserInfo, so it must be read from the intent before that
		// request is made.
		userId = getIntent().getStringExtra("userid");
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {

		// The SDK manager is given the Application as its context rather than this activity.
		mSdkManager = MMSdkManager.getInstance(getApplication());
	}

	@Override
	protected void initViews() {

		findViews();
	}

	private void findViews(){
		
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvUserSex = (TextView) findViewById(R.id.tv_user_sex);
		mTvUserBirthday = (TextView) findViewById(R.id.tv_user_birthday);
		mTvUserLocation = (TextView) findViewById(R.id.tv_user_location);
		mTvUserMeasurements= (TextView) findViewById(R.id.tv_user_measurements);
		mTvUserHeight = (TextView) findViewById(R.id.tv_user_height);
		mTvUserWeight = (TextView) findViewById(R.id.tv_user_weight);
		mTvUserSize = (TextView) findViewById(R.id.tv_user_size);
		mTvUserJob = (TextView) findViewById(R.id.tv_user_job);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mRlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		mRlUserjob = (RelativeLayout) findViewById(R.id.rl_userjob);
	}
	
	@Override
	protected void initDatas() {
		
		mSdkManager.getUserInfo(userId, new UserInfoListener());
		mTvTitle.setText("个人信息");
	}

	@Override
	protected void setListener() {

		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.title_bar_left:
			finish();
			break;
		}
	}
	
	
	private class UserInfoListener extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
	        String result = responseInfo.result;
			
			try {
				JSONObject json = new JSONObject(result);
				// getInt throws when "status" is missing or not a number, and getJSONObject throws
				// when "info" is missing. Both end in the catch with nothing shown. Any status
				// other than 200 also leaves the views as laid out.
				int status = json.getInt("status");
				
				if(200 == status)
				{
					JSONObject mJobj = json.getJSONObject("info");
					String nickName = mJobj.optString("nickName");
					// optInt and optLong give 0 for absent keys. For shoe size, height and weight
					// the code below treats 0 as no value.
					int sex = mJobj.optInt("sex");
					long birth = mJobj.optLong("birth");
					String locationInfo = mJobj.optString("locationInfo");
					// A missing birth reaches AndroidTimeUtils as 0.
					String birthday = AndroidTimeUtils.getYearMonthAndDay(birth);
					
					int chest = mJobj.optInt("chest");
					int waist= mJobj.optInt("waist");
					int hips= mJobj.optInt("hips");
					int height = mJobj.optInt("height");
					int weight = mJobj.optInt("weight");
					int  shose = mJobj.optInt("shose");
					String capacityInfo = mJobj.optString("capacityInfo");
					
					mTvUserName.setText(nickName);
					// Only sex 1 shows 男; 0, 2 or a missing value all show 女.
					String xingbie = "女";
					if(1 == sex)
					{
						xingbie = "男";
					}
					
					// A location sent as the text "null" is shown blank; any other value is shown
					// as it is.
					String s = "null".equals(locationInfo) ? "" : locationInfo;
					
					mTvUserLocation.setText(s);
					
					String realyShose = String.valueOf(shose);
					// Zero means unset: shose 0 shows just " 码", while 38 shows "38 码". Height and
					// weight below follow the same rule with " CM" and "KG".
					if("0".equals(realyShose)){
						realyShose="";
					}
					mTvUserSize.setText(realyShose+" 码");
					
					String realyHeight = String.valueOf(height);
					if("0".equals(realyHeight)){
						realyHeight="";
					}
					mTvUserHeight.setText(realyHeight+" CM");
					
					String realyWeight = String.valueOf(weight);
					if("0".equals(realyWeight)){
						realyWeight="";
					}
					mTvUserWeight.setText(realyWeight+"KG");
					mTvUserSex.setText(xingbie);
					// Measurements have no zero check, so missing values show as "0CM-0CM-0CM",
					// while 90, 60 and 90 show "90CM-60CM-90CM".
					mTvUserMeasurements.setText(chest+"CM-"+waist+"CM-"+hips+"CM");
					mTvUserJob.setText(capacityInfo);
					mTvUserBirthday.setText(birthday);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
