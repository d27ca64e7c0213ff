/*
 * Builds each row of an event's comment list from an EventComment: the commenter's name, the body,
 * a chat-style creation time and a rounded avatar. Tapping the avatar opens ActivityUserInfo for
 * that comment's author, passing the author id under "UUID".
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.sdk.imm.beans.EventComment;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AdapterOfEventComment extends SevenBaseAdapter<EventComment> {
	Context mContext;
	public AdapterOfEventComment(Context context) {
		this.mContext = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		// Final so that the avatar's click listener, created below, captures this row's comment.
		final EventComment mComment = getItem(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_comment, null);
		}
		// The row view itself is disabled, while the avatar stays clickable through its own
		// listener.
		convertView.setEnabled(false);
		TextView mTvName = ViewHolder.get(convertView, R.id.tv_comment_name);
		String nickName = mComment.getNickName();
		mTvName.setText(nickName);
		
		
		TextView mTvBoady = ViewHolder.get(convertView, R.id.tv_comment_content);
		mTvBoady.setText(mComment.getBody());
		
		TextView mTvTime = ViewHolder.get(convertView, R.id.tv_comment_time);
		String time = AndroidTimeUtils.getChatTime(mComment.getCreateTime());
		mTvTime.setText(time);
		
		ImageView mIvIcon = ViewHolder.get(convertView, R.id.iv_icon);
		String uri = mComment.getAvatarIconThumbUri();
		// Same rounded avatar as the event lists, with the default icon shown while loading and on
		// failure.
		ImageOptions iconOptions = new ImageOptions.Builder()
				.setRadius(DensityUtil.dip2px(25))
				.setLoadingDrawableId(R.drawable.default_image_icon)
				.setFailureDrawableId(R.drawable.default_image_icon)
				.setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		x.image().bind(mIvIcon, uri, iconOptions);
		
		// A new listener is set on every bind and replaces the one from the row's previous item,
		// so a recycled row opens the author of the comment it now shows.
		mIvIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int resId = v.getId();
				// The listener is attached only to the avatar, so v is always that view and the
				// default branch is not reached.
				switch (resId) {
				case R.id.iv_icon:
					
					// Opens the tapped commenter's page.
					Intent intent = new Intent(mContext, ActivityUserInfo.class);
					intent.putExtra("UUID", mComment.getAuthorId());
					mContext.startActivity(intent);
					
					break;
				default:
					break;
				}
			}
		});

		return convertView;
	}

}
