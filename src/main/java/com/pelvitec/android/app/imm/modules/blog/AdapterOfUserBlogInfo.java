/*
 * Binds each blog post in a user's list into a row. The row shows the author's avatar and
 * nickname, the body, the reward count, the first location line, the creation time, a like icon, a
 * delete area and a grid of attachments. Each bind runs the like lookup on the calling thread. It
 * also starts a background thread that asks the order service for the post's pay status and hands
 * it to that row's grid adapter. Like and delete taps go to the listener, and avatar taps open the
 * author's profile. Several fields keep values from the most recent bind, and onScrollStateChanged
 * and BlogThreadBuyListener read them.
 */
package com.pelvitec.android.app.imm.modules.blog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.friendship.service.BlogOrderService;
import com.pelvitec.android.app.imm.modules.friendship.service.UserClickGoodService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.BlogOrderServiceImpl;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.UserClickGoodServiceImpl;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.app.ViewHolder;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.core.widget.SevenGridView;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.ListEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 个人博客中间适配
 */

public class AdapterOfUserBlogInfo extends SevenBaseAdapter<ListEntity>
{

	private OnItemChildViewClickListener mListener;
	Context mContext;
	ImageOptions imageOptions = new ImageOptions.Builder()
			.setLoadingDrawableId(R.drawable.photo_moren2) // 加载过程中显示的图片
			.setFailureDrawableId(R.drawable.photo_moren2) // 加载失败的时候显示的图片
			.build();

	public void setOnItemChildViewClickListener( OnItemChildViewClickListener listener )
	{
		mListener = listener;
	}

	/**
	 * Callback for the row icons: onDeleteClick gets the row position, and onCilckGood gets the
	 * tapped icon, the position and the like state looked up at tap time (-1 when that lookup
	 * throws).
	 */
	public interface OnItemChildViewClickListener
	{
		void onDeleteClick( int position );
		void onCilckGood(ImageView imageView, int position, int query);
	}

	/**
	 * Like state of the most recent bind; getExView overwrites it before choosing the icon, and it
	 * keeps the earlier bind's value when the lookup throws.
	 */
	private int query = -1;

	/**
	 * The signed-in user's id is read once here, so mUserId stays fixed for this adapter and is
	 * used in every like and pay-status query.
	 */
	public AdapterOfUserBlogInfo(Context context)
	{
		mContext = context;
		mXml = new UserXmlInfo(context);
		mUserId = mXml.getUserId(); // 当前用户的id
		mClickGoodService = UserClickGoodServiceImpl.getInstance(context);
		mImmSdkManager = MMSdkManager.getInstance(mContext);
		mBuilder = new AlertDialog.Builder(mContext);// 提示消息
		mBuyBlogServer = BlogOrderServiceImpl.getInstance();
	}

	@Override
	protected View getExView( int position, View convertView, ViewGroup parent )
	{
		final ListEntity info = getItem(position);

		if ( convertView == null )
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_userinfo, null);

		ImageView mIvDelete = (ImageView) convertView.findViewById(R.id.iv_delete);


		// The delete area is shown only when the signed-in user is the author of the post.
		if(mUserId.equals(info.getAuthor().getUuid())){
			convertView.findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.rl_delete).setVisibility(View.GONE);
		}



		mIvClickGood = (ImageView) convertView.findViewById(R.id.iv_click_good);

		// The post's own id, so a post without attachments has one too.
		blogId = info.getUuid();
		otherUserId = info.getAuthor().getUuid();
		try
		{
			// Runs on the calling thread for every bind; 1 selects the filled icon and any other
			// value selects the plain one.
			query = mClickGoodService.query(mUserId, otherUserId, blogId);
		}
		catch( AndroidServerException e )
		{
			e.printStackTrace();
		}

		if ( query == 1 )
		{
			mIvClickGood.setBackgroundResource(R.drawable.dongtai_icon6_);
		}
		else
		{
			mIvClickGood.setBackgroundResource(R.drawable.dongtai_icon6);
		}

		String showIcon = info.getAuthor().getShowIcon();
		TextView mTextViewName = ViewHolder.get(convertView, R.id.txt_nickname);
		mTextViewName.setText(info.getAuthor().getNickName());

		TextView mTextViewBody = ViewHolder.get(convertView, R.id.txt_body);
		mTextViewBody.setText(info.getBody());

		TextView mTextViewReward = ViewHolder.get(convertView, R.id.txt_reward);
		// The count is turned into text and compared with "0", so 0 hides the line and 5 shows it
		// with 5 in the sentence.
		String payHitTimes = String.valueOf(info.getPayHitTimes());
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
		if ( TextUtils.isEmpty(location) )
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
		// iconOptions gives the avatar a 25dp corner radius, center crop, and the default icon
		// while loading and on failure.
		x.image().bind(mImageViewShow, showIcon, iconOptions);

		SevenGridView mGridView = ViewHolder.get(convertView, R.id.gv_images);

		// Opens the author's profile and passes the author's uuid and nickname as the "UUID" and
		// "nickname" extras.
		mImageViewShow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent(mContext, ActivityUserInfo.class);
				intent.putExtra("UUID", info.getAuthor().getUuid());
				intent.putExtra("nickname", info.getAuthor().getNickName());
				mContext.startActivity(intent);
			}
		});

		mIvClickGood.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				switch( v.getId() )
				{
				case R.id.iv_click_good:
					// Looks this row's like state up again at tap time, and falls back to -1 if the
					// lookup throws.
					int query = -1;
					try
					{
						query = mClickGoodService.query(mUserId, info.getAuthor().getUuid(), info.getUuid());
					}
					catch( AndroidServerException e )
					{
						e.printStackTrace();
					}
					// The listener is called directly, so setOnItemChildViewClickListener must
					// have been called before any like icon is tapped.
					mListener.onCilckGood((ImageView) v, position, query);
				}
			}
		});


		mIvDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				switch( v.getId() )
				{
				case R.id.iv_delete:
					// Only the position is passed on; this adapter removes nothing from its list
					// itself.
					mListener.onDeleteClick(position);
				}
			}
		});

		// The grid adapter receives the post's cost and its gold and silver values; a null
		// attachment list counts as zero attachments.
		cost = info.getCost();
		showGold = info.getShowGold();
		showSilver = info.getShowSilver();
		attachments = info.getAttachments();
		int attachmentsCount = 0;
		if ( attachments == null )
		{
			attachmentsCount = 0;
		}
		else
		{
			attachmentsCount = attachments.size();
		}

		// The cast needs the avatar's layout params to be LinearLayout ones; their width is handed
		// to the grid adapter.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageViewShow.getLayoutParams();
		iconWidth = params.width;
		otherUuid = info.getAuthor().getUuid();
		// A new grid adapter is built on every bind. The thread below keeps this row's adapter and
		// reads this row's ids, so the pay status belongs to this row.
		mAdapter = new GraidViewAdapter(mContext, attachments, iconWidth, cost, showGold, showSilver, mImmSdkManager, otherUuid);
		mGridView.setAdapter(mAdapter);
		mAdapter.resetList(attachments);
		final GraidViewAdapter rowAdapter = mAdapter;

		// Runs off the UI thread. If the query throws, setPayStatus is not called and the grid
		// adapter keeps its own default.
		new Thread()
		{
			@Override
			public void run()
			{
				int payStatus = 0;
				try
				{
					payStatus = mBuyBlogServer.query(mUserId, info.getAuthor().getUuid(), info.getUuid());
					if ( null != rowAdapter )
					{
						rowAdapter.setPayStatus(payStatus);
					}
				}
				catch( AndroidServerException e )
				{
					e.printStackTrace();
				}
			}

		}.start();

		// More than one attachment gives three columns, and zero or one gives two, so 4 images lay
		// out as 3 then 1.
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
	 * These fields are overwritten on every bind and hold the values of the row bound last.
	 */
	ImageView mIvClickGood;
	String blogId;
	String otherUserId;
	private UserClickGoodService mClickGoodService;
	MMSdkManager mImmSdkManager;
	MMSdkManager immSdkManager;
	AlertDialog.Builder mBuilder;
	private BlogOrderService mBuyBlogServer;
	UserXmlInfo mXml;
	// 博客信息
	int cost;
	String showGold;
	String showSilver;
	int iconWidth;
	ImageOptions iconOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(25)).setCrop(true).setLoadingDrawableId(R.drawable.default_image_icon).setFailureDrawableId(R.drawable.default_image_icon).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
	// 获取当前用户id
	String mUserId;
	GraidViewAdapter mAdapter;
	List<ListEntity.AttachmentsEntity> attachments;
	String otherUuid;
	/**
	 * Callback for a reward purchase. Status 200 shows a success toast and records the order on a
	 * new thread. Any other status shows the server's message. A failed request or unparsable JSON
	 * shows nothing.
	 */
	class BlogThreadBuyListener extends RequestCallBack<String>//购买博客回调
	{
		@Override
		public void onFailure( HttpException error, String msg )
		{
		}

		@Override
		public void onSuccess( ResponseInfo<String> responseInfo )
		{
			String result = responseInfo.result;
			System.out.print("========" + result);
			String message = "";
			int status = 0;
			try
			{
				JSONObject json = new JSONObject(result);
				message = json.optString("message");
				status = json.optInt("status");
				if ( 200 == status )
				{
					Toast.makeText(mContext, "打赏成功,请刷新", Toast.LENGTH_LONG).show();
					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								// blogId and otherUserId are read here as the most recent
								// getExView call left them.
								mBuyBlogServer.save(mUserId, otherUserId, blogId);
							}
							catch( AndroidServerException e )
							{
								e.printStackTrace();
							}
						}

					}.start();
				}
				else
				{
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			}
			catch( JSONException e )
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * mAdapter is set only in getExView, so scroll changes reach the grid adapter of the latest
	 * bind, and at least one row must have been bound first.
	 */
	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		super.onScrollStateChanged(view, scrollState);
		mAdapter.onScrollStateChanged(view,scrollState);
	}
}
