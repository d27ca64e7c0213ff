package com.pelvitec.android.core.loader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 加载监听器
 */
public interface LoadListener<T extends View> {

     /**
      * 等待加载
      */
     <T> void Loading(View view,String path);

     /**
      * 加载成功
      * @param bitmapView   加载成功的
      */
     <T> void LoadSuccess(View view,Bitmap bitmapView,String path);

     /**
      * 加载失败
      * @param errorInfo  错误信息
      */
     <T> void LoadError(View view,String path, String errorInfo);
}
