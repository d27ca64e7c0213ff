/*
 * Adapter for search results that fills an item_searchinfo row with each BlogChoice's rounded
 * icon, author nickname, hit count and capacity text.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.beans.BlogChoice;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 搜索详情适配器
 */
public class AdapterOfSearchUser extends SevenBaseAdapter<BlogChoice>{
	Context context ;
	/**
	 * Corners are rounded by 25 dp and the icon is centre-cropped, with the default icon shown
	 * while loading and when loading fails.
	 */
	ImageOptions iconOptions = new ImageOptions.Builder()
			.setRadius(DensityUtil.dip2px(25))
			.setCrop(true)
			.setLoadingDrawableId(R.drawable.default_image_icon)
			.setFailureDrawableId(R.drawable.default_image_icon)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.build();

	public AdapterOfSearchUser(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		BlogChoice info = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searchinfo, null);
		}
		ImageView mIvIcon = ViewHolder.get(convertView, R.id.iv_icon);
		String uri = info.getUrl();
		// xUtils binds the icon into the reused view asynchronously, replacing whatever picture
		// the row showed before.
		x.image().bind(mIvIcon, uri,iconOptions);
		TextView mTvName = ViewHolder.get(convertView, R.id.tv_name);
		TextView mTvHittimes = ViewHolder.get(convertView, R.id.tv_hittimes);
		TextView mTvCapacityInfo = ViewHolder.get(convertView, R.id.tv_capacityInfo);
		
		String name = info.getAuthorNickName();
		int hitTimes = info.getHitTimes();
		String capacityInfo = info.getCapacityInfo();
		
		mTvName.setText(name);
		// The count is joined to a string, so 12 becomes "  12". Passing the int directly would
		// make setText treat it as a string resource id.
		mTvHittimes.setText("  " + hitTimes);
		mTvCapacityInfo.setText(capacityInfo);
		return convertView;
	}

}
