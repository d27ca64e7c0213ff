/*
 * Loads the events the current user has signed up for, the "follow" list, into a pull-to-refresh
 * grid, and pages through them with a token the server sends back. initListViews starts the first
 * request, onRefresh and a tap on the error tip restart from the first page, and onLoadMore sends
 * nextToken for the next page. InfoRefeshListener parses each JSON reply into EventThread objects,
 * resets or appends the adapter according to nextToken, then stores the reply's "next" value. The
 * user id is read once in initController, so that method must run before any request, and a new
 * request cancels any unfinished one.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEventOfSign extends SevenFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private SevenGridView mGridView;
	AdapterOfEventSign mAdapter;
	PullToRefreshLayout mPullToRefreshLayout;

	// 加载动画
	SevenLoadTipsView mSevenLoadTipsView;
	SevenToast mToast;
	TextView mRlNoEvent;

	MMSdkManager mIMMSdkManager;

	/**
	 * Paging cursor shared with the reply handler: null or "" means the next reply replaces the
	 * list, "0" means no more pages, and any other value fetches the following page.
	 */
	String nextToken;
	UserXmlInfo xmlInfo;
	/**
	 * Cached once in initController and sent with every request; a later change of user is not
	 * seen until the fragment initialises again.
	 */
	String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_all);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.view_load:
			// Reloads from the first page only when the tips view is in its error state.
			if (mSevenLoadTipsView.isError()) {
				getInfoRefresh();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void initController() {
		mIMMSdkManager = MMSdkManager.getInstance(getActivity());
		xmlInfo = new UserXmlInfo(mContext);
		userId = xmlInfo.getUserId();
	}

	@Override
	public void initViews() {
		initTipsViews();
		initListViews();
	}

	@Override
	protected void setListener() {
		mSevenLoadTipsView.setOnClickListener(this);
	}

	private void initTipsViews() {

		mToast = new SevenToast(getActivity());
		mSevenLoadTipsView = (SevenLoadTipsView) getView().findViewById(
				R.id.view_load);
		mSevenLoadTipsView.showLoadingView();
		mSevenLoadTipsView.showText("信息获取中...");
	}

	private void initListViews() {
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		mAdapter = new AdapterOfEventSign(getActivity());

		mRlNoEvent = (TextView) getView().findViewById(R.id.rl_no_event);
		// The shared layout's empty-list text is replaced with this fragment's own message.
		mRlNoEvent.setText("还未报名通告");

		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);

		mGridView = (SevenGridView) getView().findViewById(R.id.gridview);
		// mAdapter is created above because the listener's onStart checks whether it is empty.
		getInfoMore(null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// The xUtils listener pauses image loading during flings but not during ordinary scrolls,
		// per its two flags.
		mGridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
	}

	private void onDone(String msg) {
		if (mPullToRefreshLayout != null) {
			// Both finish calls run so that whichever gesture started the load is closed, and msg
			// is also shown through the toast, on success as well as on failure.
			mPullToRefreshLayout.refreshFinish(0);
			mPullToRefreshLayout.loadmoreFinish(0);
			mToast.showFailMsg(msg);
		}
	}

	private void getInfoRefresh() {
		// With the token cleared, the reply handler replaces the adapter contents.
		nextToken = null;
		getInfoMore(nextToken);
	}

	HttpHandler<String> mHttpHandler;

	private void getInfoMore(String token) {
		// Any handler not yet FAILURE, SUCCESS or CANCELLED is still running and is cancelled
		// before the new request starts.
		if (mHttpHandler != null
				&& mHttpHandler.getState() != HttpHandler.State.FAILURE
				&& mHttpHandler.getState() != HttpHandler.State.SUCCESS
				&& mHttpHandler.getState() != HttpHandler.State.CANCELLED) {
			mHttpHandler.cancel();
		}
		// Same event list call as the post fragment, but with the "follow" type and the cached
		// user id.
		mHttpHandler = mIMMSdkManager.getEventList(token, userId, "follow",
				new InfoRefeshListener());
	}

	private class InfoRefeshListener extends RequestCallBack<String> {

		@Override
		public void onStart() {
			// The loading tip returns only while the grid is empty; otherwise the pull layout
			// shows progress.
			if (mAdapter.isEmpty()) {
				mSevenLoadTipsView.showLoadingView();
				mSevenLoadTipsView.showText("信息获取中...");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mSevenLoadTipsView != null) {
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
				json.optString("message");
				// A non-200 status only shows a toast; the list in the same reply is still parsed.
				if (200 != status) {
					mToast.showFailMsg("信息获取失败！");
				}

				String host = json.optString("imghost");

				JSONArray list = json.optJSONArray("list");
				// A missing "list" is treated as zero items, showing the empty text and clearing
				// the adapter below.
				int length = list == null ? 0 : list.length();
				if (length > 0) {
					mRlNoEvent.setVisibility(View.GONE);
				} else {
					mRlNoEvent.setVisibility(View.VISIBLE);
				}

				List<EventThread> mList = new ArrayList<EventThread>();
				for (int i = 0; i < length; i++) {
					JSONObject mJsonObject = list.getJSONObject(i);
					JSONObject mJsonAuthor = mJsonObject
							.optJSONObject("author");

					// 活动信息
					String uuid = mJsonObject.optString("uuid");
					String payDesc = mJsonObject.optString("payDescription");
					// optLong yields 0 for a missing time, and the 0 is formatted like any other
					// time.
					Long startTime = mJsonObject.optLong("startTime");
					Long endTime = mJsonObject.optLong("endTime");
					String phone = mJsonObject.optString("telephone");
					String locationInfo = mJsonObject.optString("locationInfo");

					String limitCount = mJsonObject.optString("limitCount");
					String userId = mJsonObject.optString("userId");
					String evenName = mJsonObject.optString("name");
					String memberCount = mJsonObject.optString("memberCount");
					String nameShow = mJsonObject.optString("nameShow");
					String bodyShow = mJsonObject.optString("bodyShow");
					String extinfoShow = mJsonObject.optString("extinfoShow");
					String locationDetailShow = mJsonObject
							.optString("locationDetailShow");

					String orderId = mJsonObject.optString("orderId");
					long createTime = mJsonObject.optLong("createTime");

					String categoryInfo = mJsonObject
							.optString("categoryInfo");
					EventThread info = new EventThread();
					info.setUuid(uuid);
					info.setStart(AndroidTimeUtils
							.getYearMonthAndDay(startTime));
					info.setEnd(AndroidTimeUtils.getYearMonthAndDay(endTime));
					info.setPayInfo(payDesc);
					info.setAddress(locationInfo);
					info.setLink(phone);
					info.setName(evenName);
					info.setMemberCount(memberCount);
					info.setLimitCount(limitCount);
					info.setUserId(userId);
					info.setCreateTime(createTime);
					info.setOrderId(orderId);

					info.setEventName(nameShow);
					info.setBodyShow(bodyShow);
					info.setExtinfoShow(extinfoShow);
					info.setLocationDetailShow(locationDetailShow);

					info.setCategoryInfo(categoryInfo);
					if (mJsonAuthor != null) {
						// 联系人
						String authorNickName = mJsonAuthor.optString(
								"nickName", "");
						String iconThumbUri = mJsonAuthor.optString(
								"avatarIconThumbUri", "");
						String authorUuid = mJsonAuthor.optString("uuid", "");
						// Items whose author lacks a uuid are skipped entirely; items with no
						// author object are kept without author data.
						if (TextUtils.isEmpty(authorUuid)) {
							continue;
						}
						// Plain concatenation, so an image host "H" and path "a.png" give
						// "Ha.png".
						iconThumbUri = host + iconThumbUri;
						info.setAuthorUUid(authorUuid);
						info.setAuthorNickName(authorNickName);
						info.setAuthorUri(iconThumbUri);
					}
					mList.add(info);
				}
				// nextToken is still the token sent with this request: null, "" or "0" resets the
				// list, any other value appends this page.
				if ("0".equals(nextToken) || TextUtils.isEmpty(nextToken)) {
					mAdapter.resetList(mList);
				} else {
					mAdapter.appendToList(mList);
				}

				// An absent "next" is stored as "", which makes the following load-more reply
				// replace the list.
				nextToken = json.optString("next");
			} catch (JSONException e) {
				e.printStackTrace();
				// Even after a parse error, the tip is hidden and the pull gestures are finished
				// below.
				mToast.showFailMsg("信息获取失败！【" + e.getMessage() + "】");
			}
			if (mSevenLoadTipsView != null) {
				mSevenLoadTipsView.hide();
			}
			onDone("数据加载完毕！");
		}

		@Override
		public void onCancelled() {
			if (mSevenLoadTipsView != null) {
				mSevenLoadTipsView.showText("信息获取取消！");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (mAdapter instanceof AdapterOfEventSign) {
			EventThread mEventThread = mAdapter
					.getItem(position);
			Intent intent = new Intent(mContext, ActivityEventInfo.class);
			Bundle bundle = new Bundle();
			// The tapped event is passed to ActivityEventInfo as a Serializable extra under
			// "event_info".
			bundle.putSerializable("event_info", mEventThread);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		getInfoRefresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// On the "0" end token the load-more gesture is closed and pull-up is cancelled, so no
		// request is sent.
		if ("0".equals(nextToken)) {
			mPullToRefreshLayout.loadmoreFinish(0);
			mPullToRefreshLayout.cancelPullUp();
		} else {
			getInfoMore(nextToken);
		}
	}
}
