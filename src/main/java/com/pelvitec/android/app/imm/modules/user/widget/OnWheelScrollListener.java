package com.pelvitec.android.app.imm.modules.user.widget;

/**
 * 滚轮滚动监听器接口定义
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用
     * @param wheel          滚动物体
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动物体结束是调用
     * @param wheel          滚动物体
     */
    void onScrollingFinished(WheelView wheel);
}
