package com.pelvitec.android.core.app;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvitec.android.app.imm.R;

/**
 * List adapter that holds its items and the image options its rows use. Subclasses build rows in
 * getExView. Images load while the list is idle: it starts idle, and a list that registers the
 * adapter as its scroll listener pauses them during a fling.
 */
public abstract class SevenBaseAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

	private List<T> mList = new ArrayList<T>();
	private boolean mIdle = true;

	/** 图片加载的参数 */
	protected DisplayImageOptions optionsSimple = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 圆形头像的参数 */
	protected DisplayImageOptions optionsCircle = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photo_index_moren)
			.showImageForEmptyUri(R.drawable.photo_index_moren)
			.showImageOnFail(R.drawable.photo_index_moren).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new CircleBitmapDisplayer()).build();

	/** 广告图的参数 */
	protected DisplayImageOptions optionsBanner = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photo_index_moren)
			.showImageForEmptyUri(R.drawable.photo_index_moren)
			.showImageOnFail(R.drawable.photo_index_moren).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 图片首次显示时渐显 */
	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				FadeInBitmapDisplayer.animate(view, 500);
			}
		}
	};

	/** The live list: changes to it show after notifyDataSetChanged. */
	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		mList = list;
	}

	/** Replaces the items and refreshes the list. */
	public void resetList(List<T> list) {
		mList.clear();
		appendToList(list);
	}

	/** Adds the items after the present ones and refreshes the list. */
	public void appendToList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public boolean isIdle() {
		return mIdle;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mIdle = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING;
		if (mIdle) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
