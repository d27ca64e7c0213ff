/*
 * Lets the user pick a tip option from a list and returns that choice to the calling screen. The
 * stored user id is used to fetch the user's info. When that reply carries an "info" object, the
 * coin balance is shown and the tip-option list is requested with that info's appId and fromInfo.
 * The parsed options fill the adapter. Tapping a row records it and marks it checked, and the
 * confirm button returns its id, gold price and name with result code 1.
 */
package com.pelvitec.android.app.imm.modules.lucky;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.blog.AdapterOfPayMoney;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.PayMoney;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [打赏类]
 */
public class ActivityPayMoney extends SevenActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView; // 主界面ListView
	private AdapterOfPayMoney mAdapter; // 主界面打赏适配器

	private TextView mTvTitle; // 标题
	private ImageView mIvBack; // 返回按钮
	private TextView mTvRmMoney; // 剩余巧币
	private Button mBtnSure;
	private UserXmlInfo mXmlInfo; // 用户本地存储

	/**
	 * Gold price of the row tapped last.
	 */
	private int surplusGold;
	MMSdkManager mSdkManager;
	String userid = null;
	/**
	 * appid and from are filled from the user-info reply and used only for the option-list
	 * request.
	 */
	String appid = null;
	String from = null;
	/**
	 * Coin balance from the user-info reply, shown as remaining coins.
	 */
	int coinGold;
	/**
	 * Null until a row is tapped; the confirm button returns nothing while it is null.
	 */
	PayMoney payMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_paymoney);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initController() {
		mSdkManager = MMSdkManager.getInstance(mContext);
		mXmlInfo = new UserXmlInfo(mContext);
		userid = mXmlInfo.getUserId();
	}

	@Override
	protected void initViews() {
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mBtnSure = (Button) findViewById(R.id.title_bar_right3);
		mTvRmMoney = (TextView) findViewById(R.id.tv_remain_money);
		mListView = (ListView) findViewById(R.id.lv_paymoney);
		// The title bar's right button serves as the confirm button on this screen.
		mBtnSure.setVisibility(View.VISIBLE);

		mAdapter = new AdapterOfPayMoney(mContext);
		mBtnSure.setText("确定");
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		mTvTitle.setText("打赏");
		// Starts the chain: the option list is requested only from this reply's handler, using
		// userid set in initController.
		mSdkManager.getUserInfo(userid, new UserinfoListener());
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
		mBtnSure.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		payMoney = (PayMoney) parent.getAdapter().getItem(position);
		
		// The row's id is kept as a String tag on its tv_money view, and the adapter uses it to
		// mark the checked row.
		String itemId = (String) view.findViewById(R.id.tv_money).getTag(R.id.tag_payinfo);
		mAdapter.setCheckId(itemId);
		mAdapter.notifyDataSetChanged();
		
		PayMoney mPmoney = mAdapter.getItem(position);
		this.surplusGold = mPmoney.getPriceGold();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left:
				finish();
				break;
			case R.id.title_bar_right3:
				// 尚未选择打赏项时不返回结果
				if (payMoney == null) {
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("uuid", payMoney.getId());
				// The gold price is sent as a string; for example, priceGold 10 becomes "10".
				intent.putExtra("priceGold", String.valueOf(payMoney.getPriceGold()));
				// The "priceSeliver" extra carries the option's name, not its silver price.
				intent.putExtra("priceSeliver", payMoney.getName());
				// The result code is 1, not RESULT_OK, so callers must check for 1.
				setResult(1, intent);
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 异步请求打赏列表数据*
	 */
	private class PayMoneyListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject mObj = new JSONObject(json);

				JSONArray mArray = mObj.optJSONArray("list");
				// A reply without a "list" array gives an empty list, which clears the adapter.
				int count = mArray == null ? 0 : mArray.length();
				List<PayMoney> mList = new ArrayList<PayMoney>();
				for (int i = 0; i < count; i++) {
					PayMoney payMoney = new PayMoney();

					JSONObject obj = mArray.getJSONObject(i);
					String showPrice = obj.optString("showPrice");
					String uuid = obj.optString("uuid");
					int priceGold = obj.optInt("priceGold");
					int priceSeliver = obj.optInt("priceSeliver");
					String name = obj.optString("name");
					payMoney.setPriceSeliver(priceSeliver);
					payMoney.setPriceGold(priceGold);
					payMoney.setId(uuid);
					payMoney.setShowPrice(showPrice);
					payMoney.setName(name);
					mList.add(payMoney);
				}
				// The adapter is replaced only when every entry parses; a JSONException leaves the
				// previous list shown.
				ActivityPayMoney.this.mAdapter.resetList(mList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

	/** 获取个人用户信息*/
	private class UserinfoListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;

			try {
				JSONObject json = new JSONObject(result);
				json.optInt("status");
				json.optString("message");
				JSONObject mInfoObj = json.optJSONObject("info"); // 获取info
				// Without an "info" object, no balance is shown and the option list is never
				// requested.
				if (null != mInfoObj) {
					UserInfo info = new UserInfo();
					String nickName = mInfoObj.optString("nickName");
					info.setNickName(nickName);
					coinGold = mInfoObj.optInt("coinGold");
					mTvRmMoney.setText(coinGold + "巧币");
					appid = mInfoObj.optString("appId");
					from = mInfoObj.optString("fromInfo");
					
					// The "silver" type matches the one used for the option list in
					// ActivityLuckyMoney.
					mSdkManager.getMoneyList(appid, userid, from, "silver", new PayMoneyListener());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

}
