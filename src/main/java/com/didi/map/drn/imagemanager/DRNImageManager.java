/*
 * Gives the app one shared object that loads bitmaps and keeps them in an in-memory cache keyed by
 * string. The single instance is built when SingletonHolder is first initialized, and its private
 * constructor creates the cache. Because of this, the cache object exists before init supplies the
 * application context.
 */
package com.didi.map.drn.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class DRNImageManager {
    public Context appContext;
    public ImageMemoryCache memoryCache;

    /**
     * 单例
     */
    public static DRNImageManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void init(Context context) {
        // A null context is ignored, so appContext stays null and the cache's init is skipped.
        if (context != null) {
            // Only the application context is kept here. The cache receives the application
            // context as well.
            this.appContext = context.getApplicationContext();
            memoryCache.init(this.appContext);
        }
    }

    /**
     * A missing config or an empty path reports null straight away. A local image is decoded on
     * the calling thread and handed over directly. A remote load is started only when a callback
     * exists, because otherwise its result would have nowhere to go.
     */
    public void loadImage(Context context, ImageConfig config, ILoadImageCallback callback) {
        if (config == null || TextUtils.isEmpty(config.path)) {
            if (callback != null) {
                callback.onImageLoaded(null);
            }
            return;
        }
        if (config.type == ImageConfig.TYPE_LOCAL) {
            final Bitmap bitmap = ImageLoader.decodeLocal(config);
            if (callback != null) {
                callback.onImageLoaded(bitmap);
            }
        } else if (callback != null) {
            ImageLoader.loadRemote(context, config, callback);
        }
    }

    public void putBitmap(String key, Bitmap value) {
        memoryCache.put(key, value);
    }

    public void clear() {
        memoryCache.clear();
    }

    public void removeBitmap(String key) {
        // Empty keys are ignored here, but putBitmap passes any key on unchecked.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        memoryCache.remove(key);
    }

    @Nullable
    public Bitmap getBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // 当 key 是默认图时，拿到设置在内存中的 drn 默认图返回
        if (TextUtils.equals(key, "drn_image_default_transport")) {
            return memoryCache.getDefaultBitmap();
        }
        // Other keys are looked up with remove, and whatever remove returns becomes the result.
        return memoryCache.remove(key);
    }

    public static class SingletonHolder {

        public static final DRNImageManager INSTANCE;

        static {
            INSTANCE = new DRNImageManager();
        }

        public static DRNImageManager getInstance() {
            return INSTANCE;
        }
    }

    private DRNImageManager() {
        memoryCache = new ImageMemoryCache();
    }
}
