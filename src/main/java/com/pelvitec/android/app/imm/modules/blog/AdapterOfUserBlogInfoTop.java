/*
 * Binds the top section of a user's blog page for one post: author avatar and nickname, body,
 * reward count, first location line, creation time and an attachment grid. Each bind builds a new
 * grid adapter. It also starts a background thread that queries the order service for the
 * signed-in user's pay status on the post and passes the result to that grid adapter. Unlike the
 * list adapter, it has no like or delete controls and takes its MMSdkManager from the caller.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.friendship.service.BlogOrderService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.BlogOrderServiceImpl;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.core.widget.SevenGridView;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.ListEntity;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 个人博客页上半部分
 */

public class AdapterOfUserBlogInfoTop extends SevenBaseAdapter<ListEntity>
{

	Context mContext;
	MMSdkManager mImmSdkManager;
	private BlogOrderService mBuyBlogServer;
	private UserXmlInfo xmlInfo;
	private String meUserId;
	/**
	 * The signed-in user's id is read once here and used for every pay-status query this adapter
	 * makes.
	 */
	public AdapterOfUserBlogInfoTop(Context context,MMSdkManager sdkManager)
	{
		mContext = context;
		mImmSdkManager = sdkManager;
		mBuyBlogServer = BlogOrderServiceImpl.getInstance();
		xmlInfo = new UserXmlInfo(mContext);
		meUserId = xmlInfo.getUserId();
	}

	@Override
	protected View getExView( int position, View convertView, ViewGroup parent )
	{

		final ListEntity info = getItem(position);

		if ( convertView == null )
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_blogdetails_top, null);
		// The post's own id, so a post without attachments has one too.
		blogId = info.getUuid();
		otherUserId = info.getAuthor().getUuid();
		String showIcon = info.getAuthor().getShowIcon();
		TextView mTextViewName = ViewHolder.get(convertView, R.id.txt_nickname);
		mTextViewName.setText(info.getAuthor().getNickName());

		TextView mTextViewBody = ViewHolder.get(convertView, R.id.txt_body);
		mTextViewBody.setText(info.getBody());

		TextView mTextViewReward = ViewHolder.get(convertView, R.id.txt_reward);
		String payHitTimes = String.valueOf(info.getPayHitTimes());
		// The count is compared as text, so 0 hides the line and any other number is shown inside
		// the sentence.
		if ( "0".equals(payHitTimes) )
		{
			mTextViewReward.setVisibility(View.GONE);
		}
		else
		{
			mTextViewReward.setVisibility(View.VISIBLE);
			mTextViewReward.setText("已经有" + payHitTimes + "人打赏观看");
		}

		TextView mTextViewAddress = ViewHolder.get(convertView, R.id.txt_address);
		String location = info.getLocation();
		if ( TextUtils.isEmpty(location) )  //地址信息为空，就不显示
		{
			mTextViewAddress.setVisibility(View.GONE);
		}
		else
		{
			mTextViewAddress.setVisibility(View.VISIBLE);
			// Only text before the first line break is shown, so "A\nB" displays "A".
			String[] arrays = location.split("\n");
			location = arrays[0];
			mTextViewAddress.setText(location);
		}

		TextView mTextViewTime = ViewHolder.get(convertView, R.id.txt_time);
		long time = info.getCreateTime();
		mTextViewTime.setText(AndroidTimeUtils.getTime(time));
		ImageView mImageViewShow = ViewHolder.get(convertView, R.id.img_icon);
		// Rebuilt on every bind: a round 25dp avatar, center-cropped, with the default icon while
		// loading and on failure.
		ImageOptions iconOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(25))//图像是圆的
										.setLoadingDrawableId(R.drawable.default_image_icon)     // 加载过程中显示的图片
										.setFailureDrawableId(R.drawable.default_image_icon).setCrop(true)//加载失败的时候显示的图片
										.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		x.image().bind(mImageViewShow, showIcon, iconOptions);

		SevenGridView mGridView = ViewHolder.get(convertView, R.id.gv_images);



		int cost = info.getCost();

		String showGold = info.getShowGold();
		String showSilver = info.getShowSilver();
		List<ListEntity.AttachmentsEntity> attachments = info.getAttachments();
		int attachmentsCount = 0;
		if ( attachments == null )
		{
			attachmentsCount = 0;
		}
		else
		{
			attachmentsCount = attachments.size();
		}

		// The cast needs the avatar's layout params to be LinearLayout ones; their width goes to
		// the grid adapter.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageViewShow.getLayoutParams();

		int iconWidth = params.width;
		String otherUuid = info.getAuthor().getUuid();

		mAdapter = new GraidViewAdapter(mContext, attachments, iconWidth,cost,showGold,showSilver,mImmSdkManager,otherUuid);

		// The thread reads mAdapter, meUserId, otherUserId and blogId when it runs, not when it
		// starts, so a later bind that replaces those fields changes which adapter and post it
		// uses. If the query throws, setPayStatus is skipped.
		new Thread()
		{
			@Override
			public void run()
			{
				int payStatus = 0;
				try
				{
					payStatus = mBuyBlogServer.query(meUserId,otherUserId,blogId);
					mAdapter.setPayStatus(payStatus);
				}
				catch( AndroidServerException e )
				{
					e.printStackTrace();
				}
			}
		}.start();
		// The grid is attached after the thread has started, so the pay status can reach the
		// adapter before or after its attachment list is set.
		mGridView.setAdapter(mAdapter);
		mAdapter.resetList(attachments);
		// Two or more attachments use three columns, while zero or one use two.
		if ( attachmentsCount > 1 )
		{
			mGridView.setNumColumns(3);
		}
		else
		{
			mGridView.setNumColumns(2);
		}

		return convertView;
	}


	/**
	 * Replaced on every bind and read by the pay-status thread.
	 */
	GraidViewAdapter mAdapter;
	private String blogId;
	private String otherUserId;
}
