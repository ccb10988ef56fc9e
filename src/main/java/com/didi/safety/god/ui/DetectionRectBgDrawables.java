/*
 * Caches background drawables in a static SparseArray keyed by resource id, so repeated requests
 * reuse one Drawable instead of loading it again. setBackgroundResource uses the platform call on
 * O and above and the cached path below O. clearCache acts only below O.
 */
package com.didi.safety.god.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * bg drawable对象缓存
 */
public class DetectionRectBgDrawables {
    /**
     * getDrawable2 creates this lazily, and clearCache resets it to null.
     */
    public static SparseArray<Drawable> drawableCache;

    public static void clearCache() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (drawableCache != null) {
            drawableCache.clear();
            drawableCache = null;
        }
    }

    @NonNull
    public static Drawable getDrawable2(Context context, @DrawableRes int resDrawableId) {
        if (drawableCache == null) {
            drawableCache = new SparseArray<>();
        }

        Drawable drawable = drawableCache.get(resDrawableId);
        // On a miss, the drawable is loaded through Resources.getDrawable and stored. Every later
        // view with that id then shares the same instance.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resDrawableId);
            drawableCache.put(resDrawableId,  drawable);
        }
        return drawable;
    }

    // bg drawable对象 添加对象缓存
    public static void setBackgroundResource(@NonNull View v, @DrawableRes int resDrawableId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            v.setBackgroundResource(resDrawableId);
        }else {
            Drawable drawable = getDrawable2(v.getContext(), resDrawableId);
            v.setBackgroundDrawable(drawable);
        }
    }

}
