package com.pelvitec.android.app.imm.modules.user.widget;

/**
 * 滚轮点击监听器接口定义
 */
public interface OnWheelClickedListener {
    /**
     * 在滚轮被点击(单击)的时候被调用
     * @param wheel          被点击的轮子Wheel
     * @param itemIndex       被点击项的索引(0, 1, ...)
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
