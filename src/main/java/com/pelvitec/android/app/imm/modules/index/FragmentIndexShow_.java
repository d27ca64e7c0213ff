/*
 * Shows a home screen with a looping banner carousel above a pull-to-refresh grid of blog entries.
 * Each refresh or load-more goes through getUserInfoMore, which asks MMSdkManager for one blog
 * page and for the banner list. BannerListListener turns the banner JSON into BannerInfo objects
 * for initBannerViews, and InfoRefeshListener parses the blog page and keeps the paging token in
 * nextToken. The carousel state (imageViews, pointViews, currentPos) is shared by
 * BannerPageAdapter, BannerPageChangeListener and the handler that advances the page on a timer.
 * initListViews finds every view before calling autoRefresh, because the request callbacks write
 * to those views.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.about.ActivityAbout;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenFragment;
import com.pelvitec.android.core.widget.PullToRefreshLayout;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.core.widget.pullview.PullableScrollView;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.BannerInfo;
import com.pelvitec.android.sdk.imm.beans.BlogChoice;
import com.pelvitec.android.sdk.imm.beans.BlogThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint("NewApi")
public class FragmentIndexShow_ extends SevenFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener,
		ViewTreeObserver.OnWindowFocusChangeListener,
		ViewTreeObserver.OnWindowAttachListener {
	public static final String TAG = "FragmentIndexShow";
	/**
	 * Set once the banners have been built, so later banner responses do not add them again.
	 */
	boolean isRefresh = false;
	private ViewPager mVpBanner;
	private LinearLayout mLlPoints;

	private List<ImageView> imageViews;// 滚动的图片集合
	private List<ImageView> pointViews;// 指示点的图片集合
	private GridView mGridView;
	private TextView mTvLoadon;
	private PullableScrollView mScrollView;
	PullToRefreshLayout mPullToRefreshLayout;
	AdapterOfBlogChoice mAdapter;
	SevenLoadTipsView mSevenLoadTipsView;
	MMSdkManager mIMMSdkManager;
	/**
	 * Message code for the handler's automatic move to the next banner page.
	 */
	private static final int WHAT_CHANGE_PAGE = 1;
	RelativeLayout mRvLoadMore;
	SevenToast mToast;
	HttpHandler<String> mHttpHandler;

	/**
	 * Paging token for the blog list: null after a refresh, then whatever the last response sent
	 * as "next"; "0" stops load-more.
	 */
	String nextToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_show);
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

	/**
	 * Index of the indicator point currently shown as disabled, which marks the visible banner; it
	 * starts at 0 to match the first point.
	 */
	private int currentPos = 0;

	/**
	 * Builds one ImageView and one indicator point per banner, then wires the pager, its page
	 * listener and the first auto-advance. It runs only on the first non-empty banner list.
	 */
	private void initBannerViews(ArrayList<BannerInfo> urlList) {
		//使用xutils加载图片
		ImageOptions imageOptions = new ImageOptions.Builder()
		    .setCrop(true)
		    .setLoadingDrawableId(R.drawable.photo_moren2)
		    .setFailureDrawableId(R.drawable.photo_moren2)
		    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		    .build();
				
		// Banners are built only once per fragment, because every list request also requests the
		// banner list again; without this guard each refresh would add more images and points.
		// With no banner there is nothing to page through, so no pager adapter is set.
		if (!isRefresh && urlList != null && !urlList.isEmpty()) {
			isRefresh = true;
			int ivSize = urlList == null ? 0 : urlList.size();
			for (int i = 0; i < ivSize; i++) {
				BannerInfo bannerInfo = urlList.get(i);
				// 加载轮播的图片
				ImageView imageView = new ImageView(mContext);
				x.image().bind(imageView, bannerInfo.getImgCover(), imageOptions);
				imageViews.add(imageView);

				// 加载指示点的图片
				ImageView pointIV = new ImageView(mContext);
				// Only the first point starts disabled, matching currentPos 0 and the start item
				// size*1000, whose remainder by size is 0.
				if (i == 0) {
					pointIV.setEnabled(false);
				}
				pointIV.setBackgroundResource(R.drawable.pointer_selector);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// LinearLayout margins are in pixels, so the gap between points does not scale
				// with screen density.
				params.leftMargin = 5;
				params.rightMargin = 5;
				mLlPoints.addView(pointIV, params);
				pointViews.add(pointIV);

				// 动态生成单击imageview
				imageView.setOnClickListener(this);
				// The list index becomes the view id so onClick can tell banners apart by their
				// position in urlList.
				imageView.setId(i);
				imageView.setTag(bannerInfo);
			}

			mVpBanner.setAdapter(new BannerPageAdapter());
			// Starting far from zero lets the user swipe backwards too: with 3 banners the pager
			// opens at item 3000, which shows banner 0.
			mVpBanner.setCurrentItem(urlList.size() * 1000);
			mVpBanner.setOnPageChangeListener(new BannerPageChangeListener(
					urlList));
			// The first automatic move comes after 5 seconds; after that the handler repeats every
			// 4 seconds.
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_PAGE, 5000);
		}
	}

	private void initBannerViews() {
	}

	/**
	 * Banner views arrive here with ids 0 to 2, and the tips view with its resource id. A banner's
	 * params string is parsed as JSON and its "intent" field picks the target screen.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		BannerInfo mBannerInfo = (BannerInfo) (v.getTag());
		switch (i) {
		case 0:// 第一张banner
			String banner01Params = mBannerInfo.getParams();
			try {
				// If params is not valid JSON, the exception is printed and the click does
				// nothing.
				JSONObject json = new JSONObject(banner01Params);
				String intent = json.optString("intent");
				// "appinfo" opens the user page for the JSON "id", with an empty nickname.
				if ("appinfo".equals(intent)) {// 跳转到个人空间
					String id = json.optString("id");
					Intent bannerIntent01 = new Intent(mContext,
							ActivityUserInfo.class);
					bannerIntent01.putExtra("UUID", id);
					bannerIntent01.putExtra("nickname", "");
					startActivity(bannerIntent01);
				} else if ("browse".equals(intent)) {// 内置关于页
					String url = json.optString("url");
					Intent urlIntent = new Intent(mContext, ActivityAbout.class);
					urlIntent.putExtra("url", url);
					// Only the first banner adds from=index to the about screen; the second and
					// third pass just the url.
					urlIntent.putExtra("from", "index");
					startActivity(urlIntent);
				} else {// 默认系统浏览器打开
					// Any other intent value opens the "url" with a plain VIEW intent, leaving the
					// choice of app to the system.
					Intent webIntent = new Intent();
					String url = json.optString("url");
					webIntent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					webIntent.setData(content_url);
					startActivity(webIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Same dispatch as the first banner, reading its own BannerInfo params.
		case 1:// 第二张banner
			String banner02Params = mBannerInfo.getParams();
			try {
				JSONObject banner02Json = new JSONObject(banner02Params);
				String intent = banner02Json.optString("intent");
				if ("appinfo".equals(intent)) {
					String id = banner02Json.optString("id");
					Intent bannerIntent01 = new Intent(mContext,
							ActivityUserInfo.class);
					bannerIntent01.putExtra("UUID", id);
					bannerIntent01.putExtra("nickname", "");
					startActivity(bannerIntent01);
				} else if ("browse".equals(intent)) {
					String url = banner02Json.optString("url");
					Intent urlIntent = new Intent(mContext, ActivityAbout.class);
					urlIntent.putExtra("url", url);
					startActivity(urlIntent);
				} else {
					Intent webIntent = new Intent();
					String url = banner02Json.optString("url");
					webIntent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					webIntent.setData(content_url);
					startActivity(webIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:// 第三张banner
			String banner03Params = mBannerInfo.getParams();
			try {
				JSONObject banner03Json = new JSONObject(banner03Params);
				String intent = banner03Json.optString("intent");
				if ("appinfo".equals(intent)) {
					String id = banner03Json.optString("id");
					Intent bannerIntent01 = new Intent(mContext,
							ActivityUserInfo.class);
					bannerIntent01.putExtra("UUID", id);
					bannerIntent01.putExtra("nickname", "");
					startActivity(bannerIntent01);
				} else if ("browse".equals(intent)) {
					String url = banner03Json.optString("url");
					Intent urlIntent = new Intent(mContext, ActivityAbout.class);
					urlIntent.putExtra("url", url);
					startActivity(urlIntent);
				} else {
					Intent webIntent = new Intent();
					String url = banner03Json.optString("url");
					webIntent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					webIntent.setData(content_url);
					startActivity(webIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.view_load:
			// A tap on the tips view reloads only while it is showing an error.
			if (mSevenLoadTipsView.isError()) {
				getUserInfoRefresh();
			}
		default:
			break;
		}

	}

	private void initTipsViews() {
		// The tips view starts in loading mode, so the screen shows progress before the first
		// response.
		mToast = new SevenToast(getActivity());
		mSevenLoadTipsView = (SevenLoadTipsView) getView().findViewById(
				R.id.view_load);
		mSevenLoadTipsView.showLoadingView();
		mSevenLoadTipsView.showText("信息获取中...");
		mRvLoadMore = (RelativeLayout) getView().findViewById(
				R.id.loadmore_view);
	}

	private void initListViews() {
		// Both lists are created before autoRefresh, because the banner callback appends to them.
		imageViews = new ArrayList<ImageView>();
		pointViews = new ArrayList<ImageView>();

		mVpBanner = (ViewPager) getView().findViewById(R.id.vp_banner);
		mLlPoints = (LinearLayout) getView().findViewById(R.id.ll_points);
		mAdapter = new AdapterOfBlogChoice(getActivity());
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);

		mPullToRefreshLayout.setOnRefreshListener(this);
		mTvLoadon = (TextView) getView().findViewById(R.id.tv_loadon);
		mGridView = (GridView) getView().findViewById(R.id.gridview);
		mScrollView = (PullableScrollView) getView().findViewById(
				R.id.content_view);

		mGridView.setAdapter(mAdapter);

		// Called only after the adapter and the refresh listener are in place.
		mPullToRefreshLayout.autoRefresh();

		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Ends both the refresh and the load-more animations and hides the tips view, whichever kind
	 * of request just finished.
	 */
	private void onDone(String tips) {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.refreshFinish(0);
			mPullToRefreshLayout.loadmoreFinish(0);
		}
		if (mSevenLoadTipsView != null) {
			mSevenLoadTipsView.hide();
		}
		if (!isloadMore) {

			mScrollView.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

	}

	/**
	 * Keeps the indicator points in step with the pager and pauses auto-advance while the user
	 * drags.
	 */
	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
		private boolean isDragging = false;

		ArrayList<BannerInfo> urlList;

		/**
		 * 构造方法
		 * 
		 * @param urlList
		 */
		public BannerPageChangeListener(ArrayList<BannerInfo> urlList) {

			this.urlList = urlList;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Pager positions are folded onto banner indexes: with 3 banners, position 3001 gives
			// index 1.
			int newCurrentPos = position % urlList.size();

			// Re-enables the old point before disabling the new one, so exactly one point shows as
			// current.
			pointViews.get(currentPos).setEnabled(true);
			pointViews.get(newCurrentPos).setEnabled(false);
			currentPos = newCurrentPos;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// Drops the pending auto-advance so the timer does not move the page while the
				// user's finger is on it.
				handler.removeMessages(WHAT_CHANGE_PAGE);
				isDragging = true;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING && isDragging) {
				isDragging = false;
				handler.sendEmptyMessageDelayed(WHAT_CHANGE_PAGE, 4000);
			}
		}
	}

	/**
	 * Pretends the pager holds Integer.MAX_VALUE pages and maps each one onto the few banner
	 * ImageViews, which makes the carousel loop.
	 */
	private class BannerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The adapter is set only after imageViews is filled, so the size is never zero here;
			// with 3 images, position 3002 maps to index 2.
			int index = position % imageViews.size()
					% imageViews.size();
			if (index < 0) {
				index = index + imageViews.size();
			}
			ImageView imageView = imageViews.get(index);

			// The same ImageView serves many positions, so it is detached from its current parent
			// before being added to this container; adding a view that still has a parent would
			// throw.
			ViewParent vp = imageView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageView);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

	/**
	 * Each WHAT_CHANGE_PAGE message moves the pager one item forward with animation and queues the
	 * next move, so the loop continues until messages are removed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_CHANGE_PAGE:
				mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1, true);
				sendEmptyMessageDelayed(WHAT_CHANGE_PAGE, 4000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A refresh clears the paging token so the request starts again from the first page.
	 */
	private void getUserInfoRefresh() {
		nextToken = null;
		getUserInfoMore(nextToken);
	}

	/**
	 * True while the latest request came from a pull-up load-more rather than a refresh.
	 */
	boolean isloadMore = false;

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		isloadMore = false;
		getUserInfoRefresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		isloadMore = true;
		// A token of "0" means there are no more pages: the load-more animation ends and pull-up
		// is cancelled without a request.
		if ("0".equals(nextToken)) {
			mPullToRefreshLayout.loadmoreFinish(0);
			mPullToRefreshLayout.cancelPullUp();
		} else {
			getUserInfoMore(nextToken);
		}
	}

	private void getUserInfoMore(String next) {
		// A running request held in mHttpHandler is cancelled before a new one starts; finished,
		// failed or cancelled handlers are left alone.
		if (mHttpHandler != null
				&& mHttpHandler.getState() != HttpHandler.State.FAILURE
				&& mHttpHandler.getState() != HttpHandler.State.SUCCESS
				&& mHttpHandler.getState() != HttpHandler.State.CANCELLED) {
			mHttpHandler.cancel();
		}
		// Every refresh and every load-more also requests the banner list again, which is why
		// initBannerViews is guarded by isRefresh.
		mIMMSdkManager.getBlogChoiceList(next, new InfoRefeshListener());
		mIMMSdkManager.getBannerList("YOUR_BANNER_APP_ID",
				"android", new BannerListListener());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {

		// Opens the author's user page for the tapped grid item, passing its uuid and nickname.
		if (parent.getAdapter() instanceof AdapterOfBlogChoice) {
			Intent intent = new Intent(mContext, ActivityUserInfo.class);
			BlogThread info = mAdapter.getItem(position);
			intent.putExtra("UUID", info.getAuthor().getUuid());
			intent.putExtra("nickname", info.getAuthor().getNickName());
			startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes queued auto-advance messages so the handler stops touching the pager after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Parses the banner response into BannerInfo objects (appId, imgCover, params) and hands them
	 * to initBannerViews; failures are ignored.
	 */
	class BannerListListener extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {

				JSONObject json = new JSONObject(result);
				json.optString("status");

				// getJSONArray throws when "list" is missing, so such a response is caught below
				// and builds no banners.
				JSONArray jsonArray = json.getJSONArray("list");
				int count = jsonArray == null ? 0 : jsonArray.length();
				ArrayList<BannerInfo> mList = new ArrayList<BannerInfo>();
				mList.clear();
				for (int i = 0; i < count; i++) {

					JSONObject obj = jsonArray.getJSONObject(i);
					BannerInfo info = new BannerInfo();
					String appId = obj.optString("appId");
					String imgCover = obj.optString("imgCover");
					String params = obj.optString("params");
					info.setImgCover(imgCover);
					info.setAppId(appId);
					info.setParams(params);
					mList.add(info);
				}
				initBannerViews(mList);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onWindowAttached() {
		Toast.makeText(mContext, "进来了", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWindowDetached() {
		Toast.makeText(mContext, "进来了", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handles the blog-list request: loading state on start, a network message on failure, and
	 * parsing and paging on success.
	 */
	private class InfoRefeshListener extends RequestCallBack<String> {

		@Override
		public void onStart() {
			// The loading view is shown only when the grid has nothing to show yet, so a load-more
			// keeps the current items visible.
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
		public void onSuccess(ResponseInfo<String> response) {
			String result = response.result;
			JSONObject json;
			try {
				json = new JSONObject(result);
				int status = json.getInt("status");
				json.getString("message");
				// A status other than 200 only shows a toast; parsing continues and nextToken is
				// still updated.
				if (200 != status) {
					mToast.showFailMsg("信息获取失败！");
				}
				String imgHost = json.optString("imghost", "");

				JSONArray jsonArray = json.optJSONArray("list");

				int count = jsonArray == null ? 0 : jsonArray.length();
				List<BlogChoice> list = new ArrayList<BlogChoice>();

				for (int i = 0; i < count; i++) {
					JSONObject mJsonObject = jsonArray.getJSONObject(i);
					long eventCreateTime = mJsonObject.optLong("createTime");

					JSONObject mJsonObjectAuthor = mJsonObject
							.optJSONObject("author");
					String id = mJsonObject.optString("uuid");
					String attachmentShow = mJsonObject
							.optString("attachmentShow");
					BlogChoice info = new BlogChoice();
					info.setEventId(id);

					info.setUrl(imgHost + attachmentShow);

					int hitTimes = mJsonObject.optInt("hitTimes");
					info.setHitTimes(hitTimes);
					long createTime = mJsonObject.optLong("createTime");
					info.setCreateTime(createTime);
					int payHitTimes = mJsonObject.optInt("payHitTimes");

					info.setEventCreateTime(eventCreateTime);
					info.setPayHitTimes(payHitTimes);
					if (mJsonObjectAuthor != null) {
						String userNickName = mJsonObjectAuthor.optString(
								"nickName", "");
						String avatarIconThumbUri = mJsonObjectAuthor
								.optString("avatarIconThumbUri", "");
						String userUUId = mJsonObjectAuthor
								.optString("uuid", "");
						int authorHitTimes = mJsonObjectAuthor
								.optInt("hitTimes");
						// An item whose author object has no uuid is skipped; an item with no
						// author object at all is kept without author fields.
						if (TextUtils.isEmpty(userUUId)) {
							continue;
						}

						avatarIconThumbUri = imgHost + avatarIconThumbUri;

						info.setAuthorUUid(userUUId);
						info.setAuthorNickName(userNickName);
						info.setAuthorUri(avatarIconThumbUri);
						info.setAuthorHitTimes(authorHitTimes);

					}
					list.add(info);
				}

				// Checked before nextToken is overwritten, so this is true only for a first-page
				// response (token null) or when the previous token was "0", and it scrolls the
				// content back to the top.
				if ("0".equals(nextToken)
						|| TextUtils.isEmpty(nextToken)) {

					mScrollView.post(new Runnable() {

						@Override
						public void run() {

							mScrollView.fullScroll(View.FOCUS_UP);
							mScrollView.scrollTo(10, 10);
						}
					});
				}
				// The new token comes from "next"; it decides what the next onLoadMore sends, or
				// whether it stops at "0".
				nextToken = json.optString("next");

			} catch (JSONException e) {
				e.printStackTrace();
				mToast.showFailMsg("信息获取失败！");
			}
			// Runs after both normal parsing and a JSON error, so the refresh and load-more
			// animations always end.
			onDone("数据加载完毕！");
		}

		@Override
		public void onCancelled() {
			// A cancelled request only changes the tips text and does not call onDone.
			if (mSevenLoadTipsView != null) {
				mSevenLoadTipsView.showText("信息获取取消！");
			}
		}
	}

}
