/*
 * Binds each ClickGood row to its user's avatar, fetched over the network on every bind. getExView
 * tags the row's icon with the user id and passes both to a new UserinfoListener. On success the
 * listener checks the tag, reads imghost and the info object, joins them into the avatar URL and
 * loads it with rounded, cropped xUtils image options. The label passed to the constructor is
 * shared by all rows and is hidden as soon as any reply carries info.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class AdapterOfClickGoodList extends SevenBaseAdapter<ClickGood> {

	Context mContext ;
	MMSdkManager mImmSdkManager;
	TextView mTvPeopleNotCg ;
	public AdapterOfClickGoodList(Context context, MMSdkManager mSdkManager,TextView tv) {
		mContext = context;
		mImmSdkManager = mSdkManager;
		mTvPeopleNotCg = tv;
	}
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ClickGood info = getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clickgood, null);
		}
		final String userId = info.getUserId();
		ImageView mIvIcon = ViewHolder.get(convertView, R.id.imageview);
		// A new request is sent every time a row is bound, including when it is rebound on scroll.
		// The icon is tagged with the user it now shows, so a late reply for another user is dropped.
		mIvIcon.setTag(userId);
		mImmSdkManager.getUserInfo(userId, new UserinfoListener(mIvIcon, userId));
		return convertView;
	}
	/**
	 * 用户信息监听
	 */
	private class UserinfoListener extends RequestCallBack<String>{
		private ImageView icon;
		private String userId;
		public UserinfoListener(ImageView ivIcon, String userId) {
			icon = ivIcon;
			this.userId = userId;
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (!userId.equals(icon.getTag())) {
				return;
			}
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				// Both values are discarded. These reads only send a reply that lacks status or
				// message into the catch, so no avatar is loaded for it.
				json.getInt("status");
				json.getString("message");
				String imghost = json.getString("imghost");
				JSONObject mInfoObj = json.getJSONObject("info");
				if(mInfoObj != null){
					mTvPeopleNotCg.setVisibility(View.GONE);
					UserInfo info = new UserInfo();
					String avatarIconThumbUri = mInfoObj.optString("avatarIconThumbUri");
					String nickName = mInfoObj.optString("nickName");
					info.setNickName(nickName);
					mInfoObj.optInt("coinGold");
					mInfoObj.optInt("coinSilver");
					// The two parts are joined with no separator, e.g. imghost h/ and thumb a.png
					// give h/a.png. A missing thumb leaves just imghost.
					String url = imghost+avatarIconThumbUri;
					// The radius is 25 dp converted to pixels for the screen, e.g. 50 px at
					// density 2. With crop and CENTER_CROP the avatar fills the view.
					ImageOptions iconOptions = new ImageOptions.Builder()
							.setRadius(DensityUtil.dip2px(25))
							.setCrop(true)
							.setImageScaleType(ScaleType.CENTER_CROP)
							.build();
					x.image().bind(icon, url, iconOptions);
				}else{
					mTvPeopleNotCg.setVisibility(View.VISIBLE);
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
