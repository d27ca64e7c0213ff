/*
 * Shows every event in a pull-to-refresh grid that loads in pages, plus a popup of event types
 * that runs a search. initController gets the SDK manager, the host activity and the stored user
 * id. initViews builds the tips view and the grid and requests the first page. getInfoMore cancels
 * any list request still running before it starts a new one. InfoRefeshListener turns each reply
 * into EventThread objects and either replaces or extends the adapter's list. nextToken is the
 * shared cursor: null, "" or "0" at reply time means the reply replaces the list, and "0" at
 * load-more time means there are no further pages.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenFragment;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.core.widget.PullToRefreshLayout;
import com.pelvitec.android.core.widget.SevenGridView;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.EventThread;
import com.pelvitec.android.sdk.imm.beans.UserJob;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the tips view and the search icon, taps on grid items, and the refresh and
 * load-more gestures of the pull layout.
 */
public class FragmentEventOfAll extends SevenFragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener {
    ActivityEventHome mActivity;
    /**
     * Holds the paging cursor, taken from each reply's "next" field. It is cleared to null for a
     * refresh or a search and set to "0" after a search.
     */
    String nextToken;
    String userid;
    UserXmlInfo xmlInfo;
    ImageView mIvSearch;
    AdapterOfEventAll mAdapter;
    AdapterOfUserJob mJobAdapter;
    PullToRefreshLayout mPullToRefreshLayout;
    SevenLoadTipsView mSevenLoadTipsView;
    MMSdkManager mIMMSdkManager;
    SevenToast mToast;
    private SevenGridView mGridView;
    /**
     * Keeps the latest list request so that a newer fetch can cancel it while it is still running.
     */
    HttpHandler<String> mHttpHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_all);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.view_load:
                // A retry happens only when the tips view shows an error, so tapping it while
                // loading does nothing.
                if (mSevenLoadTipsView.isError()) {
                    getInfoRefresh();
                    }
            break;
            case R.id.title_bar_search:
                	showPwd();
            break;
            default:
            break;
        }
    }

    @SuppressLint("RtlHardcoded")
    private void showPwd() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.pwd_indexrank_filtrate,null);
        GridView mPwdGridView = (GridView)view.findViewById(R.id.gv_filtrate);
        mPwdGridView.setAdapter(mJobAdapter);
        // Event types are requested again every time the popup opens. EventTypeListListener
        // replaces mJobAdapter's list with the reply.
        mIMMSdkManager.getEventTypeList("a3a37f0d314e48b5a75a1ff03911a7e9", new EventTypeListListener());
        // 创建一个PopuWidow对象
        final PopupWindow pwd = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // The popup takes focus so that it receives key events such as back.
        pwd.setFocusable(true);
        pwd.setBackgroundDrawable(new BitmapDrawable());
        pwd.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is placed on the activity's ll_pwd view at the left edge and fills the screen.
        pwd.showAtLocation((View) mActivity.findViewById(R.id.ll_pwd), Gravity.LEFT, 0, 0);
		mPwdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item comes from mJobAdapter, and its uuid is the search key.
				UserJob job = (UserJob) parent.getAdapter().getItem(position);
				String key = job.getUuid();
				// The grid is set back to the event adapter before the search reply is shown in
				// it.
				mGridView.setAdapter(mAdapter);
				// The results are a first page, which replaces the list. A search answers its whole
				// match at once, so the list then has no further page.
				nextToken = null;
				mIMMSdkManager.getEventSearchList(userid, key, new InfoRefeshListener() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// This runs after super.onSuccess, which has already saved the reply's
						// "next" value, so "0" replaces that value and onLoadMore will not fetch
						// again.
						nextToken = "0";
					}
				});
				pwd.dismiss();
			}
		});
		
		// The listener closes the popup when back is pressed down and returns false, so other
		// handlers still receive the key.
		view.findViewById(R.id.ll_pwd).setOnKeyListener(new android.view.View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_DOWN
						&& 
						keyCode==KeyEvent.KEYCODE_BACK) {
					pwd.dismiss();
				}
				return false;
			}
		});
    }
    
    @Override
    public void initController() {
    	mIMMSdkManager = MMSdkManager.getInstance(getActivity());
		mActivity = (ActivityEventHome) getActivity();
		mIvSearch = (ImageView) mActivity.findViewById(R.id.title_bar_search);
		mJobAdapter = new AdapterOfUserJob(mContext);
		xmlInfo = new UserXmlInfo(mContext);
		// This user id is sent with every list and search request.
		userid = xmlInfo.getUserId();
	}

    @Override
    public void initViews() {
    	initTipsViews();
		initListViews();
	}

    @Override
    protected void setListener() {
		mSevenLoadTipsView.setOnClickListener(this);
		mIvSearch.setOnClickListener(this);
	}

	private void initTipsViews() {
		mToast = new SevenToast(getActivity());
		mSevenLoadTipsView = (SevenLoadTipsView) getView().findViewById(
				R.id.view_load);
		// The loading view shows from the start, before any request has begun.
		mSevenLoadTipsView.showLoadingView();
		mSevenLoadTipsView.showText("信息获取中...");
	}

	private void initListViews() {
        mAdapter = new AdapterOfEventAll(getActivity());
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mGridView = (SevenGridView) getView().findViewById(R.id.gridview);
        // mAdapter and the tips view must already exist at this point, because the listener's
        // onStart reads mAdapter and calls mSevenLoadTipsView without a null check.
        getInfoMore(null);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
	}
	/**
	 * Both the pull-down and the pull-up animations are ended, because callers do not track which
	 * gesture started the request.
	 */
	private void onDone(String tips) {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.refreshFinish(0);
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}

    private void getInfoRefresh() {
        // A null cursor makes the reply replace the list instead of adding to it.
        nextToken = null;
        getInfoMore(nextToken);

    }

    private void getInfoMore(String next) {
        // The previous request is cancelled only if it exists and has not finished with FAILURE,
        // SUCCESS or CANCELLED. For example, a refresh during a slow load-more cancels the
        // load-more, so its reply cannot add rows after the reset.
        if (null != mHttpHandler
                && mHttpHandler.getState() != HttpHandler.State.FAILURE
                && mHttpHandler.getState() != HttpHandler.State.SUCCESS
                && mHttpHandler.getState() != HttpHandler.State.CANCELLED) {
            mHttpHandler.cancel();
        }
        // The list request uses the "all" filter. Its handler is kept so the next call can cancel
        // it.
        mHttpHandler = mIMMSdkManager.getEventList(next, userid, "all", new InfoRefeshListener());
    }

    @Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		if (mAdapter instanceof AdapterOfEventAll) {
			// The tapped event goes to the detail screen as the serializable extra "event_info".
			EventThread mEventThread = mAdapter.getItem(position);
        	Intent intent = new Intent(mContext, ActivityEventInfo.class);
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("event_info", mEventThread);
    		intent.putExtras(bundle);
    		startActivity(intent); 
		}
    	
	}
 
    
	@Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getInfoRefresh();
    }
    
	
	@Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When the cursor is "0", the pull-up is finished and cancelled without sending a request.
        if("0".equals(nextToken)){
            mPullToRefreshLayout.loadmoreFinish(0);
            mPullToRefreshLayout.cancelPullUp();
        }else{
            getInfoMore(nextToken);
        }

    }
    
	/**
	 * Turns the "list" array of the event-type reply into UserJob entries holding names and uuid.
	 * A missing "list" throws, is caught below, and leaves the type grid unchanged.
	 */
	class EventTypeListListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject json = new JSONObject(result);
				JSONArray mArray = json.getJSONArray("list");
				int count = (null == mArray) ? 0 : mArray.length();
				List<UserJob> mList = new ArrayList<UserJob>();
				for (int i = 0; i < count; i++) {
					UserJob job = new UserJob();
					JSONObject mJobj = mArray.getJSONObject(i);
					String nameCN = mJobj.optString("nameCN");
					job.setNameCN(nameCN);
					String nameEN = mJobj.optString("nameEN");
					job.setNameEN(nameEN);
					String uuid = mJobj.optString("uuid");
					job.setUuid(uuid);
					mList.add(job);
				}
				mJobAdapter.resetList(mList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

    /**
     * One listener class serves the first load, refresh, load-more and search. The cursor's value
     * when the reply arrives decides whether the list is replaced.
     */
    private class InfoRefeshListener extends RequestCallBack<String> {

        @Override
        public void onStart() {
            // The loading view appears only while the grid is empty, so a refresh over existing
            // rows keeps those rows visible.
            if (mAdapter.isEmpty()) {
                mSevenLoadTipsView.showLoadingView();
                mSevenLoadTipsView.showText("信息获取中...");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (null != mSevenLoadTipsView) {
                // The network error view shown here is what makes a tap on the tips view retry,
                // through onClick.
                mSevenLoadTipsView.showNetworkInfo();
            }
            onDone(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            TextUtils.isEmpty(result);
            try {
                JSONObject json = new JSONObject(result);
                int status = json.optInt("status");
                String message = json.optString("message");
                // A status other than 200 only shows a toast. Parsing continues, so any list in
                // the reply is still shown.
                if (200 != status) {
                    mToast.showFailMsg(new StringBuilder("信息获取失败！【").append(message).append("】").toString());
                }
                String imgHost = json.optString("imghost");
                JSONArray jsonArray = json.optJSONArray("list");
                List<EventThread> list = new ArrayList<EventThread>();
                // A missing "list" gives a count of 0. On a replacing reply this empties the grid.
                int count = (null == jsonArray) ? 0 : jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject mJsonObject = jsonArray.getJSONObject(i);
                    JSONObject mJsonObjectAuthor = mJsonObject.optJSONObject("author");
                    String id = mJsonObject.optString("uuid");
                    String payInfo = mJsonObject.optString("payDescription");
                    Long start = mJsonObject.optLong("startTime");
                    Long end = mJsonObject.optLong("endTime");
                    String phone = mJsonObject.optString("telephone");
                    String address = mJsonObject.optString("locationInfo");
                    String limitCount = mJsonObject.optString("limitCount");
                    String EventuserId = mJsonObject.optString("userId");
                    String name = mJsonObject.optString("name");
                    String memberCount = mJsonObject.optString("memberCount");
                    String nameShow = mJsonObject.optString("nameShow");
                    String bodyShow = mJsonObject.optString("bodyShow");
                    String extinfoShow = mJsonObject.optString("extinfoShow");
                    String locationDetailShow = mJsonObject.optString("locationDetailShow");
                    String orderId = mJsonObject.optString("orderId");
                    long createTime = mJsonObject.optLong("createTime");
                    String categoryInfo = mJsonObject.optString("categoryInfo");
                    EventThread info = new EventThread();
                    info.setUuid(id);
                    // optLong returns 0 when a time is absent, and that 0 is still formatted as a
                    // date.
                    info.setStart(AndroidTimeUtils.getYearMonthAndDay(start));
                    info.setEnd(AndroidTimeUtils.getYearMonthAndDay(end));
                    info.setPayInfo(payInfo);
                    info.setAddress(address);
                    info.setLink(phone);
                    info.setName(name);
                    info.setMemberCount(memberCount);
                    info.setLimitCount(limitCount);
                    info.setUserId(EventuserId);
                    info.setCreateTime(createTime);
                    info.setOrderId(orderId);
                    info.setEventName(nameShow);
                    info.setBodyShow(bodyShow);
                    info.setExtinfoShow(extinfoShow);
                    info.setLocationDetailShow(locationDetailShow);
                    info.setCategoryInfo(categoryInfo);
                    if (null != mJsonObjectAuthor) {
                        String userNickName = mJsonObjectAuthor.optString("nickName", "");
                        String userShowIcon = mJsonObjectAuthor.optString("avatarIconThumbUri", "");
                        String userUUId = mJsonObjectAuthor.optString("uuid", "");
                        // An event whose author object has no uuid is skipped. An event with no
                        // author object at all is kept, without author fields.
                        if (TextUtils.isEmpty(userUUId)) {
                            continue;
                        }
                        // The author icon URL is the image host followed by the thumbnail path,
                        // the same join used for avatars elsewhere.
                        userShowIcon = new StringBuilder(imgHost).append(userShowIcon).toString();
                        info.setAuthorUUid(userUUId);
                        info.setAuthorNickName(userNickName);
                        info.setAuthorUri(userShowIcon);
                    }
                    list.add(info);
                }
                // For example, a cursor of null after a refresh replaces the list, and a cursor of
                // "abc" saved from the previous page adds to it.
                if (("0".equals(nextToken) || TextUtils.isEmpty(nextToken))) {
                    mAdapter.resetList(list);
                } else {
                    mAdapter.appendToList(list);
                }
                // The cursor is updated only after the replace-or-add choice, because that choice
                // needs the cursor the request was sent with. A missing "next" is stored as "".
                nextToken = json.optString("next", "");
            } catch (JSONException e) {
                e.printStackTrace();
                // The tips view is still hidden and the gestures are still finished after a parse
                // error, because those steps run outside the try block.
                mToast.showFailMsg("信息获取失败！【"
                        + e.getMessage() + "】");
            }
            if (null != mSevenLoadTipsView) {
                mSevenLoadTipsView.hide();
            }
            onDone("数据加载完毕！");
        }

        @Override
        public void onCancelled() {
            if (null != mSevenLoadTipsView) {
                // On cancellation the tips view only shows a cancelled message.
                mSevenLoadTipsView.showText("信息获取取消！");
            }
        }
    }
   
}
