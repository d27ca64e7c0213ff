package com.pelvitec.android.app.imm.modules.user.widget;

/**
 * 轮适配器接口定义
 */
public interface WheelAdapter {
    /**
     * 返回数据集中元素的数目
     * Return the items count
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * 返回指定位置的数据项，当index < 0 index > getItemsCount()时，返回空字符串
     * @param index       数据 index
     * @return            返回数据内容
     */
    public String getItem(int index);

    /**
     * 返回最大长度
     * @return          最大长度。如果未知，返回 -1。
     */
    public int getMaximumLength();
}
