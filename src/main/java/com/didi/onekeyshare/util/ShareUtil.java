package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.didi.onekeyshare.entity.SharePlatform;
import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * 分享工具类.
 */
public class ShareUtil {

    /**
     * 转dp单位.
     *
     * @param ctx     上下文.
     * @param pxValue 参数.
     * @return 转换结果.
     */
    public static int pxToDp(final Context ctx, final float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest integer. Example: 75 px at density 2.0
        // gives 37.5 + 0.5, which is 38 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 转px单位.
     *
     * @param ctx     上下文.
     * @param dpValue 参数.
     * @return 转换结果.
     */
    public static int dpToPx(final Context ctx, final float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 1.5 gives 15 + 0.5, which is 15 px after truncation.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据平台名获取分享平台.
     *
     * @param platformId 平台名.
     * @return the platform.
     */
    public static SharePlatform ShapePlatform(final String platformId) {
        return SharePlatform.fromName(platformId);
    }

    /**
     * 回收Bitmap（当前为空实现）.
     *
     * @param bitmap bitmap
     */
    public static void recycle(final Bitmap bitmap) {

    }

    /**
     * 支付宝渠道.
     *
     * @param platform 分享平台
     * @return 是否支付宝渠道
     */
    public static boolean isAlipayPlatform(final SharePlatform platform) {

        return platform == SharePlatform.ALIPAY_FRIEND_PLAFORM
                || platform == SharePlatform.ALIPAY_CIRCLE_PLAFORM;
    }

    /**
     * 获取应用名.
     *
     * @param context 上下文.
     * @return the application name.
     */
    public static String getAppName(final Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(WsgSecInfo.packageName(context.getApplicationContext()), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(appInfo);
    }

    /**
     * 获取分享 provider 的 authority.
     *
     * @param context 上下文.
     * @return the authority.
     */
    public static String getProviderAuthority(final Context context) {
        if (null == context) {
            return "";
        }
        // Appends ".share.provider" to the value from WsgSecInfo.packageName. A null context gives an empty
        // string.
        return WsgSecInfo.packageName(context.getApplicationContext()) + ".share.provider";
    }

    /**
     * 缩放图片.
     *
     * @param bitmap            源图片
     * @param targetWidth       目标宽
     * @param targetHeight      目标高
     * @param scaleType         目标缩放类型
     * @param hasRecycleOldSrcb 是否回收源图片
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float targetWidth, float targetHeight,
                                     ImageView.ScaleType scaleType, boolean hasRecycleOldSrcb) {
        // 判断源图片是否存在
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // 图片的宽高
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();
        // widthScale is the source aspect ratio (width/height) and heightScale is the target
        // aspect ratio. Example: 400x200 gives 2.0, and a 100x100 target gives 1.0.
        float widthScale = picWidth / picHeight;
        float heightScale = targetWidth / targetHeight;
        // 目标宽高
        float height;
        float width;
        float ratio;
        // CENTER_CROP scales so that the image covers the target, matching the shorter side. Every
        // other type fits the image inside the target. Example: 400x200 into 100x100 gives ratio
        // 0.5 (200x100) for crop and 0.25 (100x50) otherwise.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (widthScale > heightScale) {
                height = targetHeight;
                ratio = height / picHeight;
            } else {
                width = targetWidth;
                ratio = width / picWidth;
            }
        } else {
            if (widthScale < heightScale) {
                height = targetHeight;
                ratio = height / picHeight;
            } else {
                width = targetWidth;
                ratio = width / picWidth;
            }
        }
        // 如果等于1, 就不做缩放处理
        if (ratio == 1.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        // Null is returned when the arguments are invalid or memory runs out.
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), matrix, true);
        } catch (IllegalArgumentException e) {
            // 使用参数不合规 返回空bitmap
            newBitmap = null;
        } catch (OutOfMemoryError e) {
            // 内存溢出
            newBitmap = null;
        }
        if (hasRecycleOldSrcb) {
            // createBitmap can return the source itself, and the bitmap being returned must not be
            // recycled.
            if (bitmap != newBitmap) {
                recycle(bitmap);
            }
        }
        return newBitmap;
    }
}
