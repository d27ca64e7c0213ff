/*
 * A fragment that shows a paged list of the user's blog threads of the POST scope, with
 * swipe-to-refresh, a loading footer for further pages and like/unlike handling. getInfo4Refresh
 * clears the paging token so the first page replaces the adapter's list. getInfo4More sends the
 * stored token so the page is appended. Both go through getBlogThreadList, which cancels any
 * request still running first. The like/unlike callbacks post messages to mhandler, which calls
 * the like service using the blogId and otherId fields that onCilckGood stores. The shared dialog
 * field links each action to the callback that dismisses it.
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

public class FragmentBlogOfPost extends SevenFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		SevenListView.OnLoadNextListener,
		LoadingFooter.OnLoadListener,
		AdapterView.OnItemClickListener,
		View.OnClickListener ,AdapterOfUserBlogInfo.OnItemChildViewClickListener,AbsListView.OnScrollListener
		 {
	FragmentActivity mActivity;
	UserXmlInfo mUserXmlInfo;
	LoadingFooter mLoadingFooter;

	SwipeRefreshLayout mSwipeRefreshLayout;
	ListView mListView;

	private AdapterBlogThread mAdapter;
	SevenSnsSdk mSDK;

	org.xutils.common.Callback.Cancelable mCancelable;
	String mNextToken;
	private UserXmlInfo mXmlInfo;
	private String mUserInfoId;
	UserClickGoodService mUserClickGoodService;
	LoadingDialog dialog;
	private String blogId;
	private String otherId;
	/**点赞*/
    private static final int ADD_CLICKGOOD = 3;
	/**取消赞*/
    private static final int REMOVE_CLICKGOOD = 4;
	/**
	 * Created without a looper, so it binds to the thread that constructs the fragment and runs
	 * handleMessage there, not on the worker threads that post to it. It reads the blogId and
	 * otherId fields rather than msg.obj, so it uses whatever onCilckGood stored last. It needs
	 * dialog to have been set before a message arrives.
	 */
	private Handler mhandler = new Handler(){
   	public void handleMessage(android.os.Message msg) {
   		switch (msg.what) {
		   		case ADD_CLICKGOOD :
		   			try {
						// A server error is only printed; the dialog is still dismissed and the
						// next page is still requested.
						mUserClickGoodService.save(mUserInfoId, otherId, blogId);
					   } catch (AndroidServerException e) {
						e.printStackTrace();
					}
		   			   dialog.dismiss();
		   			   getInfo4More();
		   			   mAdapter.notifyDataSetChanged();
		   				
		   			break;
			   		case REMOVE_CLICKGOOD :
				   			try {
							mUserClickGoodService.delete(mUserInfoId, otherId, blogId);
						   } catch (AndroidServerException e) {
							e.printStackTrace();
						}
				   			getInfo4More();
				   			dialog.dismiss();
				   			mAdapter.notifyDataSetChanged();
				   			break;
				 	default:
		   }
   	}
   };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sns_blogthread_all);
		mUserXmlInfo = new UserXmlInfo(getActivity());
	}

	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();

		// A logged-out user is sent to login and no request is made.
		if (!mUserXmlInfo.isLogin()) {
			this.go2Login();
		} else {
			System.out.println("onFragmentResume == >");
			
			// Only an absent or empty adapter triggers a reload, so coming back to a filled list
			// keeps its rows and paging token.
			if((mAdapter==null?true:mAdapter.isEmpty()))
			{
				getInfo4Refresh();
			}
		}
	}

	@Override
	protected void onFragmentStop() {
		super.onFragmentStop();
		// Frees cached images in memory while the fragment is off screen.
		x.image().clearMemCache();
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop == >");
		// The views may not be built yet when this runs, hence the null check.
		if (null != mSwipeRefreshLayout)
			mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy == >");
	}

	@Override
	public void initController() {

		mActivity = getActivity();

		mXmlInfo = new UserXmlInfo(mContext);
		// The user id is read once here for like/unlike calls; getBlogThreadList reads it again on
		// each request.
		mUserInfoId = mXmlInfo.getUserId();
		mUserClickGoodService = UserClickGoodServiceImpl.getInstance(mContext);
		// getBlogThreadList uses mSDK, so this method must run before initViews starts the first
		// load.
		mSDK = SevenSnsSdk.getInstance(mActivity);

	}

	@Override
	public void initViews() {
		initTipViews();

		initListViews();
		getInfo4Refresh();
	}

	private void initListViews() {
		mLoadingFooter = new LoadingFooter(getActivity());
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		mListView = (ListView) getView().findViewById(R.id.listView);
		// Width left for content. If dip2px turns 124dp into 372px on a 1080px-wide screen, the
		// adapter gets 708.
		int width=AndroidUIUtils.getScreenWidth(getActivity())-AndroidUIUtils.dip2px(getActivity(), 124.0F);
		mAdapter = new AdapterBlogThread(mContext);
		   mAdapter.setWindowWidth( width);
		
		// The footer is added before setAdapter, which older platform versions require. It becomes
		// the last row, so row positions and counts include it.
		mListView.addFooterView(mLoadingFooter.getView());
		mListView.setAdapter(mAdapter);
	}

	private void initTipViews() {

	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	
		// Load-more is driven by the footer's listener, which calls onLoad.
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
		// A null token asks for the first page and makes onSuccess replace the list rather than
		// append to it.
		mNextToken = null;
		getBlogThreadList(mNextToken);
	}

	private void getBlogThreadList(final String p_nextToken) {

		AjaxCallBack<BlogThreadResponseBean> respCallback = new AjaxCallBack<BlogThreadResponseBean>() {

			@Override
			public void onStart() {
				mAdapter.isEmpty();
				// The footer shows loading for both refresh and load-more.
				mLoadingFooter.setState(LoadingFooter.State.Loading);
			}

			@Override
			public void onFailure(Throwable t) {

			}

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(BlogThreadResponseBean response) {

				// A null response counts as 201 and so takes the error branch.
				int status = response == null ? 201
						: response.getStatus();

				if (200 == status) {

					// Refresh UI
					if (mListView == null ) {
						mListView.setVisibility(mListView.VISIBLE);
					}

					List<BlogThread> list = response.getList();

					// An empty token marks a first-page request, whether it came from refresh or
					// from initial load.
					if (TextUtils.isEmpty(p_nextToken)) {
						mAdapter.resetList(list);
					} else {
						mAdapter.appendToList(list);
					}

					// The token is stored only after the page is applied, so the next load-more
					// continues from this response. A reply without one is the last page, stored as
					// "0".
					mNextToken = TextUtils.isEmpty(response.getNextToken()) ? "0" : response.getNextToken();
				} else {
					// This calls the callback's own onStop, not the fragment's, so it stops the
					// spinner and resets the footer.
					onStop();
				}
			}

			@Override
			public void onStop() {
				mSwipeRefreshLayout.setRefreshing(false);
				mLoadingFooter.setState(LoadingFooter.State.Normal);
			}
		};

		UserXmlInfo userInfo = new UserXmlInfo(getActivity());

		String optUserId = userInfo.getUserId();

		// Only one list request is kept running; a refresh during load-more cancels the older one
		// so its page is not applied late.
		if (mCancelable != null) {
			mCancelable.cancel();
		}

		// The listener is built before this call so the SDK can report the start and the result
		// through it.
		mCancelable = mSDK.getBlogThreadList(getActivity(), p_nextToken,
				BlogThread.Scope.POST.getValue(), optUserId, respCallback);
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
		int resId = v.getId();
		switch (resId) {
		
		default:
			break;
		}

	}
	
	
	@Override
	public void onDeleteClick(int position) {
		// Expects the thread to have at least one attachment; get(0) throws
		// IndexOutOfBoundsException on an empty list.
		BlogThread mListEntity = mAdapter.getItem(position );
		BlogAttachment blogAttachment=mListEntity.getAttachments().get(0);
		blogAttachment.getBlogId();
		
		 AlertDialog.Builder mBuilder=new AlertDialog.Builder(mContext);
		 mBuilder.setMessage("你确定要删除你的动态");
		 mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog1, int which) {
				// The new dialog is stored in the shared field so RemoveBlogListener can dismiss
				// it on status 200.
				dialog =new LoadingDialog(mContext, R.layout.loading_aleart_dialog,"请稍等...");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
			}
		});
		 // A null listener just closes the dialog.
		 mBuilder.setNegativeButton("取消", null);
		 mBuilder.create();
		 mBuilder.show();
	
		
	}

	@Override
	public void onCilckGood(ImageView clickGood, int position ,int query) {
		BlogThread mListEntity = mAdapter.getItem(position);
		BlogAttachment blogAttachment=mListEntity.getAttachments().get(0);
		// These fields are read later by mhandler when the like or unlike result arrives.
		blogId=blogAttachment.getBlogId();
		otherId=mListEntity.getAuthor().getUuid();
		// Both branches show the same loading dialog and replace any earlier reference in the
		// dialog field.
		if(query==0)
		{
			
			dialog =new LoadingDialog(mContext, R.layout.loading_aleart_dialog,"请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
		}else
		{
			dialog =new LoadingDialog(mContext, R.layout.loading_aleart_dialog,"请稍等...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		mAdapter.notifyDataSetChanged();
   	
	}
	
    @Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) {   
            
            // The flag is cleared once scrolling stops at the end.
            if(isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){   
            	isLastRow =false;
            }   
    }   
 
    boolean isLastRow = false;  
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,   
                    int visibleItemCount, int totalItemCount) {   
    		//最后一行  
    	     if(((firstVisibleItem + visibleItemCount)==totalItemCount)&&totalItemCount>0){
    	    	 System.out.println("已经到最后一行了");
                 isLastRow = true; 
    	    }
    	    
    }   
	
	@Override
	public void onRefresh() {
		// The spinner is set here as well, so a refresh started in code shows it too.
		mSwipeRefreshLayout.setRefreshing(true);
		getInfo4Refresh();
	}

	@Override
	public void onLoadNext() {
		getInfo4More();
	}

	@Override
	public void onLoad() {
		getInfo4More();
	}
	
	  
    /**
     * Handles the result of adding a like. Only status 200 posts ADD_CLICKGOOD, and it does so
     * from a new thread so the service call runs on the handler's thread.
     */
    class AddClickGoodListener extends RequestCallBack<String>{
    	ImageView mIvClick;
    	public AddClickGoodListener(ImageView iv) {
    		this.mIvClick=iv;
		}
    	
    	@Override
    	public void onSuccess(ResponseInfo<String> response) {
    		String json=response.result;
    		try {
			JSONObject jsonObject=new JSONObject(json);
		         // optInt returns 0 when "status" is absent, which fails the check.
		         int status = jsonObject.optInt("status");
		         if(200==status)
		         {
		        	     new Thread(){
		        		
		        		@Override
		        		public void run() {
		        			 Message msg = new Message();
		  		             msg.what =ADD_CLICKGOOD;
		  		             // The handler reads the blogId field directly, so a later click can
		  		             // change the value it uses.
		  		             msg.obj=blogId;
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
     * Works like AddClickGoodListener but posts REMOVE_CLICKGOOD.
     */
    class RemoveClickGoodListener extends RequestCallBack<String>{
    	
    	ImageView mIvClick;
    	public RemoveClickGoodListener(ImageView iv) {
    		this.mIvClick=iv;
		}
    	
    	@Override
    	public void onSuccess(ResponseInfo<String> response) {
    		String json=response.result;
    		try {
			JSONObject jsonObject=new JSONObject(json);
		         int status = jsonObject.optInt("status");
		         if(200==status)
		         {
		        	     new Thread(){
		        		
		        		@Override
		        		public void run() {
		        			 Message msg = new Message();
		  		             msg.what =REMOVE_CLICKGOOD;
		  		             msg.obj=blogId;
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
	 * On status 200 it dismisses the dialog that the delete confirmation opened. Other statuses
	 * and JSON parsing errors leave the dialog showing.
	 */
	class RemoveBlogListener extends RequestCallBack<String>{
	    	@Override
	    	public void onSuccess(ResponseInfo<String> response) {
	    		String json=response.result;
	    		try {
				JSONObject jsonObject=new JSONObject(json);
			         int status = jsonObject.optInt("status");
			         if(200==status)
			         {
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

}
