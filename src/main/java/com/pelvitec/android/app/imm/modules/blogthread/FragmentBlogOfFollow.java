/*
 * Shows a paged list of blog threads in the follow scope for the logged-in user, with
 * pull-to-refresh and a footer that loads more, and lets the user like or unlike a thread. Refresh
 * clears mNextToken and load-more sends the stored token. Both go through getBlogThreadList, whose
 * callback either replaces or appends the adapter's list and saves the next token. Like results
 * come back to request listeners, which post a message to mhandler. mhandler then updates the
 * local like record, using the blogId and otherId fields that onCilckGood last set.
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
import com.pelvitec.android.sdk.imm.beans.BlogAttachment;
import com.pelvitec.android.sdk.imm.beans.BlogThread;
import com.pelvitec.android.sdk.imm.beans.BlogThreadResponseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FragmentBlogOfFollow extends SevenFragment implements SwipeRefreshLayout.OnRefreshListener ,SevenListView.OnLoadNextListener,LoadingFooter.OnLoadListener,AdapterView.OnItemClickListener,View.OnClickListener, AdapterOfUserBlogInfo.OnItemChildViewClickListener,AbsListView.OnScrollListener{
	/**
	 * Message codes sent to mhandler by the like and unlike listeners.
	 */
	private static final int ADD_CLICKGOOD=3;
	private static final int REMOVE_CLICKGOOD=4;
	SwipeRefreshLayout mSwipeRefreshLayout;
	ListView mListView;
	LoadingFooter mLoadingFooter;
	private AdapterBlogThread mAdapter;
	/**
	 * Paging cursor. Null asks for the first page, and each successful response overwrites it with
	 * the server's next token.
	 */
	String mNextToken;



	SevenSnsSdk mSDK;

	UserXmlInfo mUserXmlInfo;
	/**
	 * The user info made here is what onFragmentResume checks for login.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_blogthread_all);
		mUserXmlInfo = new UserXmlInfo(getActivity());
	}
	/**
	 * When logged in, it fetches only if the adapter is missing or empty, so coming back to a
	 * filled list keeps it instead of reloading.
	 */
	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		if(!mUserXmlInfo.isLogin()){
			go2Login();
		}else{
			System.out.println("onFragmentResume == >");
			boolean emptyList = mAdapter == null ? true : mAdapter.isEmpty();
			if(emptyList)
				getInfo4Refresh();
		}
	}
	@Override
	protected void onFragmentStop() {
		super.onFragmentStop();
		// Drops xUtils' in-memory image cache while the fragment is stopped.
		x.image().clearMemCache();
	}
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop == >");
		//停止刷新
		if(null!=mSwipeRefreshLayout){
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy == >");
	}
	FragmentActivity mActivity;
	/**
	 * getBlogThreadList relies on mSDK, and the like handler relies on mUserInfoId and
	 * mUserClickGoodService, all set here.
	 */
	@Override
	public void initController() {
		mActivity = getActivity();
		mXmlInfo = new UserXmlInfo(mContext);
		mUserInfoId = mXmlInfo.getUserId();
		mUserClickGoodService=UserClickGoodServiceImpl.getInstance(mContext);
		mSDK = SevenSnsSdk.getInstance(mActivity);
	}
	@Override
	public void initViews() {
		// The list views must exist before the first fetch, because the request callback writes to
		// mAdapter, mLoadingFooter and mSwipeRefreshLayout.
		initTipViews();
		initListViews();
		getInfo4Refresh();
	}

	private void initListViews() {
		mLoadingFooter = new LoadingFooter(getActivity());
		// The footer starts in Loading because initViews fetches the first page at once.
		mLoadingFooter.setState(LoadingFooter.State.Loading);

		mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		mListView = (ListView) getView().findViewById(R.id.listView);

		// Screen width minus 124dp in pixels. For example, at density 3 the 124dp is about 372px,
		// so a 1080px screen gives 708.
		int windowWidth = AndroidUIUtils.getScreenWidth(getActivity())- AndroidUIUtils
		.dip2px(getActivity(), 124);
		mAdapter = new AdapterBlogThread(mContext);
		mAdapter.setWindowWidth(windowWidth);

		// The footer is added before setAdapter, as older ListView versions require.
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
	@Override
	public void onLoad() {
		getInfo4More();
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
		// A null token makes the server return the first page, and the callback then replaces the
		// list rather than appending.
		mNextToken = null;
		getBlogThreadList(mNextToken);
	}
	/**
	 * Handle of the in-flight list request, cancelled before each new one so an older response
	 * cannot overwrite a newer one.
	 */
	org.xutils.common.Callback.Cancelable mCancelable;
	private void getBlogThreadList(final String nextToken){
		AjaxCallBack<BlogThreadResponseBean> ajaxCallBack=new AjaxCallBack<BlogThreadResponseBean>() {

			@Override
			public void onStart() {
				mLoadingFooter.setState(LoadingFooter.State.Loading);
			}

			@Override
			public void onSuccess(BlogThreadResponseBean response) {
				// A null response counts as status 201, so it takes the non-200 path.
				int status=response==null?201:response.getStatus();
				if(200!=status){
					// On a non-200 status only the spinner and footer are reset; the list and
					// mNextToken stay as they were.
					onStop();
				}else{
					if(mListView!=null)
						mListView.setVisibility(View.VISIBLE);
					List<BlogThread> list=response.getList();

					// This tests the token captured when the request was made, not mNextToken,
					// which may have changed since. Null or empty means a refresh.
					if(TextUtils.isEmpty(nextToken)){
						mAdapter.resetList(list);
					}else{
						mAdapter.appendToList(list);
					}
					mNextToken = response.getNextToken();
				}

			}

			@Override
			public void onFailure(Throwable t) {
			}

			@Override
			public void onStop() {
				// Ends the pull-to-refresh spinner and puts the footer back to Normal.
				mSwipeRefreshLayout.setRefreshing(false); 
				mLoadingFooter.setState(LoadingFooter.State.Normal);
			}
			
		};
		// The user id is read fresh from stored user info for each request.
		UserXmlInfo userInfo=new UserXmlInfo(getActivity());
		String optUserId=userInfo.getUserId();
		if(null!=mCancelable){
			mCancelable.cancel();
		}
		mCancelable = mSDK.getBlogThreadList(getActivity(), nextToken, BlogThread.Scope.FLLOW.getValue(), optUserId, ajaxCallBack);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row holds no post.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof BlogThread) {
			ActivityBlogthreadInfo.open(mContext, (BlogThread) item);
		}
	}
	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to default.
		int resId = v.getId();
		switch (resId) {
		default:
			break;
		}

	}
	LoadingDialog dialog;
	@Override
	public void onDeleteClick(int position) {
		BlogThread mListEntity=mAdapter.getItem(position);
		mListEntity.getAttachments().get(0).getBlogId();
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setMessage("你确定要删除你的动态");
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				FragmentBlogOfFollow.this.dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
				FragmentBlogOfFollow.this.dialog.setCancelable(true);
				FragmentBlogOfFollow.this.dialog.setCanceledOnTouchOutside(false);
				FragmentBlogOfFollow.this.dialog.show();
			}
		});
		mBuilder.setNegativeButton("取消", null);
		mBuilder.create();
		mBuilder.show();
	}
	//点赞
	private String blogId;
	private String mUserInfoId;
	private String otherId;
	private UserXmlInfo mXmlInfo;

	UserClickGoodService mUserClickGoodService;

	@Override
	public void onCilckGood(ImageView mIvClick, int position, int mboolean) {
		BlogThread mListEntity=mAdapter.getItem(position);
		blogId = mListEntity.getAttachments().get(0).getBlogId();
		otherId = mListEntity.getAuthor().getUuid();
		if (mboolean == 0) {
			dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}else{
			dialog = new LoadingDialog(mContext, R.layout.loading_aleart_dialog, "请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Parses the response as JSON. Only status 200 dismisses the dialog, and optInt gives 0 when
	 * "status" is missing. Malformed JSON is only printed.
	 */
	class RemoveBlogListener extends RequestCallBack<String>{

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			int status;
			try {
				JSONObject obj = new JSONObject(json);
				status = obj.optInt("status");
				if(200 == status){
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

	//点赞成功回调
	class AddClickGoodListener extends RequestCallBack<String> {
		ImageView mIvClick;
		public AddClickGoodListener(ImageView mIvClick) {
			this.mIvClick=mIvClick;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			int status;
			try {
				JSONObject obj = new JSONObject(json);
				status = obj.optInt("status");
				if(200 == status){
					new Thread(){
						public void run() {
							final Message msg = new Message();
							msg.what = ADD_CLICKGOOD;
							msg.obj = blogId;
							mhandler.sendMessage(msg);
						};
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
	 * Mirrors AddClickGoodListener but posts REMOVE_CLICKGOOD.
	 */
	class RemoveClickGoodListener extends RequestCallBack<String> {
		ImageView mIvClick;
		public RemoveClickGoodListener(ImageView mIvClick) {
			this.mIvClick=mIvClick;
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			int status;
			try {
				JSONObject obj = new JSONObject(json);
				status = obj.optInt("status");
				if(200 == status){
					new Thread(){
						public void run() {
							final Message msg = new Message();
							msg.what = REMOVE_CLICKGOOD;
							msg.obj = blogId;
							mhandler.sendMessage(msg);

						};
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
	 * Built with the no-argument constructor, so it is bound to the creating thread's looper, and
	 * messages from the worker threads run there. ADD saves and REMOVE deletes the like record for
	 * user, author and blog. A service exception is only printed, and the dialog is still
	 * dismissed and the next page still requested.
	 */
	private Handler mhandler = new Handler(){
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
					mUserClickGoodService.delete(mUserInfoId, otherId, blogId);
				} catch (AndroidServerException e) {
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
	 * Set once the last row is visible and cleared when scrolling stops at the bottom. It is not
	 * read anywhere else.
	 */
	boolean isLastRow = false;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){  
			isLastRow=false;
		}  		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // For example, first 8 plus visible 5 equals total 13, so the last row, the footer
		 // included, is on screen. The total > 0 test skips an empty list.
		 if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>0)  
		 {  
		     System.out.println("已经到最后一行了");
		     isLastRow=true;
		 }   
	}

	@Override
	public void onRefresh() {
		// Shows the spinner even when the refresh did not start from a swipe gesture.
		mSwipeRefreshLayout.setRefreshing(true); 
		getInfo4Refresh();
	}
	@Override
	public void onLoadNext() {

		// The list's own next-page request uses the same path as the footer's load, including the
		// "0" end check.
		getInfo4More();
	}

}
