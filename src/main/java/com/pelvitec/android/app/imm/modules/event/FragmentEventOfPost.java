/*
 * Loads the current user's "post" events into a pull-to-refresh grid and pages through them with a
 * token sent back by the server. initListViews starts the first request. onRefresh and a tap on
 * the error tip restart from the first page through getInfoRefresh, and onLoadMore asks for the
 * next page with nextToken. Every request goes through MMSdkManager.getEventList, and
 * InfoRefeshListener turns the JSON reply into EventThread objects, then resets or appends the
 * adapter according to nextToken before saving the reply's "next" value. A new request cancels any
 * unfinished one, and tapping an item opens ActivityEventInfo with that event.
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

public class FragmentEventOfPost extends SevenFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private SevenGridView mGridView;
	AdapterOfEventPost mAdapter;
	PullToRefreshLayout mPullToRefreshLayout;

	// 加载动画
	SevenLoadTipsView mSevenLoadTipsView;
	SevenToast mToast;
	TextView mRlNoEvent;

	MMSdkManager mIMMSdkManager;

	/**
	 * Paging cursor shared by the request methods and the reply handler: null or "" means the next
	 * reply replaces the list, "0" means there are no more pages, and any other value is sent to
	 * fetch the following page.
	 */
	String nextToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate here; the Sign fragment does these two calls in
		// the reverse order.
		setContentView(R.layout.activity_event_all);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.view_load:
			// Retries from the first page only when the tips view reports an error, so taps while
			// it is loading do nothing.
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
		mAdapter = new AdapterOfEventPost(getActivity());

		mRlNoEvent = (TextView) getView().findViewById(R.id.rl_no_event);
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		// The layout's refresh and load-more callbacks both come back to this fragment, into
		// onRefresh and onLoadMore.
		mPullToRefreshLayout.setOnRefreshListener(this);

		mGridView = (SevenGridView) getView().findViewById(R.id.gridview);
		// The first load starts before the adapter is attached, but mAdapter must already exist
		// because the listener's onStart reads it.
		getInfoMore(null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// The flags make the xUtils listener pause image loading while the grid is flung but not
		// during a normal scroll.
		mGridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
	}

	private void onDone(String msg) {
		// Both finish calls run on every outcome, so whichever gesture is in progress, refresh or
		// load-more, is closed; msg is not used here.
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.refreshFinish(0);
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}

	private void getInfoRefresh() {
		// Clearing the token makes the reply handler reset the adapter instead of appending to it.
		nextToken = null;
		getInfoMore(nextToken);
	}

	HttpHandler<String> mHttpHandler;

	private void getInfoMore(String token) {
		// A handler in any state other than FAILURE, SUCCESS or CANCELLED is still running and is
		// cancelled, so an older reply cannot land after the newer request.
		if (mHttpHandler != null
				&& mHttpHandler.getState() != HttpHandler.State.FAILURE
				&& mHttpHandler.getState() != HttpHandler.State.SUCCESS
				&& mHttpHandler.getState() != HttpHandler.State.CANCELLED) {
			mHttpHandler.cancel();
		}
		// The user id is read again on every request, so a change of user is picked up by the next
		// load.
		UserXmlInfo xmlInfo = new UserXmlInfo(mContext);
		String userId = xmlInfo.getUserId();
		mHttpHandler = mIMMSdkManager.getEventList(token, userId, "post",
				new InfoRefeshListener());
	}

	private class InfoRefeshListener extends RequestCallBack<String> {

		@Override
		public void onStart() {
			// The full loading tip appears only when nothing is listed yet; refreshing a filled
			// grid relies on the pull layout's own indicator.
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
				// A status other than 200 only shows a toast; the list below is still parsed and
				// shown.
				if (200 != status) {
					mToast.showFailMsg("信息获取失败！");
				}

				String host = json.optString("imghost");

				JSONArray list = json.optJSONArray("list");
				// A missing "list" counts as zero items, which shows the "no event" text and later
				// resets the adapter to an empty list.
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
					// optLong gives 0 when a time is missing, and that 0 is still formatted as a
					// date.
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
						// An item whose author has no uuid is dropped from the page; an item with
						// no author object at all is kept without author fields.
						if (TextUtils.isEmpty(authorUuid)) {
							continue;
						}
						// The avatar path is joined directly to the reply's image host, for
						// example host "H" and path "a.png" give "Ha.png", so any separator must
						// come from the server values.
						iconThumbUri = host + iconThumbUri;
						info.setAuthorUUid(authorUuid);
						info.setAuthorNickName(authorNickName);
						info.setAuthorUri(iconThumbUri);
					}
					mList.add(info);
				}
				// nextToken still holds the token this request was made with: null, "" or "0"
				// means a first page and replaces the list, anything else appends.
				if ("0".equals(nextToken) || TextUtils.isEmpty(nextToken)) {
					mAdapter.resetList(mList);
				} else {
					mAdapter.appendToList(mList);
				}

				// optString returns "" when "next" is absent, so a later load-more would send ""
				// and its reply would replace the list instead of appending.
				nextToken = json.optString("next");
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error still falls through to hide the tip and finish the pull gestures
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
		if (mAdapter instanceof AdapterOfEventPost) {
			EventThread mEventThread = mAdapter
					.getItem(position);
			Intent intent = new Intent(mContext, ActivityEventInfo.class);
			Bundle bundle = new Bundle();
			// The event travels to the detail screen as a Serializable under the key "event_info".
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
		// "0" is the server's end-of-list token: the load-more gesture is closed and further
		// pull-ups are cancelled without a request.
		if ("0".equals(nextToken)) {
			mPullToRefreshLayout.loadmoreFinish(0);
			mPullToRefreshLayout.cancelPullUp();
		} else {
			getInfoMore(nextToken);
		}
	}
}
