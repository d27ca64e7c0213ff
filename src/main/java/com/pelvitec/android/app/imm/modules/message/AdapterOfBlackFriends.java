/*
 * Binds each UserInfo in the list to a row that shows the user's name and a rounded portrait
 * loaded asynchronously by xUtils. ActivityBlackFriends fills it through resetList with the
 * blacklisted users and attaches it to its ListView.
 */
package com.pelvitec.android.app.imm.modules.message;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;

import io.rong.imlib.model.UserInfo;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/** 黑名单好友列表适配器
 */
public class AdapterOfBlackFriends extends SevenBaseAdapter<UserInfo>{

	/**
	 * Used only to inflate the row layout.
	 */
	private Context mContext;

	/**
	 * 获取黑名单好友列表适配器
	 * @param context
	 */
	public AdapterOfBlackFriends(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// 获取数据项
        final UserInfo info = getItem(position);
		// Inflation happens only when no recycled row is handed in. Otherwise the old row is
		// refilled, so every view below must be set for every position.
		if(convertView == null){
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_friend, null);
		}
		
		String name = info.getName();
		Uri iconUri = info.getPortraitUri();



		// 姓名
		TextView mTVName = ViewHolder.get(convertView, R.id.tv_name);
		mTVName.setText(name);

		// 头像
		ImageView mIvIcon = ViewHolder.get(convertView, R.id.iv_icon);
		// The corner radius is 25dp converted to pixels for this screen. The same default drawable
		// shows while the image loads and when loading fails.
		ImageOptions iconOptions = new ImageOptions.Builder()
				.setRadius(DensityUtil.dip2px(25.0F))
				.setCrop(true)
				.setLoadingDrawableId(R.drawable.photo_index_moren)
				.setFailureDrawableId(R.drawable.photo_index_moren)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.build();
		// The bind is asynchronous, so a recycled row shows the loading drawable until the new
		// portrait arrives.
		x.image().bind(mIvIcon, iconUri.toString(), iconOptions);

		return convertView;
	}

}
