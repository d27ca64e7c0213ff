/*
 * Adapter for a list of chosen blog threads. Each row shows the thread's picture, its author's
 * avatar and nickname, and how long ago the thread was posted. getExView loads both pictures
 * through Universal Image Loader with display options from the SevenBaseAdapter base, and only
 * while the base reports the list as idle. Two xUtils ImageOptions presets and the
 * BitmapLoadCallBack class form an xUtils loading path that keeps a default icon in place until a
 * picture arrives. The width value is only stored and returned.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.sdk.imm.beans.Author;
import com.pelvitec.android.sdk.imm.beans.BlogThread;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class AdapterOfBlogChoice extends SevenBaseAdapter<BlogThread> {

    Context mContext;

    public AdapterOfBlogChoice(Context context) {
        mContext = context;
    }

    WindowManager wm;


    int width;
    /**
     * Square 200 dp target, centre-cropped, with the default icon shown while loading and on
     * failure.
     */
    ImageOptions imageOptionsShow = new ImageOptions.Builder().setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
            .setCrop(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.default_image_icon)
            .setFailureDrawableId(R.drawable.default_image_icon)
            .build();
    /**
     * Same size and placeholders as the show preset, but cropped to a circle for avatars.
     */
    ImageOptions imageOptionsUser = new ImageOptions.Builder().setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
            .setRadius(DensityUtil.dip2px(3))
            .setCircular(true)
            .setCrop(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.default_image_icon)
            .setFailureDrawableId(R.drawable.default_image_icon)
            .build();

    /**
     * Keeps the bound ImageView on the default icon through waiting, start, error and
     * cancellation. It swaps in the drawable only on a non-null success, so a null result leaves
     * the placeholder showing.
     */
    public class BitmapLoadCallBack implements Callback.ProgressCallback<Drawable> {
        private final ImageView mImageView;

        public BitmapLoadCallBack(ImageView imageView) {
            this.mImageView = imageView;
        }

        @Override
        public void onWaiting() {
            mImageView.setImageResource(R.drawable.default_image_icon);

        }

        @Override
        public void onStarted() {
            mImageView.setImageResource(R.drawable.default_image_icon);

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(Drawable result) {
            if (result != null) {
                mImageView.setImageDrawable(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mImageView.setImageResource(R.drawable.default_image_icon);

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mImageView.setImageResource(R.drawable.default_image_icon);

        }

        @Override
        public void onFinished() {

        }
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
    	System.out.println("AdapterOfBlogChoice===>"+position);
        BlogThread mInfo = getItem(position);
        // Every thread must carry an author, because its icon, nickname and uuid are read below
        // without a null check.
        Author author = mInfo.getAuthor();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_choice, parent, false);
        }
        ImageView mImageViewShow = ViewHolder.get(convertView, R.id.img_show);
        ImageView mImageViewUser = ViewHolder.get(convertView, R.id.img_author);
        // Skipped while the list is not idle, so a reused row keeps the pictures of the thread it
        // showed before until it is bound again.
        if (isIdle()) {
        	String urlIconUser = author.getShowIcon();
        	String urlIconShow = mInfo.getAttachmentShow();
        	ImageLoader.getInstance().displayImage(urlIconShow, mImageViewShow, optionsSimple, animateFirstListener);
        	// The avatar uses the circle options and the thread picture the plain ones, both taken
        	// from the base adapter.
        	ImageLoader.getInstance().displayImage(urlIconUser, mImageViewUser, optionsCircle, animateFirstListener);
        }
        TextView mTextViewName = ViewHolder.get(convertView, R.id.txt_title);
        mTextViewName.setText(author.getNickName());
        // The author's uuid is stored on the name view as its tag, next to the visible nickname.
        mTextViewName.setTag(author.getUuid());
        TextView mTvTime = ViewHolder.get(convertView, R.id.tv_time);
        // createTime is turned into relative, chat-style time text by AndroidTimeUtils before it
        // is shown.
        String time = AndroidTimeUtils.getChatTime(mInfo.getCreateTime()).toString();
        mTvTime.setText(time);

        return convertView;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }



}
