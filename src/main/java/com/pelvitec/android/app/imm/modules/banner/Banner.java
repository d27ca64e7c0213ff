/*
 * Builds a banner header: a gallery of BannerInfo images that moves forward one slot every three
 * seconds, plus a tips area whose text and spinner follow a State. UIHandler drives the
 * auto-scroll by sending the same delayed message again after each move. onResume restarts that
 * loop and onStop cancels it. Tapping a banner parses its params JSON and opens a user profile, an
 * in-app web page or the system browser.
 */
package com.pelvitec.android.app.imm.modules.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.about.ActivityAbout;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.sdk.imm.beans.BannerInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Banner implements AdapterView.OnItemClickListener {
	
	/**
	 * Delay between automatic moves, in milliseconds.
	 */
	private static final int GALLERY_INTERVAL = 3 * 1000;
	
	/**
	 * Message code for one automatic move; it only has to be distinct within UIHandler.
	 */
	private static final int GALLERY_MOVE_MESSAGE = 3 * 1000;
	
    
	/**
	 * Starts as Idle, so the constructor's setState(State.Idle) matches it and changes no view.
	 * The tips area keeps its layout visibility until another state is set.
	 */
	private State mState = State.Idle;
	/**
	 * 
	 * @Description 界面相关状态描述
	 */
	public static enum State {
		Idle, TheEnd, Loading, Normal
	}
	
	private Handler mHandler = new UIHandler();
	
	Context mContext;
	private View mView;
	private View mViewTips;
	private TextView mLoadingText;
	private ProgressBar mProgressBar;
	private BannerGallery mGallery;
	private BannerAdapter mBannerAdapter;
	
	public Banner(Context context) {

		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.sns_header_banner, null);
		
		mViewTips = mView.findViewById(R.id.view_tips);
		mLoadingText = (TextView) mView.findViewById(R.id.txt_loading);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_load);
		mGallery = (BannerGallery) mView.findViewById(R.id.gallery_banner);
		
		mBannerAdapter = new BannerAdapter(context);

		// 设置回调
		mGallery.setOnItemClickListener(this);

		// 设置状态
		setState(State.Idle);

	}

	/**
	 * 设置状态
	 * 
	 * @param status
	 */
	public void setState(final State status) {
		// Views are touched only when the state really changes. Idle and TheEnd fall to the
		// default branch, which hides the tips with INVISIBLE, so they still take up their space.
		if (mState != status) {
			mState = status;
			switch (status) {
			case Loading:
				mViewTips.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mLoadingText.setText("正在加载...");
				break;
			case Normal:

				mViewTips.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mLoadingText.setText("点击再次加載");
				break;
			default:
				mViewTips.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	public void onResume() {

		// Removing first leaves a single pending move, so repeated onResume calls don't speed up
		// the scroll.
		mHandler.removeMessages(GALLERY_MOVE_MESSAGE);
		mHandler.sendEmptyMessageDelayed(GALLERY_MOVE_MESSAGE, GALLERY_INTERVAL);
	}

	public void onStop() {

		mHandler.removeMessages(GALLERY_MOVE_MESSAGE);
	}
	
	public View getView() {
		return mView;
	}

	public void setViewBanner(View mView) {
		this.mView = mView;
	}

	public BannerGallery getmGallery() {
		return mGallery;
	}

	public void setmGallery(BannerGallery mGallery) {
		this.mGallery = mGallery;
	}
	
	public void showView(List<BannerInfo> list) {
		
		mBannerAdapter.setList(list);
		mGallery.setAdapter(mBannerAdapter);
		mHandler.sendEmptyMessageDelayed(GALLERY_MOVE_MESSAGE, GALLERY_INTERVAL);
	}
	

	private void moveGallery() {
		
		if (mGallery != null) {
			
			// The position only grows. BannerAdapter reports Integer.MAX_VALUE items and wraps
			// each position by the list size, so going from 4 to 5 on a list of 3 shows item 2.
			int posistion = mGallery.getSelectedItemPosition();
			posistion++;
			mGallery.setSelection(posistion);
		}
	}

	@SuppressLint("HandlerLeak")
	public class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			final int what = msg.what;

			super.handleMessage(msg);
			switch (what) {
			case GALLERY_MOVE_MESSAGE:

				// Remove, move, then send again, so exactly one move is pending and one happens
				// per interval.
				mHandler.removeMessages(GALLERY_MOVE_MESSAGE);
				moveGallery();
				mHandler.sendEmptyMessageDelayed(GALLERY_MOVE_MESSAGE, GALLERY_INTERVAL);
				break;

			default:
				break;
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (parent instanceof BannerGallery) {
			
			// The position is wrapped by the adapter, so it can be larger than the list.
			BannerInfo mBannerInfo = mBannerAdapter.getItem(position);
			if (mBannerInfo != null) {

				String param = mBannerInfo.getParams();
				if (!TextUtils.isEmpty(param)) {
					try {

						JSONObject json = new JSONObject(param);

						// The "intent" value picks the target. Any value other than the APPINFO
						// and WEB ones goes to the browser branch with the "url" value.
						String type = json.optString("intent");

						if (BannerInfo.Type.APPINFO.getValue().equals(type)) {
							String idinfo = json.optString("id");

							Intent mIntentInfo = new Intent(mContext, ActivityUserInfo.class);
							mIntentInfo.putExtra("UUID", idinfo);

							mContext.startActivity(mIntentInfo);
						} else if (BannerInfo.Type.WEB.getValue().equals(type)) {

							String url = json.optString("url");
							openWebKit(url);

						} else {
							String url = json.optString("url");
							openBrowser(url);
						}

					} catch (JSONException e) {
						// Malformed params are only logged, and the tap opens nothing.
						e.printStackTrace();
					}
				}

			}
		}
	}
	
	private void openBrowser(final String url) {

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			
			mContext.startActivity(intent);
		} catch (Exception e) {
			// Reached when starting the view intent throws, for example when no installed app
			// handles the URI.
			Toast.makeText(mContext, "无法打开浏览器！", Toast.LENGTH_SHORT).show();
		}
	} 
	
	
	private void openWebKit(final String url) {

		Intent urlIntent = new Intent(mContext, ActivityAbout.class);
		urlIntent.putExtra("url", url);
		urlIntent.putExtra("from", "index");
		mContext.startActivity(urlIntent);
	}
}
