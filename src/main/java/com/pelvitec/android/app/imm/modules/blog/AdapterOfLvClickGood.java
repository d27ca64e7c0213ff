/*
 * Binds each ClickGood row to its user's avatar and nickname, both fetched on every bind through
 * MMSdkManager.getUserInfo. getExView tags the icon with the user id and hands the row's icon and
 * name views to a new UserinfoListener. On success that listener checks the tag, parses imghost
 * and info, loads imghost joined with the thumb path into the icon with rounded, cropped options,
 * and writes the nickname. A placeholder drawable covers the icon while it loads and if loading
 * fails.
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

public class AdapterOfLvClickGood extends SevenBaseAdapter<ClickGood> {

	Context mContext ;
	MMSdkManager mImmSdkManager;

	public AdapterOfLvClickGood(Context context, MMSdkManager mSdkManager) {
		mContext = context;
		mImmSdkManager = mSdkManager;
	}
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ClickGood info = getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_clickgood, null);
		}
		final String userId = info.getUserId();
		ImageView mIvIcon = ViewHolder.get(convertView, R.id.iv_icon);
		TextView mTvName = ViewHolder.get(convertView, R.id.tv_name);
		// A request goes out on every bind, so scrolling sends requests again for rows already
		// shown. The icon is tagged with the user it now shows, so a late reply for another user is
		// dropped.
		mIvIcon.setTag(userId);
		mImmSdkManager.getUserInfo(userId, new UserinfoListener(mIvIcon,mTvName,userId));
		return convertView;
	}
	/**
	 * 用户信息监听
	 */
	private class UserinfoListener extends RequestCallBack<String>{
		private ImageView icon;
		private TextView name;
		private String userId;
		public UserinfoListener(ImageView ivIcon,TextView tvName,String userId) {
			icon = ivIcon;
			name = tvName;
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
				// Both values are discarded. A reply missing status or message throws here, and
				// the catch leaves both views as they were.
				json.getInt("status");
				json.getString("message");
				String imghost = json.getString("imghost");
				JSONObject mInfoObj = json.getJSONObject("info");
				if(mInfoObj != null){
					UserInfo info = new UserInfo();
					String avatarIconThumbUri = mInfoObj.optString("avatarIconThumbUri");
					String nickName = mInfoObj.optString("nickName");
					info.setNickName(nickName);
					mInfoObj.optInt("coinGold");
					mInfoObj.optInt("coinSilver");
					// Plain concatenation, e.g. imghost h/ and thumb a.png give h/a.png.
					String url = imghost+avatarIconThumbUri;
					ImageOptions iconOptions = new ImageOptions.Builder()
							.setRadius(DensityUtil.dip2px(25))
							.setCrop(true)
							.setLoadingDrawableId(R.drawable.default_image_icon)
							.setFailureDrawableId(R.drawable.default_image_icon)
							.setImageScaleType(ScaleType.CENTER_CROP)
							.build();
					x.image().bind(icon, url, iconOptions);
					// The name view is in the same row as the icon, so the tag check above also
					// keeps a late reply from writing another user's nickname.
					name.setText(nickName);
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
