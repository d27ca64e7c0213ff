/*
 * Builds each row of the all-events list from an EventThread item, reusing a recycled row view
 * when one is passed in. Name, creation time, price, start date, address and category go into text
 * views. The author image is loaded into a rounded icon, with a default drawable shown while
 * loading and on failure.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.sdk.imm.beans.EventThread;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AdapterOfEventAll extends SevenBaseAdapter<EventThread> {
    /**
     * Used only to inflate rows, and held for the adapter's lifetime.
     */
    Context mContext;
    public AdapterOfEventAll(Context context) {
        mContext = context;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        EventThread info = getItem(position);

        // A row is inflated only when the list has none to recycle. With a null parent, the
        // layout's own root layout params are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_all, null);
        }

        String evenName = info.getEventName();
        String  userUrl = info.getAuthorUri();
        // The start date comes already formatted by the list (yyyy-MM-dd).
        String  startTime = String.valueOf(info.getStart());
        String creatTime = AndroidTimeUtils.getChatTime(info.getCreateTime());
        String price = info.getPayInfo();
        String address = info.getAddress();
        String categoryInfo = info.getCategoryInfo();
        TextView mTextViewName = ViewHolder.get(convertView,R.id.txt_nickname);
        // Every field is set on every call, so a recycled row never keeps the text of the item it
        // showed before.
        mTextViewName.setText(evenName);


        TextView mTextViewTime = ViewHolder.get(convertView, R.id.txt_time);
        mTextViewTime.setText(creatTime);

        TextView mTextViewPrice = ViewHolder.get(convertView, R.id.txt_price);
        mTextViewPrice.setText(price);

        TextView mTextViewDate = ViewHolder.get(convertView, R.id.txt_date);
        mTextViewDate.setText(startTime);

        TextView mTextViewAddress = ViewHolder.get(convertView,R.id.txt_address);
        mTextViewAddress.setText(address);

        TextView mTextViewcategoryInfo = ViewHolder.get(convertView,R.id.txt_type);
        mTextViewcategoryInfo.setText(categoryInfo);

        ImageView mImageViewIcon = ViewHolder.get(convertView, R.id.img_icon);
        // The corner radius is 25 dp converted to pixels, about 75 px on a density-3.0 screen, so
        // the rounding keeps the same physical size across screens.
        ImageOptions iconOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(25))
                .setLoadingDrawableId(R.drawable.default_image_icon)
                .setFailureDrawableId(R.drawable.default_image_icon)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(mImageViewIcon, userUrl, iconOptions);



        return convertView;
    }

}
