/*
 * Feeds attachment pictures into the image gallery and loads each one from its show file address
 * with Universal Image Loader. Positions wrap around the list, so the gallery keeps cycling
 * through the same pictures past either end.
 */
package com.pelvitec.android.app.imm.modules.imgshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.beans.BlogAttachment;

public class ImageAdapter extends SevenBaseAdapter<BlogAttachment> {
    private static final String TAG = "BannerAdapter";
    /**
     * Loading, empty-address and failure states all show the same placeholder. Decoded pictures
     * are cached in memory and on disk and rotated by their EXIF data. They are decoded as
     * RGB_565, which uses two bytes per pixel instead of four.
     */
    public DisplayImageOptions optionsSimpleImage = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.photo_index_moren)
    .showImageForEmptyUri(R.drawable.photo_index_moren)
    .showImageOnFail(R.drawable.photo_index_moren)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();

    private Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BlogAttachment getItem(int position) {
        // Any position maps back into the list by remainder; with 3 pictures, position 7 gives
        // index 1. The list must not be empty here, because its size is the divisor.
        int index = position % getList().size();
        return getList().get(index);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
    	position = position%getList().size();
    	Log.i(TAG, " == > getExView()"+position);
        BlogAttachment mInfo = getItem(position);
        if (mInfo != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sns_image, parent, false);
            }
            String showUrl = mInfo.getShowFileInfo();
            ImageView mImageView = ViewHolder.get(convertView, R.id.img_banner);
            // Pictures are requested only while isIdle() is true; otherwise a reused row keeps the
            // picture it already showed.
            if (isIdle()) {
            	ImageLoader.getInstance().displayImage(showUrl,  mImageView, optionsSimpleImage, animateFirstListener);
            }
        }
        return convertView;
    }
}
