/*
 * Callback run once a bitmap has been set on an ImageView, receiving both the view and the bitmap.
 */
package com.pelvitec.android.app.imm.modules.user.chosepic;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 
 * 在设置了图片后的回调函数，可以在实现的函数中去保存这个图片的信息
 *
 */
public interface ImgCallBack {
	 void resultImgCall(ImageView imageView, Bitmap bitmap);
}
