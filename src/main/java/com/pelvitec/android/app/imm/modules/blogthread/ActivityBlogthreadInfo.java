/*
 * Shows one blog post in detail: the post itself in a top grid, a grid of the users who liked it
 * and a paged list of comments. From there the user can like or unlike, tip the author, comment or
 * reply, share to WeChat and report. The post arrives as a serialized ListEntity extra (see open),
 * and initController reads the author id and post id from it. Every refresh or load-more goes
 * through getInfoMore, which sends three server requests; their callbacks fill the likers grid,
 * the comment list and the share fields. A like or unlike reply with status 200 posts a message to
 * mhandler, which updates the local like record and the button on the main thread and then
 * reloads.
 */
package com.pelvitec.android.app.imm.modules.blogthread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.app.imm.app.IMMApplication;
import com.pelvitec.android.app.imm.modules.blog.ActivityGoodList;
import com.pelvitec.android.app.imm.modules.blog.ActivityReportEason;
import com.pelvitec.android.app.imm.modules.blog.AdapterOfClickGoodList;
import com.pelvitec.android.app.imm.modules.blog.AdapterOfUserBlogInfoTop;
import com.pelvitec.android.app.imm.modules.blog.AdapterOfUserDetailsComment;
import com.pelvitec.android.app.imm.modules.friendship.service.UserClickGoodService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.UserClickGoodServiceImpl;
import com.pelvitec.android.app.imm.modules.lucky.ActivityLuckyMoney;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.utils.BmapToByteUtil;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.widget.PullToRefreshLayout;
import com.pelvitec.android.core.widget.PullToRefreshLayout.OnRefreshListener;
import com.pelvitec.android.core.widget.SevenGridView;
import com.pelvitec.android.core.widget.SevenListView;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.BlogComment;
import com.pelvitec.android.sdk.imm.beans.BlogThread;
import com.pelvitec.android.sdk.imm.beans.ClickGood;
import com.pelvitec.android.sdk.imm.beans.ListEntity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item-click and pull-to-refresh listener, so onClick dispatches on
 * the view id and onItemClick on the adapter type.
 */
@SuppressWarnings("deprecation")
public class ActivityBlogthreadInfo extends SevenActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener {

	private PullToRefreshLayout mPullToRefreshLayout;
	private SevenGridView mListView;
	private AdapterOfUserBlogInfoTop mAdapter;
	private SevenGridView mGridView;
	private AdapterOfClickGoodList mCgAdapter;
	private SevenListView mLvComment;
	private AdapterOfUserDetailsComment mCtAdapter;
	private RelativeLayout mRlClickGood;
	private RelativeLayout mRlGiveMoney;
	private RelativeLayout mRlComment;
	private ImageView mIvBack;
	private TextView mTvTitle;
	/**
	 * Id of the shown post, set in initDatas. Every like, comment and list request sends it, and
	 * it stays null until initDatas runs.
	 */
	private String blogId = null;
	private ImageView mIvClickGood;
	private TextView mTvClickGood;
	private TextView mTvNotPeopleCg;
	private TextView mTvNoPeopleComment;
	private ImageView mIvShare;
	private SevenToast mToast;
	/**
	 * Loading dialog shown while a like or unlike request runs. Each tap builds a new one, and
	 * mhandler dismisses it.
	 */
	LoadingDialog dialog;
	/**
	 * Handle of the last request issued by getInfoMore, kept so the next call can cancel it while
	 * it is still running.
	 */
	HttpHandler<String> mHttpHandler;
	/**
	 * Paging token of the comment list, taken from the last reply's next field. Null asks for the
	 * first page, and the value 0 means there is no further page (see onLoadMore).
	 */
	private String nextToken;
	private MMSdkManager mSdkManager;
	/**
	 * Id of the signed-in user, read from UserXmlInfo. It is the acting user for likes and
	 * comments.
	 */
	String mUserId;

	UserClickGoodService mUserClickGoodService;
	UserXmlInfo xmlInfo;
	/**
	 * Share popup built by showPwd(). The share and report cases of onClick dismiss it, because
	 * those ids only arrive from views inside it.
	 */
	PopupWindow popuWindow;
	/**
	 * Share text, link, title and icon URL, filled by ShareInfoListener. They stay null until a
	 * share-info reply arrives.
	 */
	private String content;
	private String link;
	private String sharetilte;
	private String icon;

	/**
	 * Message codes for mhandler. ClickGoodListener and RemoveClickGoodListener send them after a
	 * 200 reply.
	 */
	private static final int ADD_CLICKGOOD = 1;
	private static final int REMOVE_CLICKGOOD = 2;
	/**
	 * Built with the no-argument constructor while the activity is created, so it handles messages
	 * on the main thread's looper. The worker threads in the like listeners post here, so the
	 * local record and the views change on that thread.
	 */
	private Handler mhandler = new Handler() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_CLICKGOOD:
				try {
					// Records the like locally. Later query calls in initViews and onClick then
					// return a nonzero value and offer unlike.
					mUserClickGoodService.save(mUserId, otherUserId, blogId);
					mIvClickGood.setBackgroundResource(R.drawable.model_icon6_);
					mTvClickGood.setText("已赞");
					mTvClickGood.setTextColor(Color.GRAY);
					// Reloads from the first page so the likers grid includes the new like.
					getInfoMore(null);
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				// Placed after the try, so the dialog closes even when the local save throws.
				dialog.dismiss();
				break;
			case REMOVE_CLICKGOOD:
				try {
					// Removes the local record. query then returns 0, so the next tap sends a like
					// again.
					mUserClickGoodService.delete(mUserId, otherUserId, blogId);
					mIvClickGood.setVisibility(View.VISIBLE);
					mIvClickGood.setBackgroundResource(R.drawable.model_icon6);
					mTvClickGood.setText("点赞");
					mTvClickGood.setTextColor(getResources().getColor(
							R.color.green));
					getInfoMore(null);
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				break;
			}
		}
	};
	ListEntity listentity;
	/**
	 * Author of the shown post. The tip screen receives it as toUserId, and the local like record
	 * is keyed by it.
	 */
	String otherUserId;
	String openUserUUId;
	/**
	 * Post id taken from the extra in initController. It is used for the local like lookup and for
	 * the share-info request.
	 */
	String otherShareId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blog_userdetails);

		super.onCreate(savedInstanceState);
	}

	/** Opens the detail of the post. */
	public static void open(Context context, BlogThread post) {
		Intent intent = new Intent(context, ActivityBlogthreadInfo.class);
		// The post travels serialized; initController reads it back with getSerializableExtra
		// under the same key.
		intent.putExtra("listentity", post.toListEntity());
		context.startActivity(intent);
	}

	@Override
	protected void initController() {
		mSdkManager = MMSdkManager.getInstance(mContext);
		mUserClickGoodService = UserClickGoodServiceImpl
				.getInstance(mContext);
		xmlInfo = new UserXmlInfo(mContext);
		mUserId = xmlInfo.getUserId();
		// The extra is required. It must carry an author, because the lines below read getAuthor()
		// without checks.
		listentity = (ListEntity) getIntent().getSerializableExtra("listentity");
		otherUserId = listentity.getAuthor().getUuid();
		otherShareId = listentity.getUuid();
	}

	@Override
	protected void initViews() {
		mToast = new SevenToast(mContext);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullToRefreshLayout.autoRefresh();
		mListView = (SevenGridView) findViewById(R.id.listview);
		mGridView = (SevenGridView) findViewById(R.id.gv_clickgood);
		mLvComment = (SevenListView) findViewById(R.id.lv_comment);

		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mIvShare = (ImageView) findViewById(R.id.title_bar_rigth2);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);

		mRlClickGood = (RelativeLayout) findViewById(R.id.rl_clickgood);
		mRlGiveMoney = (RelativeLayout) findViewById(R.id.rl_gviemoney);
		mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);

		mIvClickGood = (ImageView) findViewById(R.id.iv_clickgood);
		mTvClickGood = (TextView) findViewById(R.id.tv_clickgood);
		mIvShare.setVisibility(View.VISIBLE);
		// The button's starting state comes from the local like record, not from the server: a
		// nonzero count means this user already liked the post. If the lookup throws, the views
		// keep their layout defaults.
		try {
			int mValue = mUserClickGoodService.query(mUserId,
					otherUserId, otherShareId);
			if (mValue != 0) {
				mIvClickGood.setBackgroundResource(R.drawable.model_icon6_);
				mTvClickGood.setText("已赞");
				mTvClickGood.setTextColor(Color.GRAY);
			} else {
				mIvClickGood.setBackgroundResource(R.drawable.model_icon6);
				mTvClickGood.setCompoundDrawables(null, null, null, null);
				mTvClickGood.setText("点赞");
				mTvClickGood.setFocusable(false);
			}

		} catch (AndroidServerException e) {
			e.printStackTrace();
		}

		mTvNotPeopleCg = (TextView) findViewById(R.id.tv_notpeople);

		mTvNoPeopleComment = (TextView) findViewById(R.id.tv_no_people_comment);

		// The adapters are built here but attached in initDatas. The likers adapter also receives
		// the empty-likers label.
		mAdapter = new AdapterOfUserBlogInfoTop(mContext, mSdkManager);
		mCgAdapter = new AdapterOfClickGoodList(mContext,
				mSdkManager, mTvNotPeopleCg);
		mCtAdapter = new AdapterOfUserDetailsComment(mContext);

	}

	@Override
	protected void initDatas() {

		mTvTitle.setText("详情");

		// The top grid holds a single item, the post from the extra.
		List<ListEntity> list = new ArrayList<ListEntity>();
		list.add(listentity);

		mAdapter.resetList(list);
		mListView.setAdapter(mAdapter);

		// The post's own id, as otherShareId in initController, so both ids name the same post.
		blogId = listentity.getUuid();

		mGridView.setAdapter(mCgAdapter);

		mLvComment.setAdapter(mCtAdapter);
	}

	/**
	 * get data from server, loading more
	 */
	private void getInfoMore(String token) {
		// Cancels the previous request only while it is unfinished, that is, in none of the states
		// FAILURE, SUCCESS or CANCELLED.
		if (mHttpHandler != null
				&& mHttpHandler.getState() != State.FAILURE
				&& mHttpHandler.getState() != State.SUCCESS
				&& mHttpHandler.getState() != State.CANCELLED) {
			mHttpHandler.cancel();
		}
		// Likers are always requested with a null token, so each call reloads their first page
		// whatever token the comments use.
		mHttpHandler = mSdkManager.getBlogPrintList(
				null, blogId, new UserDetailPrintListener());
		// This overwrites the handle of the likers request, so the cancel check above only ever
		// sees the comment request. CommentListener receives the token to decide between replacing
		// and appending.
		mHttpHandler = mSdkManager.getBlogComment(token,
				blogId, new CommentListener(token));

		// Share info is fetched on every load, with a fixed version string and scope blog, keyed
		// by the post id from the extra.
		mSdkManager.getShareInfo("1.0.0", "blog", otherShareId, new ShareInfoListener());
	}

	/**
	 * get data from server, refresh data
	 */
	private void getInfoRefresh() {
		// Clearing the token makes CommentListener treat the reply as the first page and replace
		// the comments.
		nextToken = null;
		getInfoMore(nextToken);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getInfoRefresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		// A next of 0 marks the last page, so load-more is closed at once without a request. Any
		// other value is sent, including the empty string that optString gives for a missing next,
		// and CommentListener treats an empty token as the first page.
		if ("0".equals(nextToken)) {
			mPullToRefreshLayout.loadmoreFinish(0);
			mPullToRefreshLayout.cancelPullUp();
		} else {
			getInfoMore(nextToken);
		}

	}

	/**
	 * Ends both the refresh and the load-more states, whichever was active. The message argument
	 * is not used.
	 */
	private void onDone(String resultString) {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.refreshFinish(0);
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}

	@Override
	protected void setListener() {
		mRlClickGood.setOnClickListener(this);
		mRlGiveMoney.setOnClickListener(this);
		mRlComment.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mIvShare.setOnClickListener(this);

		// All three lists share one listener, and onItemClick tells them apart by adapter type.
		mGridView.setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		mLvComment.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);

		// Refresh and load-more gestures reach onRefresh and onLoadMore.
		mPullToRefreshLayout.setOnRefreshListener(this);

	}

	/**
	 * Sizes the likers grid to a single row of size columns: the grid is size × 54 dp wide and
	 * each column 50 dp, leaving 4 dp per item. Example: 3 likers at density 2.0 give a 324 px
	 * grid with 100 px columns in 3 columns; 0 likers give zero width and zero columns.
	 */
	private void setGridViewWidth(int size) {
		int itemWidth = 50;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * 54 * (density));
		itemWidth = (int) (itemWidth * density);
		LayoutParams params = new LayoutParams(gridviewWidth,
				LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(itemWidth);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		// Like and unlike toggle on the local record: 0 sends a like and anything else an unlike.
		// The dialog can be closed with back but not by touching outside; on a 200 reply mhandler
		// dismisses it.
		case R.id.rl_clickgood:
			try {
				int mValue = mUserClickGoodService.query(mUserId,
						otherUserId, otherShareId);
				if (mValue == 0) {
					dialog = new LoadingDialog(mContext,
							R.layout.loading_aleart_dialog, "请稍等...");
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					mSdkManager.clickGood(blogId, mUserId,
							new ClickGoodListener());
				} else {
					dialog = new LoadingDialog(mContext,
							R.layout.loading_aleart_dialog, "请稍等...");
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					mSdkManager.removeClickGood(blogId, mUserId,
							new RemoveClickGoodListener());
				}
			} catch (AndroidServerException e) {
				e.printStackTrace();
			}
			break;
		// Opens the tip screen for the post's author.
		case R.id.rl_gviemoney:
			Intent intent = new Intent(this, ActivityLuckyMoney.class);
			intent.putExtra("toUserId", otherUserId);
			startActivity(intent);
			break;
		case R.id.rl_comment:
			// An empty name makes a plain comment rather than a reply.
			showPwd("");
			break;
		case R.id.ll_circleoffriend:
			// Shares the post to the WeChat timeline using the fields from ShareInfoListener. The
			// icon URL is loaded into a bitmap and converted to the thumbnail bytes.
			WXWebpageObject webCircle = new WXWebpageObject();
			webCircle.webpageUrl = link;
			WXMediaMessage msgCircle = new WXMediaMessage(webCircle);
			msgCircle.title = sharetilte;
			msgCircle.description = content;
			Req reqCircle = new Req();
			Bitmap bitmap = BmapToByteUtil.getBitMBitmap(icon);
			byte[] bs = BmapToByteUtil.bmpToByteArray(bitmap);
			msgCircle.thumbData = bs;
			// The current time in milliseconds serves as the request's transaction id.
			reqCircle.transaction = String.valueOf(System.currentTimeMillis());
			reqCircle.message = msgCircle;
			reqCircle.scene = SendMessageToWX.Req.WXSceneTimeline;
			IMMApplication.api.sendReq(reqCircle);
			popuWindow.dismiss();
			break;
		case R.id.ll_wxfriend:
			// Builds the same message as the timeline case but sends it to a chat session.
			WXWebpageObject wxShare = new WXWebpageObject();
			wxShare.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(wxShare);
			msg.title = sharetilte;
			msg.description = content;
			Bitmap msgbitmap = BmapToByteUtil.getBitMBitmap(icon);
			byte[] msgbs = BmapToByteUtil.bmpToByteArray(msgbitmap);
			msg.thumbData = msgbs;
			Req req = new Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = Req.WXSceneSession;
			IMMApplication.api.sendReq(req);
			popuWindow.dismiss();
			break;
		case R.id.ll_report:
			// Opens the report screen with scope blog.
			Intent intent1 = new Intent(mContext,
					ActivityReportEason.class);
			intent1.putExtra("scope", "blog");
			startActivity(intent1);
			popuWindow.dismiss();
			break;
		case R.id.title_bar_rigth2:
			// The share icon in the title bar opens the share popup.
			showPwd();
			break;
		}
	}


	/**
	 * Opens the share popup at the bottom of rl_details, one third of the screen height tall. The
	 * report entry is made visible, and each entry's clicks go to onClick. The background drawable
	 * and the outside-touch flag are set so that a touch outside closes it.
	 */
	private void showPwd() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pwd_to_share, null);
		view.findViewById(R.id.ll_report).setVisibility(View.VISIBLE);
		WindowManager wm = (WindowManager) mContext.getSystemService("window");
		int width = wm.getDefaultDisplay().getHeight() / 3;
		popuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, width);
		popuWindow.setFocusable(true);
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOutsideTouchable(true);
		popuWindow.setInputMethodMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popuWindow.showAtLocation((View) findViewById(R.id.rl_details),
				Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.ll_circleoffriend).setOnClickListener(this);
		view.findViewById(R.id.ll_wxfriend).setOnClickListener(this);
		view.findViewById(R.id.ll_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_qqspace).setOnClickListener(this);
		view.findViewById(R.id.ll_report).setOnClickListener(this);
	}

	/**
	 * Opens the comment input popup. An empty authorNickName means a comment on the post; any
	 * other value means a reply to that author, which shows in the hint and is prefixed to the
	 * sent text. Example: name N and text hi send the reply prefix, N, a colon, two spaces and hi.
	 */
	private void showPwd(final String authorNickName) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pwd_comment, null);
		final PopupWindow pwd = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pwd.setFocusable(true);
		pwd.setBackgroundDrawable(new BitmapDrawable());
		pwd.setOutsideTouchable(true);
		pwd.setInputMethodMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pwd.showAtLocation((View) findViewById(R.id.rl_details),
				Gravity.BOTTOM, 0, 0);
		final EditText content = (EditText) view
				.findViewById(R.id.popup_edit_text);
		if ("".equals(authorNickName)) {
			content.setHint(authorNickName);
		} else {
			content.setHint("回复@" + authorNickName);
		}

		view.findViewById(R.id.tv_send_comment).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text is trimmed, and an empty result is still sent.
						String comentContent = content.getText().toString()
								.trim();
						if ("".equals(authorNickName)) {
						} else {
							comentContent = "回复@" + authorNickName + ":  "
									+ comentContent;
						}
						// The popup closes before the request is sent, and AddCommentListener
						// reports the result.
						pwd.dismiss();
						mSdkManager.addComment(blogId, mUserId,
								comentContent, new AddCommentListener());
					}
				});
		view.findViewById(R.id.tv_cancle_comment).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwd.dismiss();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The likers grid opens the full likers list for the post, the top grid opens the author's
		// page, and a tapped comment opens a reply popup addressed to its author.
		if (parent.getAdapter() instanceof AdapterOfClickGoodList) {
			Intent intent = new Intent(mContext,
					ActivityGoodList.class);
			intent.putExtra("ActivityGoodList", blogId);
			startActivity(intent);
		} else if (parent.getAdapter() instanceof AdapterOfUserBlogInfoTop) {
			Intent intent = new Intent(mContext,
					ActivityUserInfo.class);
			// Opens the page of the tapped post's author, by the author's UUID and nickname.
			ListEntity info = mAdapter.getItem(position);
			intent.putExtra("UUID", info.getAuthor().getUuid());
			intent.putExtra("nickname", info.getAuthor().getNickName());
			startActivity(intent);
		} else if (parent.getAdapter() instanceof AdapterOfUserDetailsComment) {
			BlogComment mComment = mCtAdapter.getItem(position);
			String authorNickName = mComment.getAuthorNickName();
			showPwd(authorNickName);
		}
	}

	/**
	 * The status is compared as a string. A 200 reloads from the first page so the new comment
	 * shows; any other status or a transport failure shows a toast.
	 */
	class AddCommentListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				String status = json.optString("status");
				json.optString("message");
				json.optString("imghost");

				if ("200".equals(status)) {
					Toast.makeText(mContext, "评论成功 !", Toast.LENGTH_SHORT).show();
					getInfoMore(null);
				} else {
					Toast.makeText(mContext, "评论失败 !", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(mContext, "评论失败 !", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only a status of 200 posts ADD_CLICKGOOD, from a short worker thread. Any other status or an
	 * unparsable reply does nothing further here.
	 */
	class ClickGoodListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject mJson = new JSONObject(json);
				int status = mJson.optInt("status");
				if (200 == status) {
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = ADD_CLICKGOOD;
							msg.obj = blogId;
							mhandler.sendMessage(msg);
						}
					}.start();
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Parses one page of comments into BlogComment items, stores next as nextToken, and replaces
	 * or appends the items in the comment adapter.
	 */
	private class CommentListener extends RequestCallBack<String> {
		/** Whether the request asked for the first page, which replaces the comments. */
		private final boolean mFirstPage;

		CommentListener(String token) {
			// A null token and an empty token both count as the first page.
			mFirstPage = TextUtils.isEmpty(token);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject mObj = new JSONObject(result);
				mObj.optString("status");
				String imghost = mObj.optString("imghost");
				String next = mObj.optString("next");

				JSONArray mJsonArray = mObj
						.optJSONArray("list");
				// A missing "list" counts as zero comments. The empty-comment label is then shown
				// when the first page is empty.
				int count = mJsonArray == null ? 0 : mJsonArray.length();
				// The token is stored before the items are parsed, so a page that fails to parse
				// still advances it.
				nextToken = next;

				// The empty-comments label shows only for a first page with no items; later pages
				// hide it even when they are empty. Example: a first page with 0 items shows it,
				// and a second page with 0 items hides it.
				if (count > 0 || !mFirstPage) {
					mTvNoPeopleComment.setVisibility(View.GONE);
				} else {
					mTvNoPeopleComment.setVisibility(View.VISIBLE);
				}

				List<BlogComment> mList = new ArrayList<BlogComment>();

				String body;
				Long createTime;
				String comment;
				for (int i = 0; i < count; i++) {
					BlogComment mComment = new BlogComment();
					JSONObject mJsonObject = mJsonArray.getJSONObject(i);

					// getJSONObject throws when author is missing. That ends parsing of the whole
					// page in the catch below, so the adapter is not updated for that page.
					JSONObject mAuthorObj = mJsonObject
							.getJSONObject("author");
					if (mAuthorObj != null) {
						String nickName = mAuthorObj.optString("nickName");
						mComment.setAuthorNickName(nickName);
						String avatarIconThumbUri = mAuthorObj
								.optString("avatarIconThumbUri");
						// The avatar URL is the reply's imghost followed by the item's relative
						// path.
						mComment.setAvatarIconThumbUri(imghost
								+ avatarIconThumbUri);
					}
					body = mJsonObject.optString("bodyShow");
					createTime = mJsonObject.optLong("createTime");
					comment = mJsonObject.optString("commentShow");
					String userId = mJsonObject.optString("userId");
					mComment.setUserId(userId);
					mComment.setBody(body);
					mComment.setCreateTime(createTime);
					mComment.setComment(comment);
					mList.add(mComment);
				}

				// The first page replaces the list; a later page is appended to what is shown.
				if (mFirstPage) {
					mCtAdapter.resetList(mList);
				} else {
					mCtAdapter.appendToList(mList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the try, so the pull indicators stop whether or not parsing succeeded.
			onDone("数据加载完毕！");
		}

		@Override
		public void onCancelled() {
		}
	}
	
	/**
	 * Works like ClickGoodListener but for unlike: a 200 reply posts REMOVE_CLICKGOOD from a
	 * worker thread.
	 */
	class RemoveClickGoodListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject mJson = new JSONObject(json);
				int status = mJson.optInt("status");
				if (200 == status) {
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = REMOVE_CLICKGOOD;
							mhandler.sendMessage(msg);
						}
					}.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(mContext, "取消点赞失败", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Fills the share fields from the reply's info object. A failed request keeps the previous
	 * values.
	 */
	class ShareInfoListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String result = responseInfo.result;
			try {
				JSONObject shareInfoJsonObect = new JSONObject(result);
				// A reply without "info" throws here and is caught, leaving the share fields as they were.
				JSONObject info = shareInfoJsonObect.getJSONObject("info");
				content = info.optString("content");
				link = info.optString("link");
				sharetilte = info.optString("title");
				icon = info.optString("icon");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	/**
	 * Parses the likers page into ClickGood items, sizes the grid to their count and replaces the
	 * grid's list. next is read but not stored, so the likers are not paged.
	 */
	private class UserDetailPrintListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject obj = new JSONObject(json);
				obj.optString("imghost");
				obj.optInt("status");
				String next = obj.optString("next");
				JSONArray mArray = obj.optJSONArray("list");
				List<ClickGood> mList = new ArrayList<ClickGood>();
				JSONObject joj;
				ClickGood mClickGood;
				JSONObject mJsObj;
				String blogId;
				int createTime;
				int statu;
				int updateTime;
				String userId;
				String userName;
				String uuid;

				int count = mArray == null ? 0 : mArray.length();
				for (int i = 0; i < count; i++) {
					mClickGood = new ClickGood();
					mJsObj = mArray.getJSONObject(i);
					blogId = mJsObj.optString("blogId");
					mClickGood.setBlogId(blogId);
					createTime = mJsObj.optInt("createTime");
					mClickGood.setCreateTime(createTime);
					statu = mJsObj.optInt("status");
					mClickGood.setStatus(statu);
					updateTime = mJsObj.optInt("updateTime");
					mClickGood.setUpdateTime(updateTime);
					userId = mJsObj.optString("userId");
					mClickGood.setUserId(userId);
					userName = mJsObj.optString("userName");
					mClickGood.setUserName(userName);
					uuid = mJsObj.optString("uuid");
					mClickGood.setUuid(uuid);

					// A liker without author throws here, so the whole page is dropped and the
					// grid keeps its old content.
					joj = mJsObj.getJSONObject("author");
					if (joj != null) {
						String nickName = joj.optString("nickName");
						mClickGood.setNickName(nickName);
					}

					mList.add(mClickGood);
				}

				// The likers are always asked from their first page, so the page replaces the
				// grid, which is sized to it.
				setGridViewWidth(mList.size());
				mCgAdapter.resetList(mList);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

}
