/*
 * Builds each row of the signed-up events list from an EventThread, with the same row layout,
 * fields and rounded author icon as the posted-events adapter. Each call reads the item at the
 * given position and reuses or inflates the row. It then fills the name, creation time, price,
 * start date, address and category, and binds the author image with no loading or failure drawable
 * set.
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

public class AdapterOfEventSign extends SevenBaseAdapter<EventThread> {
    Context mContext;
    public AdapterOfEventSign(Context context) {
        mContext = context;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
       EventThread info = getItem(position);

        // A fresh row is inflated with a null parent only when none is recycled. Recycled rows
        // keep their layout and just get new values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_all, null);
        }

        String evenName = info.getEventName();
        String  userUrl = info.getAuthorUri();
        // getStart is converted with String.valueOf and shown as is.
        String  startTime = String.valueOf(info.getStart());
        String creatTime = AndroidTimeUtils.getChatTime(info.getCreateTime());
        String price = info.getPayInfo();
        String address = info.getAddress();
        String categoryInfo = info.getCategoryInfo();
        TextView mTextViewName = ViewHolder.get(convertView,R.id.txt_nickname);
        // Each text view is overwritten on every bind, so nothing carries over from the item a
        // recycled row showed before.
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
        // The 25 dp radius is converted to pixels for the screen density, for example 75 px at
        // density 3.0.
        ImageOptions iconOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(25))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(mImageViewIcon, userUrl, iconOptions);


        return convertView;
    }
}
