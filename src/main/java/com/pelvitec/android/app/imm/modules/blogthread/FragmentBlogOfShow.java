/*
 * Shows a paged, pull-to-refresh list of blog threads fetched through SevenSnsSdk with scope ALL,
 * and handles taps on posts, likes and deletes. Paging runs on one token, mNextToken:
 * getInfo4Refresh clears it so the reply replaces the adapter's list, getInfo4More sends it so the
 * reply is appended, and each reply stores the token for the next page. Like and unlike replies
 * post a message to mhandler, which updates the local like record, dismisses the loading dialog
 * and asks for the next page. blogId, otherId and dialog are shared between the click handlers and
 * those callbacks.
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
import android.widget.ListView;

import com.obnerel.android.core.util.AndroidUIUtils;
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
import com.pelvitec.android.sdk.comms.async.AjaxCallBack;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.BlogThread;
import com.pelvitec.android.sdk.imm.beans.BlogThreadResponseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FragmentBlogOfShow extends SevenFragment implements SwipeRefreshLayout.OnRefreshListener,
		SevenListView.OnLoadNextListener, LoadingFooter.OnLoadListener, AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterOfUserBlogInfo.OnItemChildViewClickListener, AbsListView.OnScrollListener {

	/**
	 * Message codes that mhandler switches on; the like and unlike callbacks send them.
	 */
	private static final int ADD_CLICKGOOD = 3;
	private static final int REMOVE_CLICKGOOD = 4;

	SwipeRefreshLayout mSwipeRefreshLayout;
	LoadingFooter mLoadingFooter;
	LoadingDialog dialog;

	ListView mListView;

	/**
	 * Null means the first page is asked for, "0" means no page is left, and any other value is
	 * sent as the token for the next page.
	 */
	String mNextToken;

	SevenSnsSdk mSDK;

	/**
	 * Holds only the latest list request, so each new one cancels the one still running and a
	 * stale reply cannot reset or append to the list.
	 */
	org.xutils.common.Callback.Cancelable mCancelable;
	private String mUserInfoId;

	/**
	 * Set from the most recently liked or unliked item and read later by mhandler, so a second
	 * click before the reply arrives replaces the ids the handler uses.
	 */
	private String blogId;
	private UserXmlInfo mXmlInfo;
	UserClickGoodService mUserClickGoodService;
	private String otherId;
	FragmentActivity mActivity;
	private AdapterBlogThread mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_blogthread_all);
	}

	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		System.out.println("onFragmentResume == >");
		// Reloads only when the adapter exists and holds no rows; before initListViews has run the
		// adapter is null and nothing is requested.
		if (mAdapter == null ? false : mAdapter.isEmpty()) {
			getInfo4Refresh();
		}

	}

	@Override
	protected void onFragmentStop() {
		super.onFragmentStop();
		x.image().clearMemCache();
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop == >");
		if (mSwipeRefreshLayout != null) {
			// A request still running when the fragment stops would leave the spinner showing, so
			// it is switched off here.
			mSwipeRefreshLayout.setRefreshing(false);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy == >");
	}

	@Override
	public void initController() {
		mActivity = this.getActivity();
		mXmlInfo = new UserXmlInfo(mContext);
		mUserInfoId = mXmlInfo.getUserId();
		mUserClickGoodService = UserClickGoodServiceImpl.getInstance(mContext);
		// The SDK instance must be set here before initViews, because getInfo4Refresh calls mSDK
		// directly.
		mSDK = SevenSnsSdk.getInstance(mActivity);

	}

	@Override
	public void initViews() {
		initTipViews();

		initListViews();

		// Must follow initListViews, since the request callbacks use mLoadingFooter,
		// mSwipeRefreshLayout and mAdapter.
		getInfo4Refresh();

	}

	private void initListViews() {
		mLoadingFooter = new LoadingFooter(getActivity());
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) (getView().findViewById(R.id.swipe_refresh));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		mListView = (ListView) getView().findViewById(R.id.listView);

		// 获取窗口宽度
		int width = AndroidUIUtils.getScreenWidth(getActivity()) - AndroidUIUtils.dip2px(getActivity(), 124);
		// 设置adapter
		mAdapter = new AdapterBlogThread(mContext);
		// The width passed is the screen width less 124 dp; on a 1080 px screen at density 3 that
		// is 1080 - 372 = 708 px.
		mAdapter.setWindowWidth(width);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set, and it takes the last row position.
		mListView.addFooterView(mLoadingFooter.getView());
		mListView.setAdapter(mAdapter);
		
	}

	private void initTipViews() {
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		mLoadingFooter.setOnLoadListener(this);
	}

	private void getInfo4More() {
		// "0" marks the last page: the footer shows the end and nothing more is asked.
		if ("0".equals(mNextToken)) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			return;
		}
		getBlogThreadList(mNextToken);
	}

	private void getInfo4Refresh() {
		// Clearing the token makes the callback's isEmpty check pick resetList, so a refresh
		// replaces the rows instead of appending duplicates.
		mNextToken = null;
		getBlogThreadList(mNextToken);
	}

	private void getBlogThreadList(final String nextToken) {
		AjaxCallBack<BlogThreadResponseBean> callback = new AjaxCallBack<BlogThreadResponseBean>() {

			@Override
			public void onStart() {
				mLoadingFooter.setState(LoadingFooter.State.Loading);
			}

			@Override
			public void onSuccess(BlogThreadResponseBean t) {

				// A null reply counts as status 201. Any status other than 200 only clears the
				// refresh and footer indicators through onStop and leaves the list and token
				// unchanged.
				int status = t == null ? 201 : t.getStatus();
				if (200 != status) {
					onStop();
					return;
				}
				if (mListView == null) {
					mListView.setVisibility(View.VISIBLE);
				}
				List<BlogThread> list = t.getList();
				// The token captured for this request picks the branch: a refresh sends null, so
				// resetList runs; a load with token "abc" runs appendToList.
				if (TextUtils.isEmpty(nextToken)) {
					mAdapter.resetList(list);
				}
				else {
					mAdapter.appendToList(list);
				}
				// The stored token is what the next getInfo4More sends. A reply without one is the
				// last page, stored as "0".
				mNextToken = TextUtils.isEmpty(t.getNextToken()) ? "0" : t.getNextToken();
			}

			@Override
			public void onFailure(Throwable t) {
			}

			@Override
			public void onStop() {
				// Called by the SDK when the request ends and by onSuccess on a non-200 status, so
				// both indicators return to rest in either case.
				mSwipeRefreshLayout.setRefreshing(false);
				mLoadingFooter.setState(LoadingFooter.State.Normal);
			}
		};
		UserXmlInfo userInfo = new UserXmlInfo(getActivity());
		// The user id is read again from storage for each request rather than taken from
		// mUserInfoId.
		String optUserId = userInfo.getUserId();

		if (mCancelable != null) {
			mCancelable.cancel();
		}
		mCancelable = this.mSDK
				.getBlogThreadList(getActivity(), nextToken, BlogThread.Scope.ALL.getValue(), optUserId, callback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The footer row holds no post.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof BlogThread) {
			ActivityBlogthreadInfo.open(mContext, (BlogThread) item);
		}
	}

	@Override
	public void onClick(View v) {

		int resId = v.getId();

		switch (resId) {
		default:
			break;
		}
	}

	@Override
	public void onDeleteClick(int position) {
		// 删除说说
		BlogThread mListEntity = this.mAdapter.getItem(position);
		mListEntity.getAttachments().get(0).getBlogId();
		
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setMessage("你确定要删除你的动态");
		// The confirm button only shows a loading dialog, which RemoveBlogListener dismisses on a
		// 200 reply.
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog1, int which) {
				dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		
		mBuilder.setNegativeButton("取消", null);
		mBuilder.create();
		mBuilder.show();
	}

	@Override
	public void onCilckGood(ImageView clickGood, int position, int query) {
		// 获取到动态对象
		BlogThread mListEntity = this.mAdapter.getItem(position);
		// 用户对象blogID
		blogId = mListEntity.getAttachments().get(0).getBlogId();
		// 用户对象otherID
		otherId = mListEntity.getAuthor().getUuid();
		// 点赞
		if (query == 0) {
			dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		else {
			// 取消点赞
			dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles the like codes on the thread this Handler was created on. A failed save or delete is
	 * only printed, and the dialog is still dismissed and the next page still requested.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ADD_CLICKGOOD:
				try {
					mUserClickGoodService.save(mUserInfoId, otherId, blogId);
				}
				catch (AndroidServerException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				// With the token at "0" this only marks the footer as the end; otherwise it
				// appends the next page.
				getInfo4More();
				mAdapter.notifyDataSetChanged();
				break;

			case REMOVE_CLICKGOOD:
				try {
					mUserClickGoodService.delete(mUserInfoId, otherId, blogId);
				}
				catch (AndroidServerException e) {
					e.printStackTrace();
				}
				getInfo4More();
				dialog.dismiss();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 点赞监听器
	 */
	class AddClickGoodListener extends RequestCallBack<String> {

		/**
		 * Kept from the constructor; onSuccess does not read it.
		 */
		ImageView mIvClick;

		public AddClickGoodListener(ImageView mIvClick) {
			this.mIvClick = mIvClick;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject obj = new JSONObject(json);
				// optInt gives 0 when "status" is missing, so a reply without it does nothing and
				// leaves the loading dialog open.
				int status = obj.optInt("status");
				if (200 == status) {
					// The thread only posts the message, so the save and the dialog dismissal run
					// on the handler's thread. msg.obj carries blogId, but handleMessage reads the
					// field instead.
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = ADD_CLICKGOOD;
							msg.obj = blogId;
							mhandler.sendMessage(msg);
						};
					}.start();
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

	/**
	 * 取消点赞监听器
	 */
	class RemoveClickGoodListener extends RequestCallBack<String> {

		ImageView mIvClick;

		public RemoveClickGoodListener(ImageView mIvClick) {
			this.mIvClick = mIvClick;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject obj = new JSONObject(json);
				// Same status check as the like reply: only 200 leads to REMOVE_CLICKGOOD.
				int status = obj.optInt("status");
				if (200 == status) {
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = REMOVE_CLICKGOOD;
							msg.obj = blogId;
							mhandler.sendMessage(msg);
						};
					}.start();

				}

			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}

	}

	/**
	 * 删除动态监听器
	 */
	class RemoveBlogListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			try {
				JSONObject obj = new JSONObject(json);
				int status = obj.optInt("status");
				// The loading dialog is dismissed only on status 200; on any other status or a
				// JSON error it stays open.
				if (200 == status) {
					// 删除成功
					dialog.dismiss();
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Clears the flag once scrolling comes to rest at the bottom, so the next time the last
		// row is reached it is set again.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLastRow = false;
		}
	}

	boolean isLastRow = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last visible row is the last adapter row, footer included: first 5 plus 3
		// visible of 8 total gives 8 == 8. An empty list is skipped by the count check.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			System.out.println("已经到最后一行了");
			isLastRow = true;
		}
	}

	@Override
	public void onRefresh() {
		// The spinner is turned on here as well as by the swipe, so a refresh started in code also
		// shows it.
		mSwipeRefreshLayout.setRefreshing(true);
		getInfo4Refresh();
		
	}

	@Override
	public void onLoadNext() {
		// This trigger and onLoad both go through getInfo4More, so the "0" end-of-list check
		// applies whichever listener fires.
		getInfo4More();
	}

	@Override
	public void onLoad() {
		getInfo4More();
	}

}
