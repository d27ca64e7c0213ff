/*
 * Base RelativeLayout for tip panels. Both constructors store the context and an inflater, then
 * call initDatas and initViews, which subclasses override to build their content. show and hide
 * switch between VISIBLE and GONE, and both pull checks always return true.
 */
package com.pelvitec.android.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvitec.android.core.widget.pullview.Pullable;

/**
 * 提示视图
 */
public class TipsView extends RelativeLayout implements Pullable {

    private Context mContext;
    private LayoutInflater inflater;

    public TipsView(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(getContext());
        // Called from the constructor, so overrides run before the subclass's own field
        // initializers and constructor body.
        initDatas();
        initViews();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        initDatas();
        initViews();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    protected void initDatas() {

    }

    protected void initViews() {

    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE removes the panel from layout rather than just hiding it, so siblings reclaim its
        // space.
        setVisibility(View.GONE);
    }

    @Override
    public boolean canPullDown() {
        return true;
    }

    @Override
    public boolean canPullUp() {
        return true;
    }
}
