package com.didi.map.base.bubble;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the bitmap of one rect of a bubble. Registered with BubbleManager under a name; the
 * bitmaps it reads once are kept under their file name.
 */
public abstract class BaseBubbleBitmapLoader {
    protected final Context context;
    private final Map<String, Bitmap> cache = new HashMap<>();

    public BaseBubbleBitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * @param index index of the bubble's rect to draw
     */
    public abstract Bitmap loadBitmap(Bubble bubble, int index);

    public Bitmap getCacheBitmap(String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    public void putCacheBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        synchronized (cache) {
            cache.put(key, bitmap);
        }
    }
}
