/*
 * Recharge screen that chains requests: user info, then coin packages, then payment methods, then
 * prepay data, which is handed to the WeChat SDK. initDatas asks for user info. UserinfoListener
 * shows the gold balance, keeps appid and from, and requests the package list, which
 * PayMoneyListener loads into mAdapter. Tapping a package opens a pop-up whose payment methods
 * PayModelListener fills. Tapping a method sends getPayInfo with the package id, and
 * PayInfoListener builds a PayReq from the reply and sends it through api. The loading dialog
 * spans only that last request.
 */
package com.pelvitec.android.app.imm.modules.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.AdapterofPayModel;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.utils.DensityUtil;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.widget.iosdialog.ActionSheetDialog;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.PayModel;
import com.pelvitec.android.sdk.imm.beans.PayMoney;
import com.pelvitec.android.sdk.imm.beans.UserInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBuyMoney extends SevenActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 返回 */
	private ImageView mIvBack;
	/** 标题 */
	private TextView mTvTitle;
	/** 保存 */
	private Button mBtnSure;
	/** 剩余金币数量 */
	private TextView mTvRmMoney;
	/** 充值项目列表 */
	private ListView mListView;
	/** 用户信息工具类 */
	private UserXmlInfo mXmlInfo;
	/** 封装适配器 */
	private AdapterOfBuyMoney mAdapter;
	/**支付方方式适配器*/
	private AdapterofPayModel mAdapterModel;
	LoadingDialog dialog;
	/** 用户id */
	String userid = null;
	private IWXAPI api;
	String appid = null;
	String from = null;
	MMSdkManager mImmSdkManager;

	@Override
	protected void onCreate(Bundle paramBundle) {
		// The layout is set before super.onCreate, so any view lookups made during the base class
		// start-up find these views.
		setContentView(R.layout.activity_buymoney);
		super.onCreate(paramBundle);
		regToWx();
	}

	private void regToWx() {
		// The WeChat API object must exist and be registered before PayInfoListener calls sendReq
		// on it.
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void initController() {
		mImmSdkManager = MMSdkManager.getInstance(mContext);
		mXmlInfo = new UserXmlInfo(mContext);
		userid = mXmlInfo.getUserId();

		// Back can cancel the waiting dialog, but a touch outside it cannot.
		dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog,
				"请稍等...");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initViews() {
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mBtnSure = (Button) findViewById(R.id.title_bar_right3);
		mTvRmMoney = (TextView) findViewById(R.id.tv_remain_money);
		mListView = (ListView) findViewById(R.id.lv_buymoney);
		mAdapter = new AdapterOfBuyMoney(mContext);
		mAdapterModel = new AdapterofPayModel(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		mTvTitle.setText("充值");
		/** 得到用户信息 */
		mImmSdkManager.getUserInfo(userid, new UserinfoListener());
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The package id comes from a tag that the adapter stores on the row's tv_money view;
		// setCheckId plus notifyDataSetChanged redraws the list so the selected row is marked.
		String itemId = (String) view.findViewById(R.id.tv_money).getTag(
				R.id.tag_payinfo);
		mAdapter.setCheckId(itemId);
		mAdapter.notifyDataSetChanged();

		// The package's id is captured by showPwd's click handler and later sent as payId in
		// getPayInfo.
		PayMoney mPmoney = mAdapter.getItem(position);
		surplusGold = mPmoney.getPriceGold();
		String payId = mPmoney.getId();
		showPwd(payId);

	}

	/**
	 * 充值方式
	 */
	private void showOptViews() {
		String title = "用户充值";
		new ActionSheetDialog(this)
				.builder()
				.setTitle(title)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {

								Intent imageIntent = new Intent(
										Intent.ACTION_PICK, null);
								imageIntent
										.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
								startActivityForResult(imageIntent, 1);
							}
						}).show();
	}

	/**
	 * 显示支付方式
	 */
	private void showPwd(final String payId) {

		// Each package tap inflates a new pop-up and asks for the payment methods again.
		// mAdapterModel is a shared field, so the list shows the previous methods until resetList
		// replaces them.
		View popwindowView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.select_pay_model, null);
		final ListView mLvEventType = (ListView) popwindowView
				.findViewById(R.id.lv_event_type);
		mLvEventType.setAdapter(mAdapterModel);
		mImmSdkManager.payModel("1.0.0", "8", new PayModelListener());
		final PopupWindow pwd = new PopupWindow(popwindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(mContext, 200));
		pwd.setFocusable(true);
		// A non-null background lets the focusable pop-up close on back or on a touch outside it.
		pwd.setBackgroundDrawable(new BitmapDrawable());
		/** 设置动画 */
		pwd.setAnimationStyle(R.style.mypopwindow_anim_style);
		pwd.showAtLocation((View) findViewById(R.id.ll_buy_money), Gravity.BOTTOM, 0,
				0);
		/** 取消 */
		popwindowView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						pwd.dismiss();

					}
				});
		/** 支付方式的点击事件 */
		mLvEventType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped method's payMode, the captured payId and userid make up the prepay
				// request.
				PayModel item =  (PayModel) parent.getAdapter().getItem(position) ;
				String paymodel = item.getPayMode() ;
				// The dialog opens before the request; PayInfoListener dismisses it after sending
				// the payment, on a parse error and on an HTTP failure.
				dialog.show();
				mImmSdkManager.getPayInfo(paymodel, payId, userid,
						new PayInfoListener());
				pwd.dismiss();

			}
		});

	}

	/**
	 * 获取支付信息
	 */
	private class PayInfoListener extends RequestCallBack<String> {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				/** 返回数据实体 */
				JSONObject json = new JSONObject(result);
				// getInt and getString throw JSONException when the key is missing, so a reply
				// without status or message also ends in the catch below, with no payment started.
				int status = json.getInt("status");
				String message = json.getString("message");
				JSONObject mInfoObj = json.getJSONObject("preinfo");
				if (mInfoObj == null) {
					Toast.makeText(mContext, "获取支付信息失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
				/** appid */
				String appid = mInfoObj.optString("appid");
				/** noncestr */
				String noncestr = mInfoObj.optString("noncestr");
				/** 商家扩展信息 */
				String packageStr = mInfoObj.optString("package");
				/** 商户号 */
				String partnerid = mInfoObj.optString("partnerid");
				/** 预付款id */
				String prepayid = mInfoObj.optString("prepayid");
				/** 签名 */
				String sign = mInfoObj.optString("sign");
				/** 时间戳 */
				String timestamp = mInfoObj.optString("timestamp");

				// Each PayReq field is copied from the matching preinfo key; the "package" key
				// goes to packageValue.
				PayReq req = new PayReq();
				req.appId = appid;
				req.partnerId = partnerid;
				req.prepayId = prepayid;
				req.nonceStr = noncestr;
				req.timeStamp = timestamp;
				req.packageValue = packageStr;
				req.sign = sign;
				req.extData = "android"; // optional
				// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
				api.sendReq(req);
				dialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply without "preinfo", or not JSON, starts no payment; the user is told so.
				Toast.makeText(mContext, "获取支付信息失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {

			Toast.makeText(mContext, "支付信息获取失败，请稍后重试！",
					Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}

	}

	/** 获取预订金币数量 */
	private int surplusGold;

	/**
	 * 获取支付方式
	 *
	 */
	private class PayModelListener extends RequestCallBack<String> {

		public PayModelListener() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				/** 返回数据实体 */
				JSONObject json = new JSONObject(result);

				// getJSONArray throws when "list" is absent, so such a reply leaves the method
				// list as it was.
				JSONArray jsonArray = json.getJSONArray("list");

				int count = (jsonArray == null ? 0 : jsonArray.length());
				/** 返回Item信息 */
				List<PayModel> mList = new ArrayList<PayModel>();
				// Each array entry becomes one PayModel; absent keys become empty strings.
				for (int i = 0; i < count; i++) {
					PayModel payModel = new PayModel();
					JSONObject obj = jsonArray.getJSONObject(i);
					/** 支付方式 */
					String payMode = obj.optString("payMode");
					/** 名称 */
					String title = obj.optString("title");
					/** id */
					String uuid = obj.optString("uuid");
					payModel.setTitle(title);
					payModel.setPayMode(payMode);
					payModel.setUuid(uuid);
					mList.add(payModel);
				}
				mAdapterModel.resetList(mList);
			} catch (JSONException e) {
				// Parse errors are only logged, and the failure callback does nothing, so the
				// pop-up keeps its earlier contents.
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	/**
	 * 支付项目信息
	 * 
	 */
	private class PayMoneyListener extends RequestCallBack<String> {

		public PayMoneyListener() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject jsonObj = new JSONObject(json);
				// Unlike the method list, optJSONArray returns null for an absent "list", so count
				// is 0 and the package list is reset to empty.
				JSONArray mArray = jsonObj.optJSONArray("list");
				int count = (mArray == null ? 0 : mArray.length());
				/** 返回Item信息 */
				List<PayMoney> mList = new ArrayList<PayMoney>();
				for (int i = 0; i < count; i++) {
					PayMoney payMoney = new PayMoney();
					JSONObject obj = mArray.getJSONObject(i);
					/** 显示价格 */
					String showPrice = obj.optString("showPrice");
					/** 套餐id */
					String uuid = obj.optString("uuid");
					/** 套餐名称 */
					String name = obj.optString("name");
					/** 需求金币 */
					int priceGold = obj.optInt("priceGold");
					payMoney.setPriceGold(priceGold);
					payMoney.setId(uuid);
					payMoney.setShowPrice(showPrice);
					payMoney.setName(name);
					mList.add(payMoney);
				}
				mAdapter.resetList(mList);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	/**
	 * 获取用户信息
	 */
	private class UserinfoListener extends RequestCallBack<String> {

		public UserinfoListener() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;

			try {
				/** 返回数据实体 */
				JSONObject json = new JSONObject(result);
				// status, message, imghost and info are read with throwing getters, so if any is
				// missing the balance stays blank and the package list is never requested.
				int status = json.getInt("status");
				String message = json.getString("message");
				/** 图片地址 */
				String imghost = json.getString("imghost");
				JSONObject mInfoObj = json.getJSONObject("info");
				if (mInfoObj != null) {
					UserInfo info = new UserInfo();
					/** 用户名 */
					String nickName = mInfoObj.optString("nickName");
					info.setNickName(nickName);

					int coinGold = mInfoObj.optInt("coinGold");
					// Example: coinGold 120 shows as "120巧币".
					mTvRmMoney.setText(coinGold + "巧币");

					// appid and from are kept in fields and passed to getMoneyList, so the package
					// list depends on this reply.
					appid = mInfoObj.optString("appId");
					from = mInfoObj.optString("fromInfo");
					mImmSdkManager.getMoneyList(appid, userid, from, "gold",
							new PayMoneyListener());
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
