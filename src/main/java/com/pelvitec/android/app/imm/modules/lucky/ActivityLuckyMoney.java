/*
 * Lets the user send a red-packet tip to another user and announces it in a private chat. On start
 * it reads the receiver id from the intent and fetches the tip options, which are parsed into
 * PayMoney items and offered in an action sheet. Picking an option stores it and shows its gold
 * price; pressing send posts a gift request and, on status 200, sends a red-packet chat message to
 * the receiver through RongIM. Only one request is tracked in mCancelable, and starting another
 * cancels it. getPackageList needs mSDK and mDialog, so initController and initViews must run
 * before initDatas.
 */
package com.pelvitec.android.app.imm.modules.lucky;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.widget.toast.AndroidToast;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.widget.iosdialog.ActionSheetDialog;
import com.pelvitec.android.core.widget.iosdialog.AlertDialog;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.PayMoney;

import io.rong.app.message.QFHongbaoMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 红包打赏界面
 */
public class ActivityLuckyMoney extends SevenActivity implements View.OnClickListener {

	LoadingDialog mDialog;
	AndroidToast mToast;
	SevenSnsSdk mSDK; // 综合SDK类
	Button mButton; // 发送打赏
	List<PayMoney> mList;
	/**
	 * Gold price of the chosen option; it stays 0 until a sheet item is picked.
	 */
	int mGold = 0; // 金币额度
	String toUserId; // 打赏给谁的Id
	/**
	 * Null until a sheet item is picked; while it is null, the send button only shows a toast.
	 */
	PayMoney mPayMoneyChoice;

	/** 当前进行中的请求，可取消 */
	Callback.Cancelable mCancelable;
	TextView mTextViewMoney;// 金额文字
	TextView mTextViewMoneyAmount;// 金额数字，点击选择打赏额度

	private ImageView mIvBack; // 返回按钮
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sns_activity_lucky);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		// setListener uses the back button, amount text and send button, so the lookups here must
		// come first.
		showViews();
		initTitleViews();
		initTipsView();
	}

	private void showViews() {

		mTextViewMoneyAmount = (TextView) findViewById(R.id.et_money_amount);
		mTextViewMoney = (TextView) findViewById(R.id.tv_money);

		mButton = (Button) findViewById(R.id.btn_single_put_money);
	}

	private void initTipsView() {
		mToast = new AndroidToast(this);
		mDialog = new LoadingDialog(ActivityLuckyMoney.this, R.layout.loading_aleart_dialog, "请稍等...");
		// Back can cancel the loading dialog, but a touch outside it cannot.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initDatas() {
		// Passed on as given to the gift request and as the chat target, even if the extra is
		// absent and this is null.
		toUserId = this.getIntent().getStringExtra("toUserId");

		getPackageList();
	}

	@Override
	protected void initController() {
		mSDK = SevenSnsSdk.getInstance(this);
	}

	private void initTitleViews() {
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mTvTitle.setText("红包");
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mTextViewMoneyAmount.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	/**
	 * 点击处理：返回、选择打赏额度、发送打赏
	 */
	@Override
	public void onClick(View v) {
		int count;
		switch (v.getId()) {
			case R.id.title_bar_left:
				finish();
				break;
			case R.id.et_money_amount:
				// mList is null before the first reply and empty if the reply had no entries;
				// either way, the tap fetches the list again instead of showing the sheet.
				count = mList == null ? 0 : mList.size();
				if (count > 0) {
					showOptViews();
				} else {
					getPackageList();
				}
				break;
			case R.id.btn_single_put_money:
				if (mPayMoneyChoice == null) {
					mToast.showHappyMsg("请选择打赏选项！");
				} else {
					this.sendPayInfo(toUserId, mPayMoneyChoice.getId());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 获取打赏数额列表 *
	 */
	private void getPackageList() {

		Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject mJSONObject = new JSONObject(result);
					JSONArray mArray = mJSONObject.optJSONArray("list");

					// A reply without a "list" array gives an empty list, not null, so the next
					// tap on the amount fetches again.
					int count = mArray == null ? 0 : mArray.length();
					// Each reply replaces the previous list, so choices from an older reply are
					// not kept.
					mList = new ArrayList<PayMoney>();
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
				} catch (Exception e) {
					// If parsing fails before the new list is made, the previous mList stays; if
					// it fails partway, mList holds the entries read so far.
					mToast.showHappyMsg("获取打赏列表失败");
				}
				// The sheet opens after every successful reply, including one whose parsing
				// failed.
				ActivityLuckyMoney.this.showOptViews();

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mToast.showHappyMsg("获取打赏列表失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				mDialog.dismiss();
			}
		};

		// Only the latest request is tracked, so an earlier one still pending is cancelled before
		// a new one starts.
		if (null != mCancelable) {
			mCancelable.cancel();
		}
		mDialog.show();
		mCancelable = mSDK.getPackageList(this, "silver", callBack);
	}

	/**
	 * 显示选择的数额列表 ***
	 */
	private void showOptViews() {
		// Nothing is shown while no list has arrived yet.
		if (mList != null) {
			String title = "用户打赏";
			ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setTitle(title).setCancelable(false).setCanceledOnTouchOutside(false);
			for (int i = 0; i < mList.size(); i++) {
				final PayMoney mPayMoney = mList.get(i);
				if (mPayMoney == null)
					return;
				String itemTitle = mPayMoney.getShowPrice();
				dialog.addSheetItem(itemTitle, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Each listener captures its own item. For example, picking an option with
						// priceGold 10 sets mGold to 10 and shows "巧币:10" and "10".
						mPayMoneyChoice = mPayMoney;
						mGold = mPayMoney.getPriceGold();
						mTextViewMoney.setText("巧币:" + String.valueOf(mGold));
						mTextViewMoneyAmount.setText(String.valueOf(mGold));
						dialog.hide();
					}
				});
			}
			dialog.show();
		}
	}

	/**
	 * 发送打赏请求
	 */
	private void sendPayInfo(String giftToUserId, String priceGoldID) {
		// The option being paid for, kept for the chat message whatever is picked meanwhile.
		final PayMoney paid = mPayMoneyChoice;

		// Reply handler for the gift request; its outcome depends on the "status" field of the
		// JSON reply.
		Callback.CommonCallback<String> callBack = new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				JSONObject mJsonObject;
				try {
					mJsonObject = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
					// An unparsable reply closes the loading dialog at once and shows nothing
					// else.
					onFinished();
					return;
				}

				// A reply with no "status" gives 0, which matches neither 700 nor 200 and so ends
				// in the failure toast.
				int status = mJsonObject == null ? 500 : mJsonObject.optInt("status");
				String message = mJsonObject.optString("message");

				// Status 700 shows the server's message in an alert with a single confirm button.
				if (700 == status) {
					new AlertDialog(ActivityLuckyMoney.this).builder().setTitle("巧粉提示").setMsg(message).setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				} else if (200 == status) {
					String giftId = mJsonObject.optString("giftid");
					// This uses the option that was paid for, together with the giftid returned by
					// the server.
					QFHongbaoMessage rongRedPacketMessage = QFHongbaoMessage.obtain("恭喜发财，大吉大利", String.valueOf(paid.getPriceGold()), String.valueOf(paid.getPriceSeliver()), giftId, "priceSeliver", paid.getName());
					// Sent to the receiver as a private conversation, with the greeting also used
					// as the push content and push data.
					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, giftToUserId, rongRedPacketMessage, "恭喜发财,大吉大利", "恭喜发财,大吉大利", new RongIMClient.SendMessageCallback() {
						@Override
						public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
							mToast.showHappyMsg("打赏信息发送失败!");
						}

						@Override
						public void onSuccess(Integer integer) {
							mToast.showHappyMsg("打赏信息发送成功!");
							// The screen closes only after the chat message is delivered; on a
							// send error it stays open.
							finish();
						}
					});

				} else {
					mToast.showHappyMsg("打赏失败!");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mToast.showHappyMsg("打赏信息发送失败!");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				mDialog.cancel();
			}
		};

		if (null != mCancelable) {
			mCancelable.cancel();
		}
		mDialog.show();
		mCancelable = mSDK.giftSend(mContext, giftToUserId, priceGoldID, callBack);
	}

	@Override
	protected void onDestroy() {
		// A request still pending is cancelled, so no reply shows a sheet on a closed screen.
		if (null != mCancelable) {
			mCancelable.cancel();
		}
		// The loading dialog is dismissed before the window goes away, so it does not outlive the
		// activity.
		mDialog.dismiss();
		super.onDestroy();
	}
}
