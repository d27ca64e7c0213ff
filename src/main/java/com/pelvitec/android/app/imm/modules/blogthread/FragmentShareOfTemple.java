/*
 * Shows a list of blog threads in a grid with pull-to-refresh, a loading footer and a load-tips
 * view, paging through the threads with a server token kept in mNextToken. Refresh clears the
 * token so the next result replaces the list, while loading more passes the stored token so the
 * result is appended. Like, unlike and delete start from adapter callbacks that open a shared
 * loading dialog. The request listeners, on status 200, post a message to mhandler, which records
 * the change through the click-good service, dismisses that dialog, reloads and redraws.
 */
package com.pelvitec.android.app.imm.modules.blogthread;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnerel.android.core.util.AndroidUIUtils;
import com.obnerel.android.core.widget.gridview.AndroidGridViewWithHeaderAndFooter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.app.imm.comms.widget.SevenListView;
import com.pelvitec.android.app.imm.modules.blog.AdapterOfUserBlogInfo;
import com.pelvitec.android.app.imm.modules.friendship.service.UserClickGoodService;
import com.pelvitec.android.app.imm.modules.friendship.service.impl.UserClickGoodServiceImpl;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenFragment;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.core.utils.LoadingDialog;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.sdk.comms.async.AjaxCallBack;
import com.pelvitec.android.sdk.comms.async.AjaxEngine;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.BlogAttachment;
import com.pelvitec.android.sdk.imm.beans.BlogThread;
import com.pelvitec.android.sdk.imm.beans.BlogThreadResponseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShareOfTemple extends SevenFragment implements
		SwipeRefreshLayout.OnRefreshListener, SevenListView.OnLoadNextListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterOfUserBlogInfo.OnItemChildViewClickListener,
		AbsListView.OnScrollListener {

	SwipeRefreshLayout mSwipeRefreshLayout;
	AndroidGridViewWithHeaderAndFooter mListView;

	LoadingFooter mLoadingFooter;

	private AdapterBlogThread mAdapter;

	/**
	 * Page cursor: null or empty means "first page", and each successful response overwrites it
	 * with the server's next token.
	 */
	String mNextToken;

	FragmentActivity mActivity;

	SevenLoadTipsView mSevenLoadTipsView;

	SevenSnsSdk mSDK;

	AjaxEngine mAjaxEngine;

	/**
	 * Message codes that the request listeners send to mhandler.
	 */
	private static final int ADD_CLICKGOOD = 3;
	private static final int REMOVE_CLICKGOOD = 4;
	private String mUserInfoId;
	private UserXmlInfo mXmlInfo;
	UserClickGoodService mUserClickGoodService;
	/**
	 * Set by the latest like click and read later by mhandler, so a message always acts on the
	 * most recently clicked thread.
	 */
	private String blogId;
	private String otherId;
	/**
	 * Loading dialog shared by the click handlers, the listeners and mhandler; each new click
	 * replaces it.
	 */
	LoadingDialog dialog;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment; both cases print any AndroidServerException and still dismiss the dialog,
	 * request the next page and redraw.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_CLICKGOOD:
				try {
					mUserClickGoodService.save(mUserInfoId, otherId, blogId);
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				getInfo4More();
				mAdapter.notifyDataSetChanged();
				break;
			case REMOVE_CLICKGOOD:
				try {
					mUserClickGoodService
							.delete(mUserInfoId, otherId, blogId);
				} catch (AndroidServerException e) {
					e.printStackTrace();
				}
				getInfo4More();
				dialog.dismiss();
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_blogthread_all);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume == >");
		// Loads only on the first resume or while the list is empty, so coming back to a filled
		// list keeps it as is.
		if (mAdapter == null ? true : mAdapter.isEmpty()) {
			getInfo4Refresh();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop == >");
		// Cancels pending requests while the fragment is hidden; onDestroy then quits the engine
		// for good.
		if (mAjaxEngine != null)
			mAjaxEngine.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy == >");
		if (mAjaxEngine != null)
			mAjaxEngine.quit();
	}

	@Override
	public void initController() {
		mActivity = this.getActivity();
		mXmlInfo = new UserXmlInfo(mContext);
		mUserInfoId = mXmlInfo.getUserId();
		mUserClickGoodService = UserClickGoodServiceImpl.getInstance(mContext);	
		mSDK=SevenSnsSdk.getInstance(mActivity);
	}

	@Override
	public void initViews() {
		initTipViews();
		initListViews();
	}

	private void initListViews() {
		mLoadingFooter = new LoadingFooter(this.getActivity());
		mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		mListView = (AndroidGridViewWithHeaderAndFooter) getView()
				.findViewById(R.id.listView);
		// Column width is the screen width minus 124dp, e.g. 1080px at density 3 gives 1080 - 372
		// = 708px.
		int width = AndroidUIUtils.getScreenWidth(this.getActivity())
				- AndroidUIUtils.dip2px(this.getActivity(), 124);

		mAdapter=new AdapterBlogThread(mContext);
		mAdapter.setWindowWidth(width);
		mListView.addFooterView(mLoadingFooter.getView());
		mListView.setAdapter(mAdapter);
	}

	private void initTipViews() {
		mSevenLoadTipsView = (SevenLoadTipsView) this.getView().findViewById(
				R.id.view_load);
		mSevenLoadTipsView.showLoadingView();
		mSevenLoadTipsView.showText("信息获取中");
	}

	@Override
	protected void setListener() {
		mSevenLoadTipsView.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Continues from the stored token; with a null token it behaves like a refresh.
	 */
	private void getInfo4More() {
		this.getBlogThreadList(mNextToken);
	}

	private void getInfo4Refresh() {
		mNextToken = null;
		this.getBlogThreadList(mNextToken);
	}

	/**
	 * Builds the callback that decides how a page of threads is shown, then reads the stored user
	 * id.
	 */
	private void getBlogThreadList(final String nextToken) {

		AjaxCallBack<BlogThreadResponseBean> callback = new AjaxCallBack<BlogThreadResponseBean>() {

			@Override
			public void onStart() {
				// An empty list gets the full-screen loading tip, while a filled list only shows
				// the refresh spinner.
				if (mAdapter.isEmpty()) {
					mSevenLoadTipsView.showLoadingView();
					mSevenLoadTipsView.showText("信息获取中...");
				} else {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			}

			@Override
			public void onSuccess(BlogThreadResponseBean response) {
				// A null response counts as status 201, so it stops the indicators and returns
				// before the list is touched.
				int status = response == null ? 201 : response.getStatus();
				if (201 == status) {
					// Calls the callback's own onStop below, not the fragment's lifecycle method.
					this.onStop();
				}
				if (response == null) {
					return;
				}
				List<BlogThread> list = response.getList();
				// Uses the token captured when the request was built, not the current mNextToken,
				// to choose between reset and append.
				if (TextUtils.isEmpty(nextToken)) {
					mAdapter.resetList(list);
				} else {
					mAdapter.appendToList(list);
				}
				// A null next token from the server makes the following "load more" fetch the
				// first page again.
				mNextToken = response.getNextToken();
			}

			@Override
			public void onFailure(Throwable t) {
				// A failure with data already shown leaves the list unchanged; only an empty list
				// switches to the network tip.
				if (mAdapter.isEmpty()) {
					mSevenLoadTipsView.showNetworkInfo();
				}
			}

			@Override
			public void onStop() {
				// hide loading view
				mSwipeRefreshLayout.setRefreshing(false);
				if (mSevenLoadTipsView != null) {
					mSevenLoadTipsView.hide();
				}
			}

		};
		
		UserXmlInfo userInfo = new UserXmlInfo(this.getActivity());
		String userId = userInfo.getUserId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		default:
			break;
		}
	}

	// 触发动作：删除点击
	@Override
	public void onDeleteClick(final int position) {
		// Requires the thread to have at least one attachment; an empty attachment list throws
		// IndexOutOfBoundsException at get(0).
		BlogThread mListEntity = this.mAdapter.getItem(position);
		final List<BlogAttachment> mAttachments = mListEntity.getAttachments();
		// This local blogId hides the field, so deleting does not change the value mhandler reads.
		String blogId = mAttachments.get(0).getBlogId();
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setMessage("你确定要删除你的动态");
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog1, int which) {

				// Confirming replaces the shared dialog, which RemoveBlogListener dismisses on
				// status 200.
				dialog = new LoadingDialog(mContext,
						R.layout.loading_aleart_dialog, "请稍等...");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

		});
		mBuilder.setNegativeButton("取消", null);
		mBuilder.create();
		mBuilder.show();

	}

	// 触发动作：点赞点击事件
	@Override
	public void onCilckGood(ImageView clickGood, int position, int query) {

		BlogThread mListEntity = this.mAdapter.getItem(position);
		final List<BlogAttachment> mAttachments = mListEntity.getAttachments();
		// Stored in fields because mhandler reads them later, after the request returns.
		blogId = mAttachments.get(0).getBlogId();
		otherId = mListEntity.getAuthor().getUuid();
		// A query of 0 and any other value show the same loading dialog.
		if (query == 0) {

			dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog,
					"请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog,
					"请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Dismisses the shared dialog only when the JSON status is 200; other statuses and failures
	 * leave it open, and it can only be closed with back.
	 */
	class RemoveBlogListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				// optInt gives 0 when "status" is missing, which falls through as "not 200".
				int status = new JSONObject(json).optInt("status");
				if (200 == status) {
					dialog.dismiss();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	// 监听执行的动作:添加点赞
	class AddClickGoodListener extends RequestCallBack<String> {
		ImageView mIvClick;

		public AddClickGoodListener(ImageView IvClick) {
			mIvClick = IvClick;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				int status = new JSONObject(json).optInt("status");
				if (200 == status) {
					// The posting thread only queues the message, so the service call and UI
					// updates run on mhandler's looper.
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

		}

	}

	// 监听执行的动作:移除点赞
	class RemoveClickGoodListener extends RequestCallBack<String> {
		ImageView mIvClick;

		public RemoveClickGoodListener(ImageView IvClick) {
			mIvClick = IvClick;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				int status = new JSONObject(json).optInt("status");
				if (200 == status) {
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = REMOVE_CLICKGOOD;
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

		}

	}

	/**
	 * Set by onScroll when the last item is visible and cleared once scrolling goes idle.
	 */
	boolean isLastRow = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			isLastRow = false;

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// E.g. first 10 + visible 5 == total 15 marks the last row; the totalItemCount > 0 check
		// keeps an empty list (0 + 0 == 0) from counting.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			System.out.println("已经到最后一行了");
			isLastRow = true;
		}
	}

	@Override
	public void onRefresh() {
		// Clears the spinner, starts a first-page load, then shows the spinner again until the
		// callback's onStop hides it.
		mSwipeRefreshLayout.setRefreshing(false);
		this.getInfo4Refresh();
		mSwipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onLoadNext() {
		// Requests the page after the one shown, using mNextToken.
		this.getInfo4More();
	}

}
