/*
 * Binds blog posts to list rows, each showing the author's avatar, nickname, body, publish time, a
 * tip count for charged posts and a grid of attachments. Tapping the avatar opens the author's
 * profile. Tapping an attachment requires login, then either opens the image viewer or, for an
 * unpaid charged post, shows a confirm dialog. Confirming sends a purchase request through
 * MMSdkManager. BlogPayInfoListener handles the reply by recording the order, marking the post
 * paid in the adapter's list and refreshing the rows so the grid is rebuilt with the paid flag.
 */
package com.pelvitec.android.app.imm.modules.blogthread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnerel.android.core.util.AndroidTimeUtils;
import com.obnerel.android.core.widget.gridview.AndroidGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.friendship.service.BlogOrderService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.BlogOrderServiceImpl;
import com.pelvitec.android.app.imm.modules.imgshow.ActivityImgShow;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.widget.iosdialog.AlertDialog;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.Author;
import com.pelvitec.android.sdk.imm.beans.BlogAttachment;
import com.pelvitec.android.sdk.imm.beans.BlogThread;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

@SuppressWarnings("static-access")
public class AdapterBlogThread extends SevenBaseAdapter<BlogThread>{

	private static final String TAG = "AdapterBlogThread";

	LayoutInflater mInflater = null;
	
	Context mContext;
	
	Bitmap mBitmapContent;	
	
	AdapterBlogAttachment mAdapterGrid;
	
	/**
	 * Each new row holder reads this once, when it is built, to size its attachment adapter. Set
	 * it before rows are created, because holders reused from recycled views keep the width they
	 * were built with.
	 */
	int windowWidth;

	public int getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	/**
	 * 视觉头像
	 */
	ImageOptions imageOptionsUser;
	
	
	public AdapterBlogThread(Context con) {
		// 视觉头像
		imageOptionsUser = new ImageOptions.Builder()
			.setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
			.setRadius(DensityUtil.dip2px(3))
			.setCircular(true)
			.setCrop(true)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.setLoadingDrawableId(R.drawable.photo_index_moren)
			.setFailureDrawableId(R.drawable.photo_index_moren).build();
		
		this.mContext = con;
		// This inflater inflates the rows and is also handed to every row's attachment adapter.
		mInflater = LayoutInflater.from(mContext);
		
	}

	/**
	 * One holder is made per inflated row and stored as the view's tag, so recycled rows reuse
	 * their lookups. Each holder owns a separate attachment adapter bound to that row's grid.
	 */
	class BlogViewHolder {
		
		View mViewFrame;
		
		/**
		 * 媒体附件内容
		 */
		AdapterBlogAttachment mAdapterGrid;

		AndroidGridView mAndroidGridView;
		// 图像头像
		ImageView mImageViewAvatar;

		// 用户名称
		TextView mTextViewNickName;
	
		// 详情内容
		TextView mTextViewBodyShow;
		
		// 打赏次数
		TextView mTextViewHitTimes;

		// 评论数
		TextView mTextViewComment;
		
		// 发布时间
		TextView mTextViewPubTime;

		public BlogViewHolder(View mView) {
			
			mAdapterGrid = new AdapterBlogAttachment(mContext);
			mAdapterGrid.setInflater(mInflater);
			mAdapterGrid.setWindowWidth(getWindowWidth());
			
			mAndroidGridView = (AndroidGridView) mView.findViewById(R.id.gridview);
			mAndroidGridView.setAdapter(mAdapterGrid);
			
			mImageViewAvatar = (ImageView) mView
					.findViewById(R.id.img_author);
			mTextViewNickName = (TextView) mView
					.findViewById(R.id.txt_nickname);
			mTextViewBodyShow = (TextView) mView
					.findViewById(R.id.txt_bodyshow);
			mTextViewHitTimes = (TextView) mView
					.findViewById(R.id.txt_hittimes);
			mTextViewPubTime = (TextView) mView.findViewById(R.id.txt_pubTime);
			
			mView.setTag(this);
			
		}

	}

	@Override
	protected View getExView(final int position, View mView, ViewGroup arg2) {
		
		BlogViewHolder mHolder = null;
		// A null view means no recyclable row exists yet, so one is inflated and a holder is made
		// for it. Otherwise the holder is taken from the view's tag.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.item_sns_blog_thread,
					null);
			mHolder = new BlogViewHolder(mView);
		} else {
			mHolder = (BlogViewHolder) mView.getTag();
		}

		final BlogThread mInfo = this.getItem(position);

		final Author author = mInfo.getAuthor();
		// A null author gives a null uuid, and go2UserInfo then ignores the avatar tap.
		final String authorUUId = author == null ? null : author.getUuid();

		final List<BlogAttachment> attachments = mInfo.getAttachments();
		
		int attach_size = attachments==null?0:attachments.size();
		
		System.out.println("AdapterBlogThread ===>" +position+ "-" +attach_size );

		// Resetting to the default icon first keeps a recycled row from showing the previous
		// post's avatar while loading, or when no load is started.
		mHolder.mImageViewAvatar
				.setImageResource(R.drawable.default_image_icon);
		mHolder.mImageViewAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				go2UserInfo(authorUUId);
			}
		});
		
		
		// The avatar image is requested only when isIdle() returns true and the post has an
		// author.
		if (isIdle() && author != null) {
		ImageLoader.getInstance().displayImage(author.getShowIcon(),
				mHolder.mImageViewAvatar, optionsCircle, animateFirstListener);
	   }

		String name = author==null?"":author.getNickName();
		mHolder.mTextViewNickName.setText(name);

		String bodyshow = mInfo.getBody();
		mHolder.mTextViewBodyShow.setText(bodyshow);

		final int cost = mInfo.getCost();
		String payHitTimes = mInfo.getPayHitTimes();

		// The tip count is shown only for CHARGE posts. For any other cost value it is hidden, so
		// recycled rows don't keep a stale count.
		if(BlogThread.Cost.CHARGE.value() == cost){
			mHolder.mTextViewHitTimes.setVisibility(View.VISIBLE);
			mHolder.mTextViewHitTimes.setText("已经有" + payHitTimes + "人打赏观看");
		}else{
			mHolder.mTextViewHitTimes.setVisibility(View.GONE);
		}

		final long createTime = mInfo.getCreateTime();
		String showTime = AndroidTimeUtils.getShowTime(createTime);
		mHolder.mTextViewPubTime.setText(showTime);

		// 按附件数量决定列数
		if (1 == attach_size) {
			// Column count follows attachment count: 1 gives one column, and 2 or 4 give two
			// columns (4 lays out as 2x2). Any other count, including 0, 3 and 5 or more, gives
			// three columns.
			mHolder.mAndroidGridView.setNumColumns(1);
		} else if (2 == attach_size || 4 == attach_size) {
			mHolder.mAndroidGridView.setNumColumns(2);
		} else {
			mHolder.mAndroidGridView.setNumColumns(3);
		}

		// 是否支付过
		final boolean hasCost = mInfo.isHasCost();

		// The row's grid adapter is rebound on every call because the holder may belong to a
		// recycled row. The paid flag goes with the list so the grid can render charged
		// attachments accordingly.
		mHolder.mAdapterGrid.setList(attachments);
		mHolder.mAdapterGrid.setHasCost(hasCost);
		mHolder.mAdapterGrid.notifyDataSetChanged();

		mHolder.mAndroidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
									                        int positionGridView, long id) {
						Log.i(TAG, "===> onItemClick");
						
						UserXmlInfo userXmlInfo = new UserXmlInfo(mContext);
						boolean isLogin = userXmlInfo.isLogin();
						
						// Login is checked at tap time rather than at bind time, so logging in
						// affects rows that are already shown.
						if (!isLogin) {
							go2Login(mContext);
						} else {
							
							// 1、若是免费信息 2、已解锁付费信息 ,直接进入大图页面
							if(BlogThread.Cost.FREE.value() == cost){
								// Free posts and charged posts that have already been paid open
								// the viewer at the tapped attachment. Unpaid charged posts show
								// the pay dialog instead. Cost values other than FREE and CHARGE
								// do nothing.
								go2ImageShow(attachments, positionGridView);
							}
							
							if(BlogThread.Cost.CHARGE.value() == cost){
								if(hasCost){
									go2ImageShow(attachments, positionGridView);
								}else{
									showPayView(mContext, position, mInfo,
											authorUUId);
								}
							}
							
						}
					}
				});
		return mView;
	}

	/**
	 * 滚动状态变化
	 * @param view
	 * @param scrollState
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events go to the base adapter first, then to the attachment adapter held in the
		// field, when one is set.
		super.onScrollStateChanged(view, scrollState);
		if (mAdapterGrid != null) {
			mAdapterGrid.onScrollStateChanged(view, scrollState);
		}

	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mAdapterGrid != null) {
			mAdapterGrid.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		
	}

	private void showPayView(final Context context, final int position,
			final BlogThread blogThread, final String autherId) {

		// With no context or no post the dialog cannot be built or paid for, so nothing is shown.
		if (null == context || null == blogThread) {
			return;
		}

		new AlertDialog(context).builder().setTitle("巧粉提示")

				.setMsg(" \n" + blogThread.getShowGold() + " \n")

				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The buyer id is read when the user confirms, not when the dialog opens.
						UserXmlInfo userXmlInfo = new UserXmlInfo(context);
						String optUserId = userXmlInfo.getUserId();

						getBlogPayInfo(position, optUserId, autherId,
								blogThread.getUuid());
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}

				}).show();

	}

	private void go2ImageShow(List<BlogAttachment> list, int position) {
		Intent intent = new Intent(mContext, ActivityImgShow.class);
		Bundle b = new Bundle();
		// The attachment list goes under "list" and the tapped index under "position". The
		// new-task flag allows starting the viewer from a context that is not an Activity.
		b.putSerializable("list", (Serializable) list);
		intent.putExtras(b);

		intent.putExtra("position", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mContext.startActivity(intent);
	}

	private void go2UserInfo(String uuid) {
		// A null or empty uuid opens nothing.
		if (!TextUtils.isEmpty(uuid)) {
			Intent intent = new Intent(mContext, ActivityUserInfo.class);
			intent.putExtra("UUID", uuid);
			mContext.startActivity(intent);
		}
	}

	private void getBlogPayInfo(int postion, String optUserId, String authUUId,
			String blogId) {

		MMSdkManager mmSdkManager = MMSdkManager.getInstance(mContext);

		// The request runs asynchronously. The listener keeps the row position and ids so the
		// reply can update the right entry and record the order.
		mmSdkManager.blogThreadBuy(optUserId, blogId,
				new BlogPayInfoListener(postion, optUserId, authUUId, blogId));
	}

	/**
	 * Holds the ids and list position from the moment of purchase, because the reply arrives later
	 * and carries only the response body.
	 */
	class BlogPayInfoListener extends RequestCallBack<String> {

		private int postion;

		private String optUserId;

		private String authorUUId;

		private String blogId;

		public BlogPayInfoListener(int postion, String optUserId,
				String authorUUId, String blogId) {
			super();
			this.postion = postion;
			this.optUserId = optUserId;
			this.authorUUId = authorUUId;
			this.blogId = blogId;
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String result = responseInfo.result;

			try {
				JSONObject json = new JSONObject(result);
				String message = json.optString("message");
				int status = json.optInt("status");

				// Only a "status" of 200 counts as a successful purchase. Any other value, or a
				// missing status (which optInt reads as 0), shows the server's "message" instead.
				if (200 == status) {

					BlogOrderService mBlogOrderService = BlogOrderServiceImpl
							.getInstance();


					try {
						// A failure while saving the order is printed and ignored, and the post is
						// still marked paid below.
						mBlogOrderService.save(optUserId, authorUUId, blogId);
					} catch (AndroidServerException e) {

						e.printStackTrace();
					}
					
					BlogThread blog = getItem(postion);
					// Setting hasCost and calling notifyDataSetChanged rebinds the row, which
					// passes the paid flag to its grid. Later taps then open the viewer instead of
					// the pay dialog.
					blog.setHasCost(true);
					getList().set(postion, blog);
					notifyDataSetChanged();
					
					Toast.makeText(mContext, "打赏成功,请刷新查看" + postion,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, message, Toast.LENGTH_LONG)
							.show();
				}

			} catch (JSONException e) {
				// A body that is not valid JSON is only printed, and the user gets no feedback.
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}

	}

	private void go2Login(Context context) {
		// The login screen is started from the given context without extra flags.
		Intent mIntent = new Intent(context, ActivityLogin.class);
		context.startActivity(mIntent);
	}
}
