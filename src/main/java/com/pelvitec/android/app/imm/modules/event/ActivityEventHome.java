/*
 * Hosts three event-list pages in a ViewPager, with a radio-button tab row and a cursor image
 * under the tabs. initViews builds the pages, then sizes the cursor from the page count, then
 * wires the tabs, and that order matters because each step reads what the one before set. Tab
 * changes move the pager through onCheckedChanged. Pager swipes check the matching tab and move
 * the cursor through SevenOnPageChangeListener, which also records mCurrentIndex. onResume puts
 * the cursor back from that index. The header's back button finishes the screen and the post
 * button opens ActivityPostEvent.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.index.AdapterFragments;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenFragmentActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 活动主页
 */
public class ActivityEventHome extends SevenFragmentActivity implements  RadioGroup.OnCheckedChangeListener, View.OnClickListener{


    /**
     * The three tabs map to pages 0, 1 and 2 in this order, and onPageSelected checks them so the
     * tab row follows swipes.
     */
    RadioButton mBtnAll;

    RadioButton mBtnSign;

    RadioButton mBtnPost;

    /**单选按钮组*/
    RadioGroup mRadioGroup;

    /** 滑动到指定的位置 */
    ViewPager mViewPager;

    /** 动画图片 */
    ImageView mImgCursor;

    /** 图片宽度 */
    int mImgCursorWidth;

    /** 当前页卡编号 [从0开始] */
    int mCurrentIndex = 0;

    MMSdkManager mImmSdkManager;		// 即时通讯SDK管理器

    /** Fragment Views [Collections] */
    List<Fragment> listFragments;

    UserXmlInfo xmlInfo;

    private Button mBtnEventPost;

    private ImageView mIvBack;
    private ImageView mIvSearch;
    private TextView mTvTitle;

    String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_event_home);

        xmlInfo = new UserXmlInfo(getApplicationContext());
        userId = xmlInfo.getUserId();
        // initViews must run here, before onResume calls onRefreshView, because onRefreshView
        // animates mImgCursor, which initViews looks up.
        initViews();
        initController();
    }


    private void initController() {

        mImmSdkManager = MMSdkManager.getInstance(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor back under the last selected page, for example when returning from
        // ActivityPostEvent.
        onRefreshView();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking a tab moves the pager, and the resulting onPageSelected checks the same tab
        // again. This does not fire this listener a second time, because that button is already
        // checked.
        switch (checkedId) {
            case R.id.btn_envent_all:
                // 设置选中界面
                mViewPager.setCurrentItem(0);
                break;
            case R.id.btn_envent_sign:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.btn_envent_post:
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * 将游标移动到当前页卡位置
     */
    private void onRefreshView() {
        // 调用动画播放
        TranslateAnimation mAnimation = new TranslateAnimation(
                mImgCursorWidth * mCurrentIndex * 1, mImgCursorWidth
                * mCurrentIndex * 1, 0, 0);
        // Start and end x are both width × index, so the cursor jumps instead of sliding. With a
        // 360 px cursor on page 2 it lands at 720 px, and setFillAfter keeps it there after the
        // 100 ms run.
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(100);
        mAnimation.setFillAfter(true);
        mImgCursor.startAnimation(mAnimation);
    }

    private void initViews() {

        mBtnEventPost = (Button)findViewById(R.id.btn_event_post);
        mBtnEventPost.setOnClickListener(this);

        mIvBack = (ImageView) findViewById(R.id.title_bar_left);
        mIvSearch = (ImageView) findViewById(R.id.title_bar_search);
        mTvTitle = (TextView) findViewById(R.id.title_bar_center);

        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);

        mTvTitle.setText("通告");

        // 初始化界面
        initFragmentViews();

        // 初始化动画
        initCursorViews();

        // 初始化导航
        initNavViews();
    }
    /**
     * Runs last because the simulated click on the "all" tab fires onCheckedChanged, which calls
     * mViewPager, and mViewPager is set up in initFragmentViews.
     */
    private void initNavViews() {
        // 初始化单选按钮
        mRadioGroup = (RadioGroup) findViewById(R.id.group);

        // 单选按钮.
        mBtnAll = (RadioButton) findViewById(R.id.btn_envent_all);
        mBtnSign = (RadioButton) findViewById(R.id.btn_envent_sign);
        mBtnPost = (RadioButton) findViewById(R.id.btn_envent_post);

        // 设置监听
        mRadioGroup.setOnCheckedChangeListener(this);

        // 模拟点击事件
        findViewById(R.id.btn_envent_all).performClick();

    }

    /**
     * Sizes the cursor to one tab's share of the screen width, so listFragments must be filled
     * first. A 1080 px wide screen with three pages gives a 360 px cursor.
     */
    private void initCursorViews() {

        // 获取Fragment总数.
        int totalSize = listFragments == null ? 0 : listFragments.size();

        // 获取移动图片对象
        mImgCursor = (ImageView) findViewById(R.id.img_cursor);

        // 获取屏幕显示对象
        DisplayMetrics dm = new DisplayMetrics();

        // 获取屏幕宽度
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 获取图片宽度
        mImgCursorWidth = (dm.widthPixels) / totalSize;

        // 设置大小
        ViewGroup.LayoutParams params = mImgCursor.getLayoutParams();
        // 重新设置宽度
        params.width = mImgCursorWidth;
        // 设置单个项目和图片一样宽.
        mImgCursor.setLayoutParams(params);
    }
    /**
     * An offscreen limit equal to the page count keeps all three fragments alive, so switching
     * tabs does not rebuild them.
     */
    private void initFragmentViews() {
        listFragments = new ArrayList<Fragment>();

        // 添加三个Tab页面项目
		FragmentEventOfAll  fragmentEventOfAll= new FragmentEventOfAll();
		FragmentEventOfPost fragmentEventOfPost= new FragmentEventOfPost();
		FragmentEventOfSign fragmentEventOfSign= new FragmentEventOfSign();



        // The order of adding, not the order of creating, fixes the page index: all is 0, sign is
        // 1, post is 2. This matches the tab ids used in onCheckedChanged and onPageSelected.
        listFragments.add(fragmentEventOfAll);
        listFragments.add(fragmentEventOfSign);
        listFragments.add(fragmentEventOfPost);



        // 获取Fragment总数.
        int totalSize = listFragments == null ? 0 : listFragments.size();

        // 初始化视图
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // 设置预加载
        mViewPager.setOffscreenPageLimit(totalSize);

        // 初始化Fragment适配器
        mViewPager.setAdapter(new AdapterFragments(getSupportFragmentManager(),
                listFragments));

        // 设置默认Fragment
        mViewPager.setCurrentItem(0);

        // 设置监听
        mViewPager.setOnPageChangeListener(new SevenOnPageChangeListener());
    }
    /**
     * Keeps the tab row and the cursor in step with the page the user swipes to. The two scroll
     * callbacks are left empty.
     */
    public class SevenOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 在当前页面选中后
         */
        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 2 check no tab, but they still update mCurrentIndex and move
            // the cursor.
            if (position == 0) {
                mBtnAll.setChecked(true);
            }
            if (1 == position) {
                mBtnSign.setChecked(true);
            }
            if (2 == position) {
                mBtnPost.setChecked(true);
            }
            // 记住当前ID
            mCurrentIndex = position;

            // Uses the same jump-in-place animation as onRefreshView, so the cursor shows under
            // the newly selected tab.
            TranslateAnimation mAnimation = new TranslateAnimation(mImgCursorWidth
                    * mCurrentIndex * 1, mImgCursorWidth * mCurrentIndex * 1, 0,
                    0);
            mAnimation.setInterpolator(new LinearInterpolator());
            // 动画结束后保留效果
            mAnimation.setFillAfter(true);
            mAnimation.setDuration(100);
            mImgCursor.startAnimation(mAnimation);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left:
                finish();
                break;

            case R.id.btn_event_post:
                // Starts the posting screen without waiting for a result; onResume restores the
                // cursor on return.
                Intent intent = new Intent(this, ActivityPostEvent.class);

                startActivity(intent);

                break;
            default:
                break;

        }
    }
}
