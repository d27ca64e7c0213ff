package com.pelvitec.android.core.loader.utils;

/**
 * 获取ImageSize帮助类
 */
public class ImageSizeUtils  {

}
