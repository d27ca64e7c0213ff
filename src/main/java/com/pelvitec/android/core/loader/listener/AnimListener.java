package com.pelvitec.android.core.loader.listener;

import android.view.View;

/**
 * 加载动画接口
 */
public interface AnimListener  {

    /**
     * 获取动画视图
     */
    View getAnimView();
}
