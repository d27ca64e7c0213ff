/*
 * Plain holder that pairs a view with its image path and a loaded bitmap. The view and path are
 * public fields, while the bitmap goes through its getter and setter.
 */
package com.pelvitec.android.core.loader.bean;

import android.graphics.Bitmap;
import android.view.View;

/**
 * View持有者对象
 */
public class ViewBeanHolder<T extends View> {

    /**
     * 视图View
     */
    public View view;

    /**
     * 视图路径
     */
    public String path;

    /**
     * 图片容器
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
