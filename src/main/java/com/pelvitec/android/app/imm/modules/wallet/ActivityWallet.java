/*
 * Shows the signed-in user's wallet: the avatar, the bean and coin balances and today's bean
 * income, with links to cash receiving, recharge and an income-and-expense web page.
 * initController reads the user id from UserXmlInfo and gets the SDK manager. onResume then uses
 * that id to ask the SDK for user info and for account info, and each reply arrives in its own
 * listener. UserinfoListener fills the balance views from its reply, and onClick sends each
 * tappable view to its own screen.
 */
package com.pelvitec.android.app.imm.modules.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.about.ActivityAbout;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的账户
 *
 */
public class ActivityWallet extends SevenActivity implements View.OnClickListener {

	// 巧豆账户
	private TextView mQdYue;

	// 巧币账户
	private TextView mQbYue;

	private RelativeLayout mRlRecharge;
	private RelativeLayout mRlPacket;
	MMSdkManager mImmSdkManager;
	private TextView mIncome;
	private ImageView mIcon;
	/**
	 * 返回
	 */
	private ImageView mIvBack;
	/**
	 * 标题栏头
	 */
	private TextView mTvTitle;
	/**
	 * 收支明细
	 */
	private TextView mTvInAndOutcome;

	private UserXmlInfo mXmlInfo;
	private String userid = null;
	int cash;
	String cashshow;
	int coinSilver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews looks its views up in this layout, so the layout has to be set before those
		// lookups run.
		setContentView(R.layout.activity_user_mycount);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mImmSdkManager = MMSdkManager.getInstance(mContext);

		mXmlInfo = new UserXmlInfo(mContext);
		// userid is kept for the two requests in onResume and for the web page address built in
		// onClick.
		userid = mXmlInfo.getUserId();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests are sent on every resume, not just once, so the balances are fetched again
		// whenever the user comes back from recharge or cash receiving.
		mImmSdkManager.getUserInfo(userid, new UserinfoListener());

		mImmSdkManager.getUserAccounInfo(userid,
				new UserAccountInfoListener());
	}

	@Override
	protected void initViews() {
		mIcon = (ImageView) findViewById(R.id.iv_mycount_icon);
		mIncome = (TextView) findViewById(R.id.tv_daymoney_money);
		mQdYue = (TextView) findViewById(R.id.tv_qiaodou_yue);
		mQbYue = (TextView) findViewById(R.id.tv_qiaobi_yue);
		mRlPacket = (RelativeLayout) findViewById(R.id.rl_packet);
		mRlRecharge = (RelativeLayout) findViewById(R.id.rl_recharge);

		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mTvInAndOutcome = (TextView) findViewById(R.id.title_bar_tv_next);

		// The title bar's right-hand text is reused as the income-and-expense link; it has to be
		// made visible here before it can be tapped.
		mTvInAndOutcome.setText("收支明细");
		mTvInAndOutcome.setVisibility(View.VISIBLE);
		mTvInAndOutcome.setTextSize(16);
	}

	@Override
	protected void initDatas() {
		mTvTitle.setText("我的账户");
	}

	@Override
	protected void setListener() {
		mRlPacket.setOnClickListener(this);
		mRlRecharge.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mTvInAndOutcome.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rl_packet:
			Intent packetIntent = new Intent(mContext, ActivityCashReceive.class);
			startActivity(packetIntent);
			break;
		case R.id.rl_recharge:
			startActivity(new Intent(mContext,ActivityBuyMoney.class));
			break;
		case R.id.title_bar_tv_next:
			Intent intent = new Intent(mContext, ActivityAbout.class);
			// The page address carries the current userid as a query parameter, and ActivityAbout
			// receives it as the "url" extra.
			String url = "http://api.app.example:8080/server/wap/wallet/show.php?appid=YOUR_APP_ID&userid="
					+ userid
					+ "&from=adnroid";

			intent.putExtra("url", url);
			intent.putExtra("from", "shouzhimingxi");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 用户信息请求回调
	 * 
	 */
	private class UserinfoListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				// Malformed JSON, or a missing status, message, imghost or info key, throws
				// JSONException, so the catch below leaves every view unchanged.
				JSONObject json = new JSONObject(result);
				json.getInt("status");
				json.getString("message");
				String imghost = json.getString("imghost");
				JSONObject mInfoObj = json.getJSONObject("info");
				if (mInfoObj != null) {
					UserInfo info = new UserInfo();
					// The opt getters fall back to "" for strings and 0 for numbers, so a missing
					// coinSilver shows "0豆" rather than failing.
					String avatarIconThumbUri = mInfoObj
							.optString("avatarIconThumbUri");
					String nickName = mInfoObj.optString("nickName");
					info.setNickName(nickName);
					int coinGold = mInfoObj.optInt("coinGold");
					// Of the parsed values, only coinSilver is also stored in a field.
					coinSilver = mInfoObj.optInt("coinSilver");
					int todaySilver = mInfoObj.optInt("todaySilver");

					// The avatar address is the host joined directly to the relative path with no
					// separator added, e.g. "h/" and "a.jpg" give "h/a.jpg".
					String url = imghost + avatarIconThumbUri;
					// Gives rounded corners with a 30 dp radius, converted to pixels, and crops
					// the image to fill the ImageView.
					ImageOptions iconOptions = new ImageOptions.Builder()
							.setRadius(DensityUtil.dip2px(30))
							.setCrop(true)
							.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
					x.image().bind(mIcon, url, iconOptions);

					// For example, coinSilver 120 and coinGold 5 show "120豆" and "5币"; todaySilver
					// is shown as a bare number.
					mQdYue.setText(coinSilver + "豆");
					mQbYue.setText(coinGold + "币");
					mIncome.setText(todaySilver + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {

		}
	}

	/**
	 * 用户账户信息
	 * 
	 */
	class UserAccountInfoListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				json.optInt("cash");
				json.optString("cashshow");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {

		}
	}

}
