/*
 * Home screen with two swipeable pages, show and rank, switched by swiping or by a pair of radio
 * buttons that stay in step with the pager. onCreate builds the fragments and ViewPager first. It
 * then derives a cursor width from the screen width and page count, wires the radio buttons, and
 * only afterwards creates the SDK manager, adapter and stored user info. The search icon opens
 * user search for a logged-in user and the login screen otherwise.
 */
package com.pelvitec.android.app.imm.modules.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.event.AdapterOfUserJob;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenFragmentActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityIndexHome extends SevenFragmentActivity implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener{
	RadioGroup mRadioGroup;
	RadioButton mBtnShow;
	RadioButton mBtnRank;
	TextView mTvShaixuan;
	ViewPager mViewPager;
	List<Fragment> listFragments;
	AdapterOfUserJob mAdapter ;
	MMSdkManager mImmSdkManager ;
	UserXmlInfo mUserXmlInfo;
	/** 滑动图片 */
	int mImgCursorWidth;
	/** 当前页卡编号 */
	int mCurrentIndex = 0;
	 private ImageView mIvSearch;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_home);
		// The search click reads mUserXmlInfo, but it can only arrive after onCreate returns, by
		// which time initDates has set it.
		initViews();
		initController();
		initDates();
	}
	private void initDates() {
		mUserXmlInfo = new UserXmlInfo(this);
		
	}
	private void initController() {
		mImmSdkManager = MMSdkManager.getInstance(getApplicationContext());
		mAdapter = new AdapterOfUserJob(getApplicationContext()) ;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		onRefreshView();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab moves the pager to its page. The filter text is shown only on the rank page,
		// and INVISIBLE keeps its space in the layout so the bar does not shift.
		switch (checkedId) {
		case R.id.btn_show:
			mViewPager.setCurrentItem(0);
			mTvShaixuan.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_rank:
			mTvShaixuan.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	private void onRefreshView() {
		// The offset is the cursor width times the page index; on a 1080 px screen the rank page
		// gives 540 × 1 = 540 px. Start and end are equal, so the cursor is placed rather than
		// slid.
		TranslateAnimation animation = new TranslateAnimation(mImgCursorWidth
				* mCurrentIndex, mImgCursorWidth * mCurrentIndex, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true); // True:图片停在动画结束位置
	}
	private void initViews() {
		// The pager must exist before the nav buttons are wired, because the performClick in
		// initNavViews moves it at once. The fragment list must exist before initCursorViews
		// divides by its size.
		initFragmentViews() ;
		initCursorViews();
		initNavViews();
	}


	private void initNavViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.group);
		mBtnShow = (RadioButton) findViewById(R.id.btn_show);
		mBtnRank = (RadioButton) findViewById(R.id.btn_rank);
		mRadioGroup.setOnCheckedChangeListener(this);
		mIvSearch = (ImageView) findViewById(R.id.iv_index_search);
		mTvShaixuan = (TextView) findViewById(R.id.tv_index_shaixuan);
		
		// Clicking the show button checks it, which fires onCheckedChanged now that the listener
		// is attached. The screen therefore starts on page 0 with the filter text hidden.
		findViewById(R.id.btn_show).performClick();
		mIvSearch.setOnClickListener(this);
	}
	private void initCursorViews() {
		// 计算图片的宽度
		int length = listFragments == null ? 0 : listFragments.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// With two pages on a 1080 px wide screen, each cursor slot is 540 px. The page count is
		// the divisor, so the fragments must be registered first.
		mImgCursorWidth = screenW/length;
	}
	private void initFragmentViews(){
		listFragments = new ArrayList<Fragment>();
		FragmentIndexShow fShow = new FragmentIndexShow();
		FragmentIndexRank fRank = new FragmentIndexRank();
		listFragments.add(fShow);
		listFragments.add(fRank);
		// Page number
		int length = listFragments == null ? 0 : listFragments.size();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit equal to the page count keeps both fragments alive while the other page is
		// shown, instead of recreating them.
		mViewPager.setOffscreenPageLimit(length);
		mViewPager.setAdapter(new AdapterFragments(getSupportFragmentManager(),listFragments));
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new SevenOnPageChangeListener());
	}
	public class SevenOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int index, float positionOffset,
				int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int index) {
			// Checking the matching radio button also runs onCheckedChanged, so a swipe updates
			// the filter text's visibility just as a tap does.
			if (index == 0) {
				mBtnShow.setChecked(true);
			}
			if (1 == index) {
				mBtnRank.setChecked(true);
			}
			// The current index is remembered so that onRefreshView, run on each resume, computes
			// the cursor offset for this page.
			mCurrentIndex = index;
			TranslateAnimation animation = new TranslateAnimation(mImgCursorWidth
					* mCurrentIndex, mImgCursorWidth * mCurrentIndex, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true); // True:图片停在动画结束位置
		}
		@Override
		public void onPageScrollStateChanged(int index) {
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_index_search:
			// Searching needs a logged-in user; without one only the login screen opens, and the
			// search is not resumed afterwards.
			if (!mUserXmlInfo.isLogin()) {
				go2Login();
			}else {
				Intent intent = new Intent(this, ActivitySearchUser.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	private void go2Login() {
        Intent mIntent = new Intent(this, ActivityLogin.class);
        startActivity(mIntent);
	}
}
