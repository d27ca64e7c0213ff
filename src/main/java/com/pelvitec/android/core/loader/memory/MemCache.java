/*
 * Process-wide bitmap cache keyed by string. The single instance is built through the holder class
 * on the first getInstance call. Values are held by soft references, so get returns null both for
 * unknown keys and for bitmaps the garbage collector has already reclaimed.
 */
package com.pelvitec.android.core.loader.memory;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelvitec.android.core.loader.utils.BaseCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * 内存缓存工具类
 */
public class MemCache implements BaseCache {
    private static final String TAG = "MemCache";
    private LinkedHashMap<String, SoftReference<Bitmap>> mCache;

    private MemCache() {
        initCache();
    }

    /**
     * The nested class is loaded only when getInstance first touches it, so the cache is created
     * lazily by the JVM's class initialization.
     */
    private static class SingletonHolder {
        static final MemCache CACHE = new MemCache();
    }

    /**
     * 初始内存缓存
     */
    private void initCache() {
        // Initial capacity is 20 with load factor 0.75, and the two-argument constructor keeps
        // entries in insertion order.
        mCache = new LinkedHashMap<String, SoftReference<Bitmap>>(20, 0.75f);
    }

    public static MemCache getInstance() {
        return SingletonHolder.CACHE;
    }

    public void put(String key, Bitmap value) {
        // Null keys are ignored, but a null bitmap is still wrapped and stored, and get then
        // returns null for it.
        if (key != null) {
            Log.i(TAG, "Size ==>" + mCache.size());
            mCache.put(key, new SoftReference<Bitmap>(value));
        }
    }

    public Bitmap get(String key) {
        Bitmap bitmap = null;
        // A null key returns null without touching the map.
        if (key == null) {
        } else {
            SoftReference<Bitmap> softReference = mCache.get(key);
            bitmap = softReference == null ? null : softReference.get();
        }
        return bitmap;
    }


}
