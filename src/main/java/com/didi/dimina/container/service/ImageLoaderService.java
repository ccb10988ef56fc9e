/*
 * Declares the image loading contract. Bitmap, drawable and file loads report their results
 * asynchronously through the nested listener interfaces. The display methods and loadResImage
 * instead write straight into a given ImageView and report nothing back. Caching, threading and
 * scaling rules are left to implementers.
 */
package com.didi.dimina.container.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoaderService {

    /**
     * 获取圆角图片
     */
    void loadRoundBitmap(Context context, String url, int width, int height, int radius, final FinishBitmapListener listener);

    /**
     * 获取图片文件
     */
    void loadBitmap(Context context, File file, final FinishBitmapListener listener);

    /**
     * 获取图片
     */
    void loadUrlBitmap(Context context, String url, final FinishBitmapListener listener);

    /**
     * 加载固定比例图片
     */
    void loadScaledBitmap(Context context, String url, int width, int height, final FinishBitmapListener listener);

    /**
     * 下载文件
     */
    void downloadFile(Context context, String url, final FinishFileListener listener);

    /**
     * 加载Drawable类型图片
     */
    void loadDrawable(Context context, String url, final FinishDrawableListener listener);

    /**
     * This listener has only a ready callback, so it gives no separate signal when a download
     * fails.
     */
    interface FinishFileListener {
        void onFileReady(File file);
    }

    /**
     * Like the file listener, it has no failure callback.
     */
    interface FinishDrawableListener {
        void onDrawableReady(Drawable drawable);
    }

    /**
     * This is the only listener with a failure callback, and all four bitmap load methods use it.
     */
    interface FinishBitmapListener {
        void onBitmapReady(Bitmap bitmap);
        void onBitmapFailed();
    }

    /**
     * 加载本地文件并设置到ImageView
     * @param context 上下文
     * @param file 本地文件
     * @param imageView 目标ImageView
     */
    void displayFileImage(Context context, File file, ImageView imageView);

    /**
     * 加载本地缓存的网络图片并设置到ImageView
     * @param context 上下文
     * @param cacheFile 缓存文件
     * @param imageView 目标ImageView
     */
    void displayCachedFile(Context context, File cacheFile, ImageView imageView);

    /**
     * 加载资源图片并设置到ImageView
     */
    void loadResImage(Context context, String url, int minWidth, ImageView imageView);
}
