/*
 * Rescales a bitmap by the device density divided by a base of 3.0 and hands the resize to
 * ImageUtil.scale; a null context returns the input unchanged.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.didi.sdk.util.ImageUtil;

/**
 * Bitmap转换等工具类
 */
public class BitmapUtils {

    // 标准基准
    private static final float STAND_DENTISY = 3.0f;

    /**
     * 缩放图片,按照原图除以3个图，除以的倍数为 用户手机像素密度/UI手机底片像素密度
     * @param context 调用方的上下文
     * @param bitmap 原始图片
     * @return 返回新的目标图片
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        if (context == null) {
            return bitmap;
        }
        float mTimes = context.getResources().getDisplayMetrics().density / STAND_DENTISY;

        // Only a ratio of exactly 1 skips scaling: density 2.0 gives 0.667, so a 300x300 bitmap is
        // requested at 200x200. The bitmap must be non-null on this path.
        if (Float.compare(mTimes, 1.0f) != 0) {
             return ImageUtil.scale(bitmap, bitmap.getWidth() * mTimes, bitmap.getHeight() * mTimes, ImageView.ScaleType.CENTER_CROP, true);
        }
        return bitmap;
    }

}
