/*
 * Loads images by URL into Bitmaps and keeps decoded results in one in-memory LRU cache, reached
 * through a lazily created singleton. A lookup first checks the cache under a private lock. On a
 * miss it starts an asynchronous GET through AsyncNetUtils and returns null, so the caller gets
 * the image later through Callback. The network callback decodes the bytes and shrinks images
 * larger than the requested bounds (200x200 by default). It caches the result when caching is on,
 * then reports success or failure either directly or posted to the main thread, as Param selects.
 */
package com.didi.hawaii.basic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.AsyncNetUtils;

@Keep
public class HwImageLoader {

    private static final String TAG = "HwImageLoader";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile HwImageLoader instance;
    /**
     * 仅用于主线程
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Capacity is counted in the units that sizeOf returns, which are kilobytes, so the cache
     * holds about 1 MiB of bitmap data in total.
     */
    private static final int MAX_CACHE_SIZE = 1024;
    @NonNull
    final LruCache<String, Bitmap> bitmapCache;
    private final Object lock = new Object();

    private HwImageLoader() {
        bitmapCache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // Weighs each entry in whole kilobytes. A 200x200 bitmap at 4 bytes per pixel is
                // 160000 bytes and counts as 156. Integer division makes a bitmap under 1024 bytes
                // count as 0.
                int bitmapSize = value.getByteCount() / 1024;
                HWLog.d(TAG, "load bitmap sizeOf: " + bitmapSize + ", key = " + key);
                return bitmapSize;
            }
        };
    }

    public static HwImageLoader getInstance() {
        if (instance == null) {
            synchronized (HwImageLoader.class) {
                // The second check stops two threads that both passed the first check from each
                // building an instance.
                if (instance == null) {
                    instance = new HwImageLoader();
                }
            }
        }

        return instance;
    }

    @Keep
    public interface Callback {

        void onLoadBitmap(@Nullable Bitmap bitmap, String url);

        void onLoadFailed(Exception e, String url);

    }

    /**
     * Looks only in the cache and never starts a request, so it returns null on a miss.
     */
    @Nullable
    public Bitmap loadBitmapFromUrl(String url) {
        synchronized (lock) {
            return bitmapCache.get(url);
        }
    }

    /**
     * Uses the same lock as the lookups. It replaces any entry already stored for url and may
     * evict the least recently used entries to stay within capacity.
     */
    public void putBitmapCache(String url, Bitmap bitmap) {
        synchronized (lock) {
            bitmapCache.put(url, bitmap);
        }
    }

    @Nullable
    public Bitmap loadBitmapFromUrl(final String url, @Nullable final Callback callback) {
        // With no Param the call caches results, delivers callbacks on the main thread, limits
        // images to 200x200 and uses AsyncNetUtils' default connect timeout.
        return loadBitmapFromUrl(url, callback, null);
    }

    /**
     * Per-request options. A width or height at or below zero falls back to 200, needCache false
     * skips both the cache lookup and the cache store, and noSizeLimit decodes at full size.
     */
    @Keep
    public static class Param {
        @Nullable
        public DataHolder<Object> tagHolder;
        public int connectTimeout = 0;
        public int width = -1;
        public int height = -1;
        public boolean enableCallbackFromMainThread = true;
        public boolean needCache = true;
        public boolean noSizeLimit = false;
    }

    /**
     * On a cache hit the bitmap is returned and callback is never called. On a miss the method
     * returns null and the result arrives only through callback. A null or empty url returns null
     * with no callback.
     */
    @Nullable
    public Bitmap loadBitmapFromUrl(final String url, @Nullable final Callback callback, @Nullable final Param params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        synchronized (lock) {
            Bitmap bitmap = null;
            boolean needCache = params == null || params.needCache;
            if (needCache) {
                bitmap = bitmapCache.get(url);
            }
            if (bitmap == null) {
                AsyncNetUtils.Callback asyncNetCallback = new AsyncNetUtils.Callback() {
                    @Override
                    public void onFailed(int statusCode, final Exception e) {
                        HWLog.d(TAG, "load failed msg = " + Log.getStackTraceString(e));
                        if (callback != null) {
                            // When enableCallbackFromMainThread is false, the callback runs on
                            // whichever thread AsyncNetUtils calls onFailed from.
                            if (params != null && !params.enableCallbackFromMainThread) {
                                callback.onLoadFailed(e, url);
                            } else {
                                // 切回主线程
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onLoadFailed(e, url);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(byte[] result) {
                        if (result == null) {
                            // A missing body is reported through onLoadFailed with status 0 rather
                            // than as a null bitmap.
                            onFailed(0, new Exception("loadBitmapFromUrl result == null"));
                            return;
                        }
                        int width = 200;
                        int height = 200;
                        boolean noSizeLimit = false;
                        if (params != null) {
                            width = params.width > 0 ? params.width : 200;
                            height = params.height > 0 ? params.height : 200;
                            noSizeLimit = params.noSizeLimit;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass fills only outWidth and outHeight, without allocating
                        // pixels, so the size check can run before the real decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(result, 0, result.length, options);
                        final Bitmap bitmap;
                        if (!noSizeLimit && (options.outWidth > width || options.outHeight > height)) {
                            HWLog.d(TAG, "outWidth = " + options.outWidth + ", options.outHeight = " + options.outHeight + ", width = " + width + ", height = " + height);
                            options.inJustDecodeBounds = false;
                            // Example: a 1000x600 source against a 200x200 limit gives max(5, 3) =
                            // 5, which decodes to about 200x120. Because of integer division, a
                            // 300x300 source gives 1 and is decoded at full size.
                            options.inSampleSize = Math.max(options.outWidth / width, options.outHeight / height);
                            bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);
                        } else {
                            bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                        }
                        // A failed decode is not cached, but it still reaches onLoadBitmap with a
                        // null bitmap instead of onLoadFailed.
                        if (bitmap != null) {
                            boolean needCache = params == null || (params != null && params.needCache);
                            if (needCache) {
                                bitmapCache.put(url, bitmap);
                            }
                        } else {
                            HWLog.d(TAG, "load bitmap = null");
                        }
                        if (callback != null) {
                            if (params != null && !params.enableCallbackFromMainThread) {
                                callback.onLoadBitmap(bitmap, url);
                            } else {
                                // 切回主线程
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onLoadBitmap(bitmap, url);
                                    }
                                });
                            }
                        }
                    }
                };
                // With no Param this passes NO_NEED_SET_CONNECTIME. Otherwise connectTimeout is
                // passed as it is, including its default of 0.
                Object requestTag = AsyncNetUtils.doGet(url, asyncNetCallback, params == null ? AsyncNetUtils.NO_NEED_SET_CONNECTIME : params.connectTimeout);
                // Hands the object returned by doGet to the caller through its holder.
                if (params != null && params.tagHolder != null) {
                    params.tagHolder.setVal(requestTag);
                }
            }
            return bitmap;
        }
    }

}
