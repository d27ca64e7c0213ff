/*
 * Sizes and fills the image cells for a blog post's attachments. Cell size comes from the
 * attachment count and the width set through setWindowWidth. Images load only while the base
 * adapter reports the list as idle. setInflater must be called before the first bind, since the
 * constructor leaves the inflater null.
 */
package com.pelvitec.android.app.imm.modules.blogthread;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.sdk.imm.beans.BlogAttachment;
import com.pelvitec.android.sdk.imm.beans.BlogThread;

public class AdapterBlogAttachment extends SevenBaseAdapter<BlogAttachment> {
	private static final String TAG = "AdapterBlogAttachment";
	int layoutRes;
	int windowWidth;
	LayoutInflater mInflater = null;
	BlogThread blogThread;
	/**
	 * True loads each attachment's full image, false its thumbnail.
	 */
	private boolean hasCost = false;
	Context mContext;
	
	public AdapterBlogAttachment(Context context){
		mContext = context;
	}
	
	/**
	 * @return the windowWidth
	 */
	public int getWindowWidth() {
		return windowWidth;
	}

	/**
	 * @param windowWidth the windowWidth to set
	 */
	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}
	@Override
	protected View getExView(int position, View convertView,
			ViewGroup parent) {
		BlogAttachment mInfo = getItem(position);
		ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_sns_blog_acttchment, parent, false);
				// The holder tags itself onto the new view, so recycled views get it back from
				// getTag.
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int widthShow = getWindowWidth();
			ViewGroup.LayoutParams params = holder.mImageView.getLayoutParams();
			// The count decides the cell side, e.g. a 1080-pixel width gives 810 for one image,
			// 540 for two or four (two per row), and 360 otherwise.
			if(1 == getCount()){
				int width = (int) (widthShow * 0.75);
				params.width = width;
				params.height = width;
			}else if(2 == getCount()||4 == getCount()){
				int width = widthShow / 2;
				params.width = width;
				params.height = width;
			}else{
				int width = widthShow / 3;
				params.width = width;
				params.height = width;
			}
			holder.mImageView.setLayoutParams(params);
			// Outside idle no image request starts, so a recycled view keeps whatever picture it
			// last showed.
			if (isIdle()) {
				String showUrl;
				if(hasCost){
					showUrl = mInfo.getShowFileInfo();
				}else{
					showUrl = mInfo.getThumbFileInfo();
				}
				ImageLoader.getInstance().displayImage(showUrl, holder.mImageView, optionsSimple , animateFirstListener);
			}
		return convertView;
	}
	
	
	/**
	 * @return the layoutRes
	 */
	public int getLayoutRes() {
		return layoutRes;
	}
	
	/**
	 * @param layoutRes the layoutRes to set
	 */
	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}
	
	/**
	 * @return the inflater
	 */
	public LayoutInflater getInflater() {
		return mInflater;
	}
	
	/**
	 * @param mInflater the inflater to set
	 */
	public void setInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	public BlogThread getBlogThread() {
		return blogThread;
	}

	public void setBlogThread(BlogThread blogThread) {
		this.blogThread = blogThread;
	}
	/**
	 * @return the hasCost
	 */
	public boolean isHasCost() {
		return hasCost;
	}

	/**
	 * @param hasCost the hasCost to set
	 */
	public void setHasCost(boolean hasCost) {
		this.hasCost = hasCost;
	}

	class ViewHolder{
		ImageView mImageView;
		RelativeLayout mFrameLayout;
		public ViewHolder(View view){
			mFrameLayout = (RelativeLayout)view.findViewById(R.id.viewFrame);
			mImageView = (ImageView)view.findViewById(R.id.imageView);
			view.setTag(this);
		}
	}
}
