package com.pelvitec.android.core.loader.bean;

/**
 * 图片大小辅助类
 */
public class ImageSize {

    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;

}
