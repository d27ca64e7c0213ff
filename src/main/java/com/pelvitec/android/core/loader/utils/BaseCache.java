package com.pelvitec.android.core.loader.utils;

import android.graphics.Bitmap;

/**
 * 缓存基类
 */
public interface BaseCache {


    /**
     * 存储图片
     *
     * @param key   key值
     * @param value mBitmap值
     */
    void put(String key, Bitmap value);


    /**
     * 获取图片
     *
     * @param key 根据key将图片信息取出
     * @return Bitmap
     */
    Bitmap get(String key);
}
