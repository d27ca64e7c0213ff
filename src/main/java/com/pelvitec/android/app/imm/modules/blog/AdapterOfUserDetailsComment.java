/*
 * Binds each comment on a blog post into a row showing the commenter's nickname, the comment text,
 * a chat-style time and a round avatar; tapping the avatar opens that commenter's profile.
 */
package com.pelvitec.android.app.imm.modules.blog;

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
import com.pelvitec.android.sdk.imm.beans.BlogComment;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

//个人博客详情中的：评论适配器
public class AdapterOfUserDetailsComment extends SevenBaseAdapter<BlogComment>
{
	Context mContext;

	public AdapterOfUserDetailsComment(Context context)
	{
		mContext = context;
	}

	@Override
	protected View getExView( int position, View convertView, ViewGroup parent )
	{
		final BlogComment mComment = getItem(position);
		if ( convertView == null )
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_comment, null);
		}
		// Set on every bind, so reused views are disabled as well.
		convertView.setEnabled(false);

		TextView mTvName = ViewHolder.get(convertView, R.id.tv_comment_name);
		String name = mComment.getAuthorNickName();
		mTvName.setText(name);

		TextView mTvBoady = ViewHolder.get(convertView, R.id.tv_comment_content);
		mTvBoady.setText(mComment.getComment());

		TextView mTvTime = ViewHolder.get(convertView, R.id.tv_comment_time);
		// Formatted with getChatTime, while the blog adapters use getTime.
		String time = AndroidTimeUtils.getChatTime(mComment.getCreateTime());
		mTvTime.setText(time);

		ImageView mIvIcon = ViewHolder.get(convertView, R.id.iv_icon);
		String url = mComment.getAvatarIconThumbUri();
		// Rebuilt on every bind, with the same settings as the blog avatars: 25dp radius, center
		// crop, and the default icon while loading and on failure.
		ImageOptions iconOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(25)).setCrop(true).setLoadingDrawableId(R.drawable.default_image_icon).setFailureDrawableId(R.drawable.default_image_icon).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		x.image().bind(mIvIcon, url, iconOptions);

		mIvIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				// Sends the comment's user id as "UUID" and the author's nickname as "nickname",
				// the same extras the blog adapters send to ActivityUserInfo.
				Intent intent = new Intent(mContext, ActivityUserInfo.class);
				intent.putExtra("UUID", mComment.getUserId());
				intent.putExtra("nickname",mComment.getAuthorNickName());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
}
