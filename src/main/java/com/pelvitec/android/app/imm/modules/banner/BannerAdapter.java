/*
 * Supplies banner images to the gallery as an endless loop. It reports a huge count whenever it
 * has items and maps each position back onto the real list with modulo. Images load through
 * ImageLoader only while the base adapter reports idle.
 */
package com.pelvitec.android.app.imm.modules.banner;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.beans.BannerInfo;

import org.xutils.image.ImageOptions;

public class BannerAdapter extends SevenBaseAdapter<BannerInfo> {

	private static final String TAG = "BannerAdapter";
	private Context mContext;
	
	ImageOptions imageOptionsShow = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.setLoadingDrawableId(R.drawable.default_image_icon).setFailureDrawableId(R.drawable.default_image_icon)
			.build();
	

	public BannerAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// endless scrolling: report a huge count and wrap positions by the list size
		return getList() == null || getList().isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public BannerInfo getItem(int position) {

		// With 3 banners, position 7 gives index 1. This must not run on an empty list, since
		// modulo by size 0 throws ArithmeticException.
		final int i = position % getList().size();
		return getList().get(i);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		// Wrapping here and again inside getItem gives the same index, because i is already below
		// the size.
		final int i = position % getList().size();
		Log.i(TAG, " == > getExView()" + i);
		BannerInfo mInfo = getItem(i);
		if (mInfo != null) {

			if (convertView == null) {

				// Inflating against parent with attachToRoot false applies the layout's params
				// without adding the view to parent.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sns_banner, parent, false);
			}
			ImageView mImageView = ViewHolder.get(convertView, R.id.img_banner);
			if(isIdle()){
				String urlBanner = mInfo.getImgCover();
				ImageLoader.getInstance().displayImage(urlBanner, mImageView, optionsBanner, animateFirstListener);
			}
		}
		return convertView;
	}

}
