/*
 * Fills each list row with a user's name, rounded avatar, job text and a follow toggle whose
 * selected state comes from the local follow table. A click on the toggle checks the logged-in
 * user, ignores clicks on oneself and clicks while a request is pending, then starts a background
 * thread that asks the SDK manager to add or delete the attention. The listener for that request
 * is bound to the row's views: it shows progress, reads a JSON "status", and on 200 flips the
 * toggle and posts a message to mhandler, which saves or deletes the record in the follow service.
 * meUserId is shared state: the click writes it and the handler reads it when saving.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.friendship.service.FriendShipService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.FriendShipServiceImpl;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AdapterOfUserInfo extends SevenBaseAdapter<UserInfo> {
	Context mContext;
	MMSdkManager mImmSdkManager;
	UserXmlInfo mUserXmlInfo;

	/**
	 * Written on each toggle click and read by mhandler when it saves a follow, so the saved pair
	 * uses the user id taken at the latest click.
	 */
	private String meUserId;
	/**
	 * Message codes that tell mhandler whether to save or delete a follow record.
	 */
	private static final int ADD_USERATTMENTION = 1;
	private static final int REMOVE_USERATTMENTION = 2;
	/** The local follow table, shared with the profile page. */
	private FriendShipService mFriendShipService;

	public AdapterOfUserInfo(Context context) {
		mContext = context;
		mImmSdkManager = MMSdkManager.getInstance(mContext);
		mUserXmlInfo = new UserXmlInfo(mContext);
		mFriendShipService = FriendShipServiceImpl.getInstance(context);
	}

	/**
	 * 加载头像的设置参数
	 */
	ImageOptions iconOptions = new ImageOptions.Builder()
			.setRadius(DensityUtil.dip2px(25)).setCrop(true)
			.setLoadingDrawableId(R.drawable.default_image_icon)
			.setFailureDrawableId(R.drawable.default_image_icon)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

	/**
	 * 具体业务实现
	 */
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final UserInfo info = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_info, null);
		}
		final String userId = info.getUuid();
		final String urlIcon = info.getAvatarIconThumbUri();

		// 名字
		TextView mTextViewName = ViewHolder.get(convertView, R.id.txt_title);
		mTextViewName.setText(info.getNickName());
		// 头像
		ImageView mImageViewIcon = ViewHolder.get(convertView, R.id.img_icon);
		// The placeholder is set first so a recycled row never keeps the previous avatar; the real
		// image is bound only while isIdle() is true, otherwise the placeholder stays.
		mImageViewIcon.setImageResource(R.drawable.default_image_icon);
		if (this.isIdle()) {
			x.image().bind(mImageViewIcon, urlIcon, iconOptions);
		}
		// 描述
		TextView mTvJob = ViewHolder.get(convertView, R.id.tv_job);
		String job = info.getCapacityInfo();
		// Null or empty capacity info shows "未知" instead.
		if (!TextUtils.isEmpty(job)) {
			mTvJob.setText(job);
		} else {
			mTvJob.setText("未知");
		}

		// 加关注
		final View mViewRelation = ViewHolder.get(convertView, R.id.relation);
		final TextView mTextViewRelation = ViewHolder.get(
				convertView, R.id.tv_relation);
		final ProgressBar mProgressBarLoading = ViewHolder.get(
				convertView, R.id.pb_loading);
		// A recycled row shows this user's follow state, not the previous one's.
		boolean followed = isFollowed(userId);
		mViewRelation.setSelected(followed);
		mTextViewRelation.setSelected(followed);
		// The label follows the selection just set, so a followed user reads "已关注" and any other
		// "加关注"; a spinner left visible on a reused row is hidden.
		showRelation(mProgressBarLoading, mTextViewRelation, mViewRelation);

		mViewRelation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.relation:
					// The logged-in user of the moment, who may have logged in since the list was built.
					meUserId = mUserXmlInfo.getUserId();
					// The toggle's current selected state, not the table, decides whether this
					// click follows or unfollows.
					boolean isRelation = mViewRelation.isSelected();
					// 先判断自身数据
					if (TextUtils.isEmpty(meUserId) || TextUtils.isEmpty(userId)) {
						// Without a logged-in user or a row user id, no request is sent and the
						// row is unchanged.
						return;
					}

					if (userId.equals(meUserId)) {
						Toast.makeText(mContext, "自己不能关注自己", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// 请求进行中时忽略点击
					int state = (mProgressBarLoading == null ? View.GONE
							: mProgressBarLoading.getVisibility());
					// A visible spinner means a request on this row is still pending, so the click
					// is dropped; a missing spinner counts as GONE.
					if (state != View.VISIBLE) {
						if (isRelation == false) {
							// The SDK call runs on its own thread, and the listener gets this
							// row's views so its callbacks update this row.
							new Thread() {
								public void run() {
									mImmSdkManager
											.addAttention(
													"YOUR_APP_KEY",
													meUserId,
													userId,
													new AddAttentionListener(
															mTextViewRelation,
															userId,
															mViewRelation,
															mProgressBarLoading));
								};
							}.start();
						}
						// Both tests use the value read before any request, so exactly one branch
						// runs per click.
						if (isRelation == true) {
							new Thread() {
								public void run() {
									mImmSdkManager
											.deleteAttention(
													"YOUR_APP_KEY",
													meUserId,
													userId,
													new DeleteAttentionListener(
															mTextViewRelation,
															userId,
															mViewRelation,
															mProgressBarLoading));
								};
							}.start();
						}
					}
					break;
				default:
					break;
				}

			}
		});

		return convertView;
	}

	/**
	 * 添加关注返回数据
	 */
	class AddAttentionListener extends RequestCallBack<String> {
		TextView mTvAttention;
		String userId;
		View mViewRelation;
		ProgressBar mProgressBarLoading;

		public AddAttentionListener(TextView mTvAttention, String userId,
				View mViewRelation, ProgressBar mProgressBarLoading) {
			this.mTvAttention = mTvAttention;
			this.userId = userId;
			this.mViewRelation = mViewRelation;
			this.mProgressBarLoading = mProgressBarLoading;
		}

		@Override
		public void onStart() {
			// The visible spinner is what makes the click guard refuse further clicks until a
			// callback hides it.
			mProgressBarLoading.setVisibility(View.VISIBLE);
			mTvAttention.setText("关注中");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The request has settled: the row shows its state until a 200 below marks it
			// followed.
			showRelation(mProgressBarLoading, mTvAttention, mViewRelation);
			String result = responseInfo.result;
			int status;
			try {
				// optInt gives 0 when "status" is absent, so a missing status or any value other
				// than 200 shows the server error toast and the row keeps its old state; an
				// unparseable body only logs.
				status = new JSONObject(result).optInt("status");
				if (200 == status) {
					mTvAttention.setSelected(true);
					mTvAttention.setText("已关注");
					mViewRelation.setSelected(true);
					mProgressBarLoading.setVisibility(View.GONE);
					// 通知关注状态变化
					new Thread() {
						@Override
						public void run() {
							// The message is built on a new thread, and mhandler handles it on the
							// looper of the thread that created the adapter, where the follow
							// table is written.
							Message msg = new Message();
							msg.what = ADD_USERATTMENTION;
							msg.obj = userId;
							mhandler.sendMessage(msg);
						}
					}.start();

				} else {
					Toast.makeText(mContext,"服务器异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On a network failure the spinner is hidden and the label goes back to the unchanged
			// selected state.
			showRelation(mProgressBarLoading, mTvAttention, mViewRelation);
		}

	}

	/**
	 * 取消关注返回数据
	 */
	class DeleteAttentionListener extends RequestCallBack<String> {
		TextView mTvAttention;
		String userId;
		View mViewRelation;
		ProgressBar mProgressBarLoading;

		public DeleteAttentionListener(TextView mTvAttention, String userId,
				View mViewRelation, ProgressBar mProgressBarLoading) {
			this.mTvAttention = mTvAttention;
			this.userId = userId;
			this.mViewRelation = mViewRelation;
			this.mProgressBarLoading = mProgressBarLoading;
		}

		@Override
		public void onStart() {
			super.onStart();
			mProgressBarLoading.setVisibility(View.VISIBLE);
			// "取消中" stays until onSuccess or onFailure calls showRelation.
			mTvAttention.setText("取消中");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The request has settled: the row shows its state until a 200 below marks it
			// unfollowed.
			showRelation(mProgressBarLoading, mTvAttention, mViewRelation);
			String result = responseInfo.result;
			int status;
			try {
				// Same status rule as the add listener: only 200 unselects the toggle and removes
				// the record.
				status = new JSONObject(result).optInt("status");
				if (200 == status) {
					mTvAttention.setSelected(false);
					mTvAttention.setText("加关注");
					mViewRelation.setSelected(false);
					mProgressBarLoading.setVisibility(View.GONE);

					// 通知关注状态变化
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = REMOVE_USERATTMENTION;
							msg.obj = userId;
							mhandler.sendMessage(msg);
						}
					}.start();

				} else {
					Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// As with adding, a failure leaves the row selected and restores its label.
			showRelation(mProgressBarLoading, mTvAttention, mViewRelation);
		}

	}

	/**
	 * 接收关注状态变化的消息
	 */

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_USERATTMENTION:
				String addOtherUserId = (String) msg.obj;
				// A null or empty user id is ignored, so no record with an empty target is saved.
				if (TextUtils.isEmpty(addOtherUserId)) {
					return;
				}
				try {
					// Saves the pair (meUserId, other user), with meUserId as set by the most
					// recent click on any row.
					mFriendShipService.save(meUserId, addOtherUserId);
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				break;
			case REMOVE_USERATTMENTION:
				String removeOtherUserId = (String) msg.obj;
				try {
					// Deletion is keyed only on the other user's id, not on meUserId.
					mFriendShipService.delete(removeOtherUserId);
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		};
	};

	/** No request in progress: the spinner goes and the label reads the row's follow state. */
	private static void showRelation(ProgressBar loading, TextView label, View relation) {
		loading.setVisibility(View.GONE);
		// For example, a row whose toggle is selected reads "已关注" after any request ends, whatever
		// the outcome.
		label.setText(relation.isSelected() ? "已关注" : "加关注");
	}

	private boolean isFollowed(String userId) {
		try {
			// A user counts as followed when the query returns more than zero; an exception is
			// logged and counts as not followed, so the toggle starts unselected.
			return mFriendShipService.query(userId) > 0;
		} catch (AndroidServerException e) {
			e.printStackTrace();
			return false;
		}
	}
}
