/*
 * Shows one row per ClickGood entry, and each row holds only that user's avatar, which is loaded
 * in the background. getExView reuses or inflates the row, writes the entry's user id into the
 * icon's tag and asks MMSdkManager for that user's profile. UserinfoListener then reads the JSON
 * reply, joins the image host with the avatar thumbnail path and binds the picture into the same
 * ImageView through the xutils image loader. The icon's tag is the only state the two share, and
 * it decides whether a reply is still wanted.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.ClickGood;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AdapterofEventAttention extends SevenBaseAdapter<ClickGood> {
	
	Context mContext;
	MMSdkManager mImmSdkManager;
	TextView mTvNoPeopleAttention;

	
	/**
	 * The context is used to inflate rows, and the SDK manager makes one user lookup each time a
	 * row is drawn.
	 */
	public AdapterofEventAttention(Context mContext,MMSdkManager mImmSdkManager,TextView mTvNoPeopleAttention) {
		super();
		this.mContext = mContext;
		this.mImmSdkManager = mImmSdkManager;
		this.mTvNoPeopleAttention = mTvNoPeopleAttention;
	
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ClickGood info = getItem(position);
		if (null == convertView) {
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied. A reused convertView skips this step, so it keeps its previous picture
			// until a new bind replaces it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clickgood, null);
		}
		
		// Every time a row is drawn a new request starts, and the avatar appears only once that
		// request succeeds. The icon is tagged with the user it now shows, so a late reply for
		// another user is dropped.
		String userId = info.getUserId();
		ImageView mIvIcon = ViewHolder.get(convertView, R.id.imageview);
		mIvIcon.setTag(userId);
		mImmSdkManager.getUserInfo(userId, new UserinfoListener(mIvIcon, userId));
		return convertView;
	}

	
	/**
	 * A new listener is made for every row draw and keeps the icon and user id from that moment,
	 * so each reply can be checked against what the icon shows now.
	 */
	private class UserinfoListener extends RequestCallBack<String>{
		private TextView name;
		private ImageView icon;
		private String userId;
		
		public UserinfoListener(ImageView icon, String userId) {
			this.icon = icon;
			this.userId = userId;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// For example, a row is drawn for user A and then recycled for user B: A's reply
			// arrives, the tag reads "B", and the reply returns without binding.
			if (!userId.equals(icon.getTag())) {
				return;
			}
			String result = responseInfo.result;
			try {
				// getInt, getString and getJSONObject throw JSONException when a key is missing,
				// so a reply without status, message, imghost or info binds nothing.
				JSONObject json = new JSONObject(result);
				@SuppressWarnings("unused")
				int status = json.getInt("status");
				@SuppressWarnings("unused")
				String message = json.getString("message");
				String imghost = json.getString("imghost");
				JSONObject mInfoObj = json.getJSONObject("info");
				if (null!=mInfoObj) {
					UserInfo info = new UserInfo();
					String avatarIconThumbUri = mInfoObj.optString("avatarIconThumbUri");

					String nickName = mInfoObj.optString("nickName");
					info.setNickName(nickName);

					@SuppressWarnings("unused")
					int coinGold = mInfoObj.optInt("coinGold");
					@SuppressWarnings("unused")
					int coinSilver = mInfoObj.optInt("coinSilver");
					// If imghost is "h/" and the thumb path is "a.jpg", the URL is "h/a.jpg". A
					// missing thumb path gives "", which leaves the URL as imghost alone.
					String url = new StringBuilder(imghost).append(avatarIconThumbUri).toString();
					// The corner radius is 25dp converted to pixels. The same default icon is
					// shown while the image loads and if loading fails.
					ImageOptions iconOptions = new ImageOptions.Builder()
					.setRadius(DensityUtil.dip2px(25))
					.setCrop(true)
					// 加载中默认显示图片
					.setLoadingDrawableId(R.drawable.default_image_icon)
					// 加载失败后默认显示图片
					.setFailureDrawableId(R.drawable.default_image_icon)
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
					
					x.image().bind(icon, url, iconOptions);
					
				}
				
			} catch (JSONException e) {
				// On a parse error the icon keeps whatever it showed before.
				e.printStackTrace();
			}
			
		}

	

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}

	}
	
}
