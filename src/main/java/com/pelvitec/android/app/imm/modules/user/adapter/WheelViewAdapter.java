package com.pelvitec.android.app.imm.modules.user.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *  轮子的适配器接口定义
 */
public interface WheelViewAdapter {
    /**
     * 像其他的数据集合一样的adapter, 这个方法返回数据的元素的个数
     * @return  数据元素的数目
     */
    public int getItemsCount();

    /**
     * 返回空数据项的视图，当数据为空或达到开始时就返回
     * @param convertView     可用的旧的视图，或者为空
     * @param parent     空视图必须的父视图
     * @return         视图对象，或者是  page zero, the end 是空字符串
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 返回数据集中指定位置的数据项
     * @param index       元素位置
     * @param convertView     可用的旧的视图，新视图可以根据旧视图创建，以提高性能。可以为空。
     * @param parent       指定位置的父视图
     * @return            视图对象，或者是标题
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 注册数据集观察者，该观察者接收数据改变通知
     * @param observer       改变触发观察者通知
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销指定的数据集观察者
     * @param observer       监听器
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
