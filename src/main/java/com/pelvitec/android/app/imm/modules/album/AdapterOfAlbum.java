/*
 * Fills a grid of album thumbnails, one square image per AlbumInfo, and marks which items are
 * checked. Callers set the cell width with setWidth and toggle selection by uuid through addCheck
 * and removeCheck. getExView reads both each time a cell is bound, so a change shows once the
 * adapter redraws its cells.
 */
package com.pelvitec.android.app.imm.modules.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.sdk.imm.beans.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class AdapterOfAlbum extends SevenBaseAdapter<AlbumInfo> {

	Context context;
	/**
	 * Uuids of checked items, kept in an ArrayList. The same uuid can be added twice, and one
	 * removeCheck then leaves one copy, so the item still counts as checked.
	 */
	List<String> mListChecked;
	
	int width;
	
	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public AdapterOfAlbum(Context context) {
		super();
		this.context = context;
		this.mListChecked = new ArrayList<>();
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Null or empty ids are ignored here and in removeCheck.
	 */
	public void addCheck(String id) {
		if (!TextUtils.isEmpty(id) && mListChecked != null) {
			mListChecked.add(id);
		}
	}
	
	public void removeCheck(String id) {
		if (!TextUtils.isEmpty(id) && mListChecked != null) {
			mListChecked.remove(id);
		}
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album, null);
		
		AlbumInfo info = getItem(position);

		ImageView mIvAlbum = ViewHolder.get(convertView, R.id.iv_album);
		CheckBox mIvSure = ViewHolder.get(convertView, R.id.iv_delete);

		String url = info.getUriThumbPath();
		ViewGroup.LayoutParams mLayoutParams = mIvAlbum.getLayoutParams();
		// The image becomes a square of half the set width: width 720 gives a 360 by 360 view.
		// While width is unset it is 0, so the view is 0 by 0.
		mLayoutParams.width = getWidth() / 2;
		mLayoutParams.height = getWidth() / 2;
		
		if(isIdle())
			ImageLoader.getInstance().displayImage(url, mIvAlbum, optionsSimple, animateFirstListener);

		String id = info.getUuid();
		
		// Both branches set the checked state and visibility, because convertView is recycled and
		// may still carry the previous item's state.
		if (!TextUtils.isEmpty(id) && mListChecked.contains(id)) {
			mIvSure.setChecked(true);
			mIvSure.setVisibility(View.VISIBLE);
		} else {
			mIvSure.setChecked(false);
			mIvSure.setVisibility(View.GONE);
		}
		
		// The item's uuid is stored on the image under tag_chose_photo, for code that reads it
		// back from the view.
		mIvAlbum.setTag(R.id.tag_chose_photo, id);

		return convertView;
	}
}
