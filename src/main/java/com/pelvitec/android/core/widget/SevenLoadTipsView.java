/*
 * Tip panel that shows one of several states inside a single inflated layout: an empty-state
 * image, a network notice with or without an image, or a loading indicator. Each show method sets
 * the visibility of the three sections and then calls the inherited show to make the panel
 * visible. initViews runs from the TipsView constructor, so the child views are looked up before
 * any show method can be called. isLoading and isError only read the current visibilities.
 */
package com.pelvitec.android.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;

public class SevenLoadTipsView extends TipsView {

    /**
     * These view fields must keep no initializers. They are assigned during the superclass
     * constructor, and an initializer would reset them to null afterwards.
     */
    TextView mTextViewMsg;

    ImageView mViewImgTips;
    View mViewTipsLoad;
    View mProgressBar;
    View mViewTipsNetwork;
    View mContentLayout;

    public SevenLoadTipsView(Context context) {
        super(context);
    }

    public SevenLoadTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // The layout is inflated without a parent, so explicit MATCH_PARENT params are set before
        // adding it to make it fill the panel.
        mContentLayout = LayoutInflater.from(getContext()).inflate(R.layout.seven_widget_tips, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mContentLayout.setLayoutParams(layoutParams);
        addView(mContentLayout);

        mViewImgTips = (ImageView) mContentLayout.findViewById(R.id.img_tips);
        mViewTipsNetwork = mContentLayout.findViewById(R.id.layout_tips_network);
        mViewTipsLoad = mContentLayout.findViewById(R.id.layout_tips_loading);
        mTextViewMsg = (TextView) mContentLayout.findViewById(com.obnerel.android.core.R.id.tv_loading);
    }

    public void showEmptyInfo() {
        mViewImgTips.setImageResource(R.drawable.icon_qiaofen);
        mViewImgTips.setVisibility(View.VISIBLE);
        mViewTipsNetwork.setVisibility(View.GONE);
        mViewTipsLoad.setVisibility(View.GONE);
        show();
    }

    public void showNetworkInfo() {
        mViewImgTips.setImageResource(R.drawable.seven_widget_tips_network);
        mViewImgTips.setVisibility(View.VISIBLE);
        mViewTipsNetwork.setVisibility(View.VISIBLE);
        mViewTipsLoad.setVisibility(View.GONE);
        show();
    }

    /**
     * Same as showNetworkInfo except that the image stays hidden, so isError returns false in this
     * state.
     */
    public void showNetworkText() {
        mViewImgTips.setImageResource(R.drawable.seven_widget_tips_network);
        mViewImgTips.setVisibility(View.GONE);
        mViewTipsNetwork.setVisibility(View.VISIBLE);
        mViewTipsLoad.setVisibility(View.GONE);
        show();
    }

    public void showLoadingView() {
        mViewImgTips.setVisibility(View.GONE);
        mViewTipsNetwork.setVisibility(View.GONE);
        mViewTipsLoad.setVisibility(View.VISIBLE);
        show();
    }

    public boolean isLoading() {
        return mViewTipsLoad != null && mViewTipsLoad.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true after showEmptyInfo or showNetworkInfo, and false after showNetworkText or
     * showLoadingView.
     */
    public boolean isError() {
        return mViewImgTips != null && mViewImgTips.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the text changes; the visibility of the panel and its sections is left as it is.
     */
    public void showText(String msg) {
        mTextViewMsg.setText(msg);
    }
}
