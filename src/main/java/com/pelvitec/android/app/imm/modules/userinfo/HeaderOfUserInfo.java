/*
 * Builds a header view that shows one user's nickname, id, hit count, background image and round
 * avatar, and passes clicks on its two sections to a single listener. The constructor inflates the
 * layout and finds the widgets, and setUserInfo later fills them. Both images load through the
 * shared ImageLoader singleton with their own option sets. A listener backed by a static list of
 * URIs fades each image in only the first time that URI loads, across all headers.
 */
package com.pelvitec.android.app.imm.modules.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HeaderOfUserInfo
{

    /**
     * 图片加载的参数
     */
    public DisplayImageOptions optionsSimple = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * 图片加载的参数
     */
    public DisplayImageOptions optionsCircle = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.photo_index_moren)
            .showImageForEmptyUri(R.drawable.photo_index_moren)
            .showImageOnFail(R.drawable.photo_index_moren).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer()).build();

    private View mView;

    @SuppressLint("InflateParams")
    public HeaderOfUserInfo(final Context context)
    {
        // With a null parent the root's layout_* attributes are ignored, and the caller must
        // attach the returned view itself; the lint warning about this is suppressed above.
        mView = LayoutInflater.from(context).inflate(R.layout.sns_header_userinfo, null);

        // 得到控件
        mImageViewBg = ((ImageView) mView.findViewById(R.id.img_bg));
        mImageViewUser = ((ImageView) mView.findViewById(R.id.img_user));
        mTextNickName = ((TextView) mView.findViewById(R.id.tv_user_name));
        mTextUserId = ((TextView) mView.findViewById(R.id.tv_user_id));
        mTextHitTime = ((TextView) mView.findViewById(R.id.tv_hittimes));
        mViewAlbumInfo = mView.findViewById(R.id.ll_user_album);
        mViewUserInfo = mView.findViewById(R.id.ll_user_info);

        /** 添加点击事件 */
        mViewUserInfo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // mListener is read at click time, so setListener may be called after
                // construction; until then, clicks on either section do nothing.
                if (mListener != null)
                {
                    mListener.onClick(v);
                }

            }
        });
        /** 添加点击事件 */
        mViewAlbumInfo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onClick(v);
                }

            }
        });
    }

    public View.OnClickListener getListener()
    {
        return mListener;
    }

    public void setListener(View.OnClickListener listener)
    {
        mListener = listener;
    }

    public View getView()
    {
        return mView;
    }

    /**
     * Only the view handed out by getView changes; the widget fields still point into the inflated
     * layout, so setUserInfo keeps updating that layout.
     */
    public void setView(View view)
    {
        mView = view;
    }

    /**
     * 得到用户信息
     */
    public UserInfo getUserInfo()
    {
        return mUserInfo;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfo mUserInfo)
    {
        // The value is stored before the null check, so getUserInfo can return null while the
        // widgets still show the previous user.
        this.mUserInfo = mUserInfo;
        if (mUserInfo != null)
        {
            mTextNickName.setText(mUserInfo.getNickName());
            mTextUserId.setText(mUserInfo.getShowId());
            mTextHitTime.setText(mUserInfo.getHitTimes());
            // Both loads share animateFirstListener, so the background and the avatar each fade in
            // only on the first display of their URI.
            ImageLoader.getInstance().displayImage(mUserInfo.getShowIcon(), mImageViewBg,
                    optionsSimple, animateFirstListener);
            ImageLoader.getInstance().displayImage(mUserInfo.getAvatarIconThumbUri(),
                    mImageViewUser, optionsCircle, animateFirstListener);
        }

    }

    /** 图片首次显示时渐显 */
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * 图片渐显
     * 
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        /**
         * Static and synchronized: one list is shared by every header and every load callback. No
         * shown code removes entries, so it grows with each distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // A null bitmap is neither animated nor recorded, so a later successful load of the
            // same URI still fades in.
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                // Example: the first load of URI "a" is not in the list, so it fades in over 500
                // ms and "a" is added; a second header showing "a" skips the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /** 用户信息 */
    UserInfo mUserInfo;

    View.OnClickListener mListener;

    /** 用户信息_bg */
    ImageView mImageViewBg;

    /** 用户信息_u */
    ImageView mImageViewUser;

    /** 用户名称 */
    TextView mTextNickName;

    /** 用户id */
    TextView mTextUserId;
    
    
    TextView mTextHitTime;
    /** 用户相册..... */
    View mViewAlbumInfo;

    /** 用户信息..... */
    View mViewUserInfo;
}
