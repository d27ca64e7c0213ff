/*
 * Shows a pull-to-refresh, paged grid of users fetched through MMSdkManager, with a drop-down
 * popup that filters the list by job or by city. A pull-to-refresh, a filter choice and the
 * footer's load-more all go through getInfoMore. It cancels any earlier list request and hands the
 * reply to InfoRefeshListener, which parses the JSON, replaces or appends to AdapterOfUserInfo,
 * and stores the server's next-page token in mNextToken. Every page request reads the filters in
 * mProfession and mCityCode, so paging keeps a filter until a pull-to-refresh clears both. The
 * popup's job grid is filled by UserJobListListener, a city comes back from LocationActivity, and
 * tapping a user opens ActivityUserInfo.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnerel.android.core.widget.gridview.AndroidGridViewWithHeaderAndFooter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.app.imm.modules.event.AdapterOfUserJob;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenFragment;
import com.pelvitec.android.core.utils.location.LocationActivity;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.UserInfo;
import com.pelvitec.android.sdk.imm.beans.UserJob;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndexRank extends SevenFragment implements SwipeRefreshLayout.OnRefreshListener,
		LoadingFooter.OnLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {

	SwipeRefreshLayout mSwipeRefreshLayout;
	AndroidGridViewWithHeaderAndFooter mGridView;

	LoadingFooter mLoadingFooter;

	AdapterOfUserInfo mAdapter;

	/**
	 * Paging state read by onLoad and InfoRefeshListener: null or empty asks for the first page,
	 * "0" marks the last page, and any other value is sent to fetch the next page.
	 */
	String mNextToken;

	MMSdkManager mIMMSdkManager;

	/**
	 * The list request in flight, kept so getInfoMore can cancel it before starting another.
	 */
	HttpHandler<String> mHttpHandler;

	SevenToast mToast;
	private TextView mTvShaixuan;

	// 筛选
	TextView mTextViewChoice;
	PopupWindow mPopupWindow;
	GridView mPwdGridView;
	AdapterOfUserJob mUserJobAdapter;
	TextView tvAddress;
	TextView tvAll;

	/**
	 * Re-created on every resume, so meUserId and the login check in onClick follow the current
	 * stored user.
	 */
	private UserXmlInfo mUserXmlInfo;
	private String meUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_rank);
	}

	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		// Re-reading here picks up a login or logout that happened while another screen was
		// showing.
		mUserXmlInfo = new UserXmlInfo(mContext);
		meUserId = mUserXmlInfo.getUserId();
		// Refreshes only when the adapter exists and holds no users, so returning to a filled list
		// keeps its rows and scroll position.
		if (mAdapter != null ? mAdapter.isEmpty() : false) {
			getInfoRefresh();
		}
	}

	@Override
	protected void onFragmentStop() {
		super.onFragmentStop();
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		// Filtering needs a logged-in user; otherwise the login screen opens and the popup is not
		// touched.
		case R.id.tv_index_shaixuan:// 筛选
			if (!mUserXmlInfo.isLogin()) {
				go2Login();
				return;
			}
			// The same button both opens and closes the popup.
			if (isPopWindowShown())
				hidePopupWindow();
			else
				showPopWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void initController() {
		// Must run before initPopView, which uses this manager to request the job list.
		mIMMSdkManager = MMSdkManager.getInstance(getActivity());
	}

	@Override
	public void initViews() {
		// Order matters: the footer must exist before initListViews adds it to the grid, and
		// initListViews creates mUserJobAdapter before initPopView attaches it to the popup grid.
		initTitleViews();
		initTipsViews();
		initFooterView();
		initListViews();
		initPopView();
	}

	private void initTitleViews() {
		// Looked up in the activity rather than the fragment view, so the hosting activity's
		// layout must contain this id; the popup drops down below it.
		mTextViewChoice = (TextView) getActivity().findViewById(R.id.tv_index_shaixuan);
	}

	@Override
	protected void setListener() {
		// Needs the views built in initViews, since both the footer and the grid are created
		// there.
		mLoadingFooter.setOnLoadListener(this);
		mGridView.setOnItemClickListener(this);
		// The filter button is found in the activity layout, not the fragment view. It is the same
		// view as mTextViewChoice.
		mTvShaixuan = (TextView) getActivity().findViewById(R.id.tv_index_shaixuan);
		mTvShaixuan.setOnClickListener(this);
	}

	private void initTipsViews() {
		mToast = new SevenToast(getActivity());
	}

	private void initFooterView() {
		mLoadingFooter = new LoadingFooter(getActivity());
		mLoadingFooter.setState(LoadingFooter.State.Idle);
	}

	private void initListViews() {

		mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		mAdapter = new AdapterOfUserInfo(getActivity());
		mGridView = (AndroidGridViewWithHeaderAndFooter) getView().findViewById(R.id.listView);

		// The footer is added before setAdapter, the order header/footer grid views usually
		// expect.
		mGridView.addFooterView(mLoadingFooter.getView());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mUserJobAdapter = new AdapterOfUserJob(mContext); // 职业列表adapter
	}

	/** The job (profession) and city filters in force; empty for none. */
	private String mProfession = "";
	private String mCityCode = "";

	/**
	 * Cancels the previous paged request, so only one refresh, filter or load-more callback
	 * updates the list at a time. Every page is asked with the filters in force.
	 */
	private void getInfoMore(String uuid) {
		if (mHttpHandler != null)
			mHttpHandler.cancel();
		// The listener is given the token it asked with, so it knows whether the reply replaces
		// the list or extends it.
		mHttpHandler = this.mIMMSdkManager.getUserList(uuid, mProfession, meUserId, meUserId,
				mCityCode, new InfoRefeshListener(uuid));
	}

	/** Shows the first page of the users with this job and in this city ("" for any). */
	private void filter(String profession, String cityCode) {
		mProfession = profession;
		mCityCode = cityCode;
		// Setting the adapter again before the refresh starts showing the new filtered result.
		mGridView.setAdapter(mAdapter);
		getInfoRefresh();
		// Closes the popup once the request is sent, for both a job tap and a chosen city.
		mPopupWindow.dismiss();
	}

	private void getInfoRefresh() {
		// A null token makes InfoRefeshListener treat the reply as a first page, which replaces
		// the list instead of appending to it.
		mNextToken = null;
		getInfoMore(mNextToken);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the user grid and the popup's job grid report here; the parent type tells them
		// apart.
		if (parent instanceof AndroidGridViewWithHeaderAndFooter) {
			Intent intent = new Intent(mContext, ActivityUserInfo.class);
			// The position indexes the user adapter directly, and the chosen user's uuid goes to
			// ActivityUserInfo under the "UUID" extra.
			intent.putExtra("UUID", mAdapter.getItem(position).getUuid());
			startActivity(intent);
		}
		// 职业列表
		if (parent.getAdapter() instanceof AdapterOfUserJob) {
			UserJob job = mUserJobAdapter.getItem(position);
			TextView tv = (TextView) view.findViewById(R.id.tv_job);
			String itemId = (String) tv.getTag(R.id.tag_search_job);
			// The checked id comes from the tag stored on the row's text view, and redrawing the
			// adapter moves the highlight to this row.
			mUserJobAdapter.setCheckId(itemId);
			mUserJobAdapter.notifyDataSetChanged();
			String profession = job.getUuid();
			tv.setSelected(true);// selector
			// A job filter clears any city filter; each request carries a single filter.
			filter(profession, "");
		}
	}

	class UserJobListListener extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				JSONObject mObj = new JSONObject(result);
				// getJSONArray throws when "list" is missing, which lands in the catch and leaves
				// the job grid as it was.
				JSONArray mArray = mObj.getJSONArray("list");
				int count = null == mArray ? 0 : mArray.length();
				List<UserJob> mList = new ArrayList<UserJob>();
				UserJob job;
				JSONObject mJobj;
				String nameCN;
				String nameEN;
				String uuid;
				for (int i = 0; i < count; i++) {
					job = new UserJob();
					mJobj = mArray.getJSONObject(i);// 取得当前对象 i
					nameCN = mJobj.optString("nameCN");
					job.setNameCN(nameCN);
					nameEN = mJobj.optString("nameEN");
					job.setNameEN(nameEN);
					uuid = mJobj.optString("uuid");
					job.setUuid(uuid);
					mList.add(job);
				}
				// Replaces the whole job list, so a repeated request never duplicates entries.
				mUserJobAdapter.resetList(mList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// ==============================【弹出pop】================================
	/** 初始化弹出框 */
	@SuppressLint("ClickableViewAccessibility")
	private void initPopView() {

		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.pwd_indexrank_filtrate, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		mPwdGridView = (GridView) view.findViewById(R.id.gv_filtrate);
		mPwdGridView.setAdapter(mUserJobAdapter);
		mPwdGridView.setOnItemClickListener(this);
		String parentId = "a3a37f0d314e48b5a75a1ff03911a7e9";
		// The job list arrives asynchronously; the popup can open before it is filled and shows
		// the jobs once resetList runs.
		mIMMSdkManager.getUserJobList(parentId, new UserJobListListener());
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true); // 设置Touch事件
		mPopupWindow.setFocusable(true); // 设置焦点
		mPopupWindow.setOutsideTouchable(true);// 设置外部可以Touch事件
		// 设置背景,否则无法dismiss
		Drawable d = getResources().getDrawable(R.color.transparent);
		mPopupWindow.setBackgroundDrawable(d);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE reaches this interceptor because the window is outside-touchable
				// with a background set.
				final int action = event.getAction();
				if (action == MotionEvent.ACTION_OUTSIDE) {
					hidePopupWindow();
				}
				// Returning false lets the popup go on handling the touch as usual.
				return false;
			}
		});
		tvAddress = (TextView) view.findViewById(R.id.tv_choose);
		tvAll = (TextView) view.findViewById(R.id.tv_all);
		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 3 is the one onActivityResult checks to read the chosen city.
				startActivityForResult(new Intent(mContext, LocationActivity.class), 3);
			}
		});
		LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_pwd);
		mLinearLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the press, not the release, closes the popup, and the key is not consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					hidePopupWindow();
				}
				return false;
			}
		});
	}

	private void hidePopupWindow() {
		if (isPopWindowShown()) {
			mPopupWindow.dismiss();
		}
	}

	private boolean isPopWindowShown() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				return true;
			}
		}
		return false;
	}

	protected void showPopWindow() {
		mPopupWindow.showAsDropDown(mTextViewChoice);
	}

	@SuppressLint("RtlHardcoded")
	private void showPwd() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.pwd_indexrank_filtrate, null);
		LinearLayout ll_pwd = (LinearLayout) getActivity().findViewById(R.id.ll_index_pwd);

		mPwdGridView = (GridView) view.findViewById(R.id.gv_filtrate);
		mPwdGridView.setAdapter(mUserJobAdapter);
		mPwdGridView.setOnItemClickListener(this);
		String parentId = "a3a37f0d314e48b5a75a1ff03911a7e9";
		mIMMSdkManager.getUserJobList(parentId, new UserJobListListener());
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		mPopupWindow.showAsDropDown(mTvShaixuan);

		tvAddress = (TextView) view.findViewById(R.id.tv_choose);
		tvAll = (TextView) view.findViewById(R.id.tv_all);

		tvAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, LocationActivity.class), 3);
			}

		});
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_pwd);
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// 同城、全国
		case 3:

			// Only RESULT_CITY with a non-empty address applies the city filter. The city code
			// is sent in place of the job filter.
			if (resultCode == LocationActivity.RESULT_CITY) {
				// Reading extras assumes data is non-null whenever the result code is RESULT_CITY.
				String addressDetails = data.getStringExtra("EVENT_ADDRESS");
				String cityCode = data.getStringExtra("EVENT_CODE");
				if (!TextUtils.isEmpty(addressDetails)) {

					tvAddress.setText(addressDetails);
					// The city button takes the selected look and the "all" button the unselected
					// one, showing that a city filter is now in force.
					tvAddress.setBackgroundResource(R.drawable.tongyong_but13);
					tvAddress.setTextColor(0xffffffff);
					tvAll.setBackgroundResource(R.drawable.tongyong_but11);
					filter("", cityCode);
				}
			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ========================【刷新和加载更多】=====================================
	@Override
	public void onLoad() {
		// Once the server has sent "0" as the next token, no more pages are asked for and the
		// footer just shows the end.
		if ("0".equals(mNextToken)) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
		} else {
			getInfoMore(mNextToken);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always drops both filters and reloads the unfiltered first page.
		mProfession = "";
		mCityCode = "";
		this.getInfoRefresh();
	}

	private class InfoRefeshListener extends RequestCallBack<String> {
		/** Whether the request asked for the first page, which replaces the list. */
		private final boolean mFirstPage;

		public InfoRefeshListener(String token) {
			super();
			// Example: getInfoRefresh passes null, so this is true and the reply replaces the
			// list; a stored token such as "abc" gives false and the reply is appended.
			mFirstPage = TextUtils.isEmpty(token);
		}

		@Override
		public void onStart() {
			if (mSwipeRefreshLayout != null) {
				// Shows the spinner for load-more requests too, not only for pull-to-refresh;
				// onFinish hides it again.
				mSwipeRefreshLayout.setRefreshing(true);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure, cancellation and every success path end in onFinish, so the spinner is
			// always stopped and the footer updated.
			onFinish();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			String result = responseInfo.result;
			if (TextUtils.isEmpty(result)) {
				onFinish();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				String message = json.optString("message");
				// Any status other than 200 leaves the list and the next token as they were.
				if (200 != status) {
					onFinish();
					return;
				}

				String imgHost = json.optString("imghost", "");
				JSONArray jsonArray = json.optJSONArray("list");
				int count = null == jsonArray ? 0 : jsonArray.length();
				List<UserInfo> list = new ArrayList<UserInfo>();
				for (int i = 0; i < count; i++) {
					JSONObject mJsonObject = jsonArray.getJSONObject(i);
					String id = mJsonObject.optString("uuid");
					String iconUri = mJsonObject.optString("avatarIconThumbUri");
					String nickName = mJsonObject.optString("nickName");
					String nickNameShow = mJsonObject.optString("nickNameShow");
					iconUri = new StringBuilder(String.valueOf(imgHost)).append(iconUri).toString();
					String capacityInfo = mJsonObject.optString("capacityInfo");
					// optString returns the text "null" for a JSON null value, so that value is
					// blanked here before display.
					if ("null".equals(capacityInfo)) {
						capacityInfo = "";
					}
					String hitTimes = mJsonObject.optString("hitTimes");
					UserInfo info = new UserInfo();
					info.setUuid(id);
					info.setUriIcon(iconUri);
					info.setNickName(nickNameShow);
					info.setCapacityInfo(capacityInfo);
					info.setHitTimes(hitTimes);
					info.setAvatarIconThumbUri(iconUri);
					list.add(info);
				}
				// The "next" value is both the paging token and the end marker. "0" means there
				// are no more pages, so onLoad and onFinish show TheEnd. A first page replaces the
				// list; a later page is appended to it.
				mNextToken = json.optString("next", "");
				if (mFirstPage)
					mAdapter.resetList(list);
				else
					mAdapter.appendToList(list);
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error the list is left unchanged and the footer returns to its normal
				// state so loading can be retried.
				mLoadingFooter.setState(LoadingFooter.State.Normal);
			}
			onFinish();

		}

		@Override
		public void onCancelled() {
			onFinish();
		}

		public void onFinish() {
			// The footer state follows the stored token: "0" shows the end, anything else lets
			// load-more fire again.
			if ("0".equals(mNextToken)) {
				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			} else
				mLoadingFooter.setState(LoadingFooter.State.Normal);
			if (mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}
	}
}
