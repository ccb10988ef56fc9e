/*
 * Bitmap store keyed by string and backed by a ConcurrentHashMap, plus one default bitmap decoded
 * from a drawable resource. init records the context and decodes the default bitmap.
 * getDefaultBitmap decodes it lazily if it is still missing.
 */
package com.didi.map.drn.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {
    /**
     * ConcurrentHashMap rejects null keys and values. That is why put skips null bitmaps.
     */
    public final ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
    public Bitmap defaultBitmap;
    public Context context;

    /**
     * 清楚内存缓存源，释放内存
     */
    public void clear() {
        cache.clear();
    }

    /**
     * 缓存大小
     * @return 缓存的数量
     */
    public int size() {
        return cache.size();
    }

    /**
     * Returns null before init has supplied a context. If an earlier decode produced null, each
     * call tries again.
     */
    public Bitmap getDefaultBitmap() {
        if (defaultBitmap == null && context != null) {
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drn_image_default_transport);
        }
        return defaultBitmap;
    }

    /**
     * 判断当前图片是否存在
     */
    public boolean containsKey(String key) {
        return cache.containsKey(key);
    }

    /**
     * 判断当前缓存是否为空
     */
    public boolean isEmpty() {
        return cache.isEmpty();
    }

    /**
     * The decode runs only while no default is loaded. A repeated init replaces the context but
     * keeps the existing bitmap.
     */
    public void init(@NonNull Context context) {
        this.context = context;
        if (this.defaultBitmap == null) {
            this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drn_image_default_transport);
        }
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap remove(String key) {
        return cache.remove(key);
    }

}
