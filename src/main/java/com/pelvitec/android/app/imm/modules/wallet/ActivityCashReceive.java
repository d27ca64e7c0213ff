/*
 * Shows the user's balance and a pending cash amount, and its button either reports that there is
 * no cash or shows a dialog with server-supplied text. initDatas requests the account info. The
 * callback stores cash and cashinfo and fills the views. Only then does it attach the button's
 * listener, so taps before a successful reply do nothing.
 */
package com.pelvitec.android.app.imm.modules.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.widget.iosdialog.AlertDialog;
import com.pelvitec.android.sdk.imm.MMSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCashReceive extends SevenActivity implements
		View.OnClickListener {

	/** 返回 */
	private ImageView mIvBack;
	/** 标题 */
	private TextView mTvTitle;
	/** 领取红包 */
	private Button mBtnGainPacket;
	/** 可领取乔豆 */
	private TextView mTvQiaoDou;
	/** 可领取红包 */
	private TextView mTvPacket;
	/** 累计收入 */
	private TextView mTvLjsr;

	/**
	 * These start empty and are overwritten by UserAccountInfoListener; the button handler reads
	 * cash and cashinfo when tapped.
	 */
	String cash = "";
	String coinSilver = "";
	String cashinfo = "";
	String optUserId;
	UserXmlInfo mUserXmlInfo;
	MMSdkManager mImmSdkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_redpacket);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mImmSdkManager = MMSdkManager.getInstance(this);
		mUserXmlInfo = new UserXmlInfo(this);
		optUserId = mUserXmlInfo.getUserId();
	}

	@Override
	protected void initViews() {
		mBtnGainPacket = (Button) findViewById(R.id.btn_gain_packet);
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mTvQiaoDou = (TextView) findViewById(R.id.tv_qiaodou);
		mTvPacket = (TextView) findViewById(R.id.tv_packet);
		mTvLjsr = (TextView) findViewById(R.id.tv_leijishouru);
		mTvTitle.setText("领取红包");
	}

	@Override
	protected void initDatas() {
		// 获取红包信息
		mImmSdkManager.getUserAccounInfo(optUserId,
				new UserAccountInfoListener());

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

	class UserAccountInfoListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				/** 返回数据实体 */
				JSONObject json = new JSONObject(result);
				
				cash = json.optString("cash");
				cashinfo = json.optString("cashinfo");

				// A missing "info" object throws after cash and cashinfo are already stored but
				// before the views are filled and the listener attached, so the button stays
				// inactive.
				JSONObject userJson = json.getJSONObject("info");

				/** 余额 */
				coinSilver = userJson.optString("coinSilver");
				
				mTvQiaoDou.setText(coinSilver);
				mTvPacket.setText(cash);
				mBtnGainPacket.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The test is an exact string match: "0" shows the toast, while a value
						// such as "0.00" opens the dialog.
						if ("0".equals(cash)) {
							Toast.makeText(mContext, "您暂时没有红包领取",
									Toast.LENGTH_SHORT).show();
						} else {
							// The dialog shows cashinfo as its message; its button's handler runs
							// no code of its own.
							new AlertDialog(ActivityCashReceive.this)
									.builder()
									.setTitle("红包领取")
									.setMsg(cashinfo)
									.setNegativeButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											}).show();
						}
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	}
}
