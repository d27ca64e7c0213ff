package com.pelvitec.android.app.imm.modules.user.widget;

/**
 *  滚轮改变监听器接口定义
 */
public interface OnWheelChangedListener {
    /**
     * 在滚轮值改变的时候被调用
     * @param wheel          该滚轮物体的值被改变了
     * @param oldValue       之前的值
     * @param newValue       当前的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
