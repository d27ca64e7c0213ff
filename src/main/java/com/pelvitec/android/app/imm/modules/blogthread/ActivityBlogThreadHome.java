/*
 * Runs the blog home screen: three fragment pages in a ViewPager, a radio-button tab row, a cursor
 * bar under the tabs, and a title-bar button that drops down a menu for new posts. Pages and tabs
 * stay in step both ways: checking a tab moves the pager, and selecting a page checks its tab and
 * moves the cursor. Login state and the posting quota are read in onResume, so both are fresh each
 * time the screen comes back.
 */
package com.pelvitec.android.app.imm.modules.blogthread;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnerel.android.core.widget.toast.AndroidToast;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.index.AdapterFragments;
import com.pelvitec.android.app.imm.modules.share.ActivityShare;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenFragmentActivity;
import com.pelvitec.android.core.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBlogThreadHome extends SevenFragmentActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	private ImageView mImageBack;
	ImageView mImageBlogPost; 
	private TextView mTextTitle;
	/**
	 * Posting quota read from the "test" preferences; only "1" allows the red-packet photo post,
	 * and "0" is used when nothing is stored.
	 */
	private String frequency;
	RadioGroup mRadioGroup ;
	RadioButton mBtnAll,mBtnSign,mBtnPost;
	
	UserXmlInfo mUserXmlInfo;
	
	ViewPager mViewPager;
	List<Fragment> listFragments;
	/**
	 * Index of the selected page, used to place the cursor.
	 */
	int mCurrentIndex = 0;
	/**
	 * Cursor width in pixels: the screen width divided by the page count.
	 */
	int mImgCursorWidth;
	ImageView  mImgCursor;
	
	AndroidToast mTost;
	PopupWindow mPopupWindow;
	ImageView mImageViewDivide;
	SharedPreferences.Editor editor;
	SpUtil sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_home);
		super.onCreate(savedInstanceState);
		initViews();	
		initListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences mySharedPreferences= getSharedPreferences("test",
				MODE_PRIVATE); 
	    editor = mySharedPreferences.edit();//获取编辑器
	    frequency = mySharedPreferences.getString("frequency", "0");
		// Created here rather than in onCreate, so isLogin reflects a login made on ActivityLogin
		// once the user returns. The all tab, clicked during onCreate before this runs, is the
		// only tab that does not read it.
		mUserXmlInfo = new UserXmlInfo(this);
	}
	@Override
	public void onClick(View view) {
		int resId = view.getId();
		if(R.id.title_bar_rigth1 == resId){
			showPopWindow();
		}
	}
	@SuppressLint("ClickableViewAccessibility")
	private void initPopView(){
		mImageViewDivide= (ImageView)findViewById(R.id.image_divide);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View fillView = inflater.inflate(R.layout.pd_share_issue, null);
	    // Focus on the content and on the popup lets the key listener below receive the back key.
	    fillView.setFocusable(true);
	    fillView.setFocusableInTouchMode(true);
		mPopupWindow = new PopupWindow(fillView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		Drawable bg = getResources().getDrawable(R.color.transparent);
		mPopupWindow.setBackgroundDrawable(bg);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
		          @Override
		          public boolean onTouch(View v, MotionEvent event) {
		              // Outside touches hide the menu; returning false in both branches leaves
		              // each event to the popup's normal handling.
		              if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
		            	  hidePopupWindow();
		                  return false;
		              }
		              return false;
		          }
	      });
		ImageView packet = (ImageView)fillView.findViewById(R.id.iv_packet_pic);
		ImageView common = (ImageView)fillView.findViewById(R.id.iv_common_pic);
		
		LinearLayout mLinearLayout = (LinearLayout)fillView.findViewById(R.id.layout_pop);
		mLinearLayout.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		                // Back pressed while the menu is open hides it, and returning false lets
		                // the key reach other handlers.
		                if (event.getAction() == KeyEvent.ACTION_DOWN &&  
		                        keyCode == KeyEvent.KEYCODE_BACK) {
		                	hidePopupWindow();
		                	return false;
		                }
		                return false;
		            }
		        });
		packet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-out users go to login first; logged-in users may post a charged photo
				// only when the quota value is "1", otherwise a hint says a normal post must come
				// first.
				if (!mUserXmlInfo.isLogin()) {
					go2Login();
				} else {
					if("1".equals(frequency)){
						Intent intent = new Intent(ActivityBlogThreadHome.this,ActivityShare.class);
						intent.putExtra("COST", "charge");
						startActivity(intent);
						hidePopupWindow();
					}else{
						mTost.showHappyMsg("您需要发布普通动态，才有机会发布一次红包照片哦");
					}
				}
							
			}
		});
		common.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A free post needs only a login; the COST extra is "free" here and "charge" for
				// the paid option.
				if (!mUserXmlInfo.isLogin()) {
					go2Login();
				} else {
							Intent intent = new Intent(ActivityBlogThreadHome.this,ActivityShare.class);
							intent.putExtra("COST", "free");
							startActivity(intent);
							hidePopupWindow();
						}				
			}
		});
	}
	private void hidePopupWindow() {
        if (isPopWindowShown())
        	mPopupWindow.dismiss();
    }
	private boolean isPopWindowShown() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
	protected void showPopWindow() {
		// Needs initPopView to have run, since it drops the menu below the divider image.
		mPopupWindow.showAsDropDown(mImageViewDivide);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The all tab needs no login; the other two clear the check and open login when logged
		// out, so the pager stays on its current page.
		switch (checkedId) {
			case R.id.btn_share_all:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.btn_share_sign:
				if (!mUserXmlInfo.isLogin()) {
					mRadioGroup.clearCheck();
					go2Login();
				} else {
					mViewPager.setCurrentItem(1);
				}
				break;
			case R.id.btn_share_post:
				if (!mUserXmlInfo.isLogin()) {
					mRadioGroup.clearCheck();
					go2Login();
				} else {
					mViewPager.setCurrentItem(2);
				}
				break;
			default:
				break;
		}	
	}
	private void go2Login() {
		Intent mIntent = new Intent(ActivityBlogThreadHome.this,
				ActivityLogin.class);
		startActivity(mIntent);
	}
	private void initViews(){
		initTipsView();
		initFragmentViews();
		initCursorViews();
		initNavViews();
		initTitleView();	
		initPopView();
	}
	private void initTipsView(){
		mTost = new AndroidToast(this);
	}
	private void initTitleView(){
		mImageBack =  (ImageView)findViewById(R.id.title_bar_left);		
		mImageBack.setVisibility(View.GONE);
		mTextTitle = (TextView)findViewById(R.id.title_bar_center);
		mTextTitle.setText("动态");
		mImageBlogPost =  (ImageView)findViewById(R.id.title_bar_rigth1); 
		mImageBlogPost.setVisibility(View.VISIBLE);
	}
	private void initListener(){
		mImageBlogPost.setOnClickListener(ActivityBlogThreadHome.this);		
	}
	private void initNavViews(){
		mRadioGroup = (RadioGroup)findViewById(R.id.group);
		mBtnAll = (RadioButton)findViewById(R.id.btn_share_all);
		mBtnSign = (RadioButton)findViewById(R.id.btn_share_sign);
		mBtnPost = (RadioButton)findViewById(R.id.btn_share_post);
		mRadioGroup.setOnCheckedChangeListener(this);
		// The simulated click checks the all tab and, through onCheckedChanged, moves the pager to
		// page 0, so the pager and its adapter must already exist.
		findViewById(R.id.btn_share_all).performClick();		
	}
	private void initCursorViews(){
		// initFragmentViews runs first, so the count here is 3; a count of zero would make the
		// division below throw.
		int i = listFragments == null ? 0 : listFragments.size();
		mImgCursor = (ImageView) findViewById(R.id.img_cursor);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With three pages on a 1080-pixel screen the cursor is 360 pixels wide.
		mImgCursorWidth = dm.widthPixels / i;
		
		ViewGroup.LayoutParams cursorParams = mImgCursor.getLayoutParams();
		cursorParams.width = mImgCursorWidth;
		mImgCursor.setLayoutParams(cursorParams);		
	}
	private void initFragmentViews() {
		//初始化各页面的fragment
		listFragments = new ArrayList<Fragment>();
		FragmentBlogOfShow fAll = new FragmentBlogOfShow();
		FragmentBlogOfPost fPost = new FragmentBlogOfPost();
		FragmentBlogOfFollow fSign = new FragmentBlogOfFollow();
		listFragments.add(fAll);
		// Add order fixes the page indices the tabs use: 0 FragmentBlogOfShow, 1
		// FragmentBlogOfFollow, 2 FragmentBlogOfPost.
		listFragments.add(fSign);
		listFragments.add(fPost);
		int i = listFragments == null ? 0 : listFragments.size();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Keeps every page in memory, so switching tabs does not rebuild a fragment's views.
		mViewPager.setOffscreenPageLimit(i);
		AdapterFragments tabAdapter = new AdapterFragments(getSupportFragmentManager(),
				listFragments);
		mViewPager.setAdapter(tabAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new SevenOnPageChangeListener());
	}
	public class SevenOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int index) {
			// Checking a tab here fires onCheckedChanged, which sets the page already shown, so no
			// further page change follows.
			if(index == 0){
				mBtnAll.setChecked(true);
			}
			if(1 == index){
				mBtnSign.setChecked(true);
			}
			if(2 == index){
				mBtnPost.setChecked(true);
			}
			mCurrentIndex = index;
			// Start and end X are equal, so the cursor jumps to index times width instead of
			// sliding, and fill-after keeps it there; e.g. index 2 with a 360-pixel cursor puts it
			// at 720.
			TranslateAnimation animation = new TranslateAnimation(
					mImgCursorWidth * mCurrentIndex, 
					mImgCursorWidth * mCurrentIndex, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			mImgCursor.startAnimation(animation);		
			
		}		
	}
}
