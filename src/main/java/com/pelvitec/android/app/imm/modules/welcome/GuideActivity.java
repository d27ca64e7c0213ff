/*
 * Three-page first-run guide shown in a ViewPager, with a row of dots marking the current page.
 * onCreate builds the pages and dots first, then attaches the adapter and a click listener to the
 * button found on the last page. That button calls AppXmlInfo.setHadUsed, opens the home screen
 * and closes the guide. The page-change listener moves the enabled state from the previous dot to
 * the new one, and lastPosition holds the dot to switch off.
 */
package com.pelvitec.android.app.imm.modules.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.comms.AppXmlInfo;
import com.pelvitec.android.app.imm.modules.home.ActivitySNSHome;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity{
	private ViewPager vpGuide;
	private List<RelativeLayout> guidePages = new ArrayList<RelativeLayout>();
	private int currentPosition = 0;
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	private LinearLayout ll_point;
	/**
	 * Index of the dot that is currently enabled; it starts at 0 to match the dot enabled at
	 * start.
	 */
	private int lastPosition = 0;
	private Button btnToMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opean_phone_guide);
		// initView must run before initData, which adds dots to ll_point. initData must run before
		// the click listener is set, because it is what assigns btnToMain.
		initView();
		initData();
		vpGuide.setAdapter(new GuidePagerAdapter());
		btnToMain.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// setHadUsed writes to AppXmlInfo, the same class whose isFirstUse the splash
				// screen checks when choosing between this guide and home.
				AppXmlInfo mAppXmlInfo=new AppXmlInfo(GuideActivity.this);
				mAppXmlInfo.setHadUsed();
				startActivity(new Intent(GuideActivity.this,ActivitySNSHome.class));
				finish();
			}
		});
	}
	
	private void initView(){
		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
	}
	
	private void initData(){
		
		RelativeLayout rl =(RelativeLayout) View.inflate(this, R.layout.guide_page1,null);
		RelativeLayout guidePage2 =(RelativeLayout) View.inflate(this, R.layout.guide_page2,null);
		RelativeLayout guidePage3 =(RelativeLayout) View.inflate(this, R.layout.guide_page3,null);
		// The button is looked up inside the inflated third page before that page is attached
		// anywhere; the lookup works because it searches that view's own children.
		btnToMain = (Button) guidePage3.findViewById(R.id.btn_to_main);
		guidePages.add(rl);
		guidePages.add(guidePage2);
		guidePages.add(guidePage3);
		
		//初始化引导页的原点
		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.adv_point_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Layout margins are in raw pixels, so this is 10 px on each side rather than 10 dp.
			params.leftMargin = 10;
			params.rightMargin = 10;
			imageView.setLayoutParams(params);
			if (i == 0) {
				// 初始化时，第一个原点是可用状态
				imageView.setEnabled(true);
			} else {
				imageView.setEnabled(false);
			}
			pointViews.add(imageView);
		}
		
		// 初始化原点
				for (int i = 0; i < pointViews.size(); i++) {
					ll_point.addView(pointViews.get(i));
				}
		vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// With three pages, position is already 0 to 2, so the modulo leaves it unchanged,
				// e.g. position 2 gives dot 2. The new dot is enabled before the previous one is
				// disabled.
				int newPosition = position % 3;
				// 设置正在展示的引导页原点被选中
				pointViews.get(newPosition).setEnabled(true);
				// 设置上一个原点设置为未选中
				pointViews.get(lastPosition).setEnabled(false);
				lastPosition = newPosition;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	
	/**
	 * 引导页 ViewPager 使用的 adapter
	 *
	 */
	class GuidePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return guidePages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a page matches its key
			// only by identity.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches a page that has moved out of range; the same view instance stays in
			// guidePages and is added again when needed.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages come from the list built in initData rather than being inflated here, so the
			// same three views are reused throughout.
			RelativeLayout rl = guidePages.get(position);
			container.addView(rl);
			return rl;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
