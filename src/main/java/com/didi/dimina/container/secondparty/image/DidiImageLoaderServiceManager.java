/*
 * Loads images through Glide from resource ids, URLs and files, and hands the result to an
 * ImageView or to a Bitmap, Drawable or File listener. Each load first resolves the Activity
 * behind the Context with getActivity and returns early through isActivityInvalid when that
 * Activity is finishing or destroyed. URL and resource loads share one setup of resource-level
 * disk caching, dontAnimate and an optional error image. Most ImageLoaderService overrides at the
 * end only forward to the helpers above. The scale methods read the file's bounds with
 * getImageSize before asking Glide for a resized decode.
 */
package com.didi.dimina.container.secondparty.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.didi.dimina.container.service.ImageLoaderService;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * ImageLoader服务管理
 *
 */

public class DidiImageLoaderServiceManager implements ImageLoaderService {

    /**
     * Walks ContextWrapper base contexts recursively until an Activity is found. A chain that ends
     * in any other kind of context returns null, which isActivityInvalid treats as valid.
     */
    @Nullable
    public static Activity getActivity(@NonNull Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Decodes only the image header, so no pixel memory is allocated. The array is {height,
     * width}, with height first, and every caller indexes it that way. When the file can't be
     * decoded, BitmapFactory sets the bounds to -1, which callers catch with their <= 0 checks.
     */
    public static int[] getImageSize(File file) {
        int[] imageSize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        imageSize[0] = options.outHeight;
        imageSize[1] = options.outWidth;
        return imageSize;
    }

    /**
     * A null activity counts as valid, so loads from non-Activity contexts still go ahead. When
     * Util.isOnBackgroundThread() is true, the activity is not checked at all.
     */
    public static boolean isActivityInvalid(Activity activity) {
        if (Util.isOnBackgroundThread()) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }

        return false;
    }

    /**
     * Passes the listener a bitmap only when Glide returns a BitmapDrawable; any other drawable
     * type produces no callback. A failed load calls back with null even when an error resource is
     * set, since Glide reports the error drawable through onLoadFailed.
     */
    public void loadBitmapFromResource(Context context, int resource, int errorResource, final FinishBitmapListener bitmapListener) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }

        // RESOURCE writes the decoded result to the disk cache rather than the source data.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();

        // Zero means no error image; any other id is the drawable Glide shows when the load fails.
        if (errorResource != 0) {
            builder.error(errorResource);
        }

        builder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (bitmapListener != null) {
                    bitmapListener.onBitmapReady(null);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource == null) {
                    if(bitmapListener != null) {
                        bitmapListener.onBitmapReady(null);
                    }
                    return;
                }
                if (bitmapListener != null && resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    bitmapListener.onBitmapReady(bitmap);
                }
            }
        });
    }

    /**
     * Uses the same request as loadBitmapFromResource, but the listener gets the Drawable itself.
     * An AnimationDrawable is started before it is handed over, so the caller receives it already
     * running.
     */
    public void loadDrawableFromResource(Context context, int resource, int errorResource, final FinishDrawableListener drawableListener) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        if (errorResource != 0) {
            builder.error(errorResource);
        }

        builder.into(new SimpleTarget<Drawable>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (drawableListener != null) {
                    drawableListener.onDrawableReady(null);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                if (drawable == null) {
                    if (drawableListener != null) {
                        drawableListener.onDrawableReady(null);
                    }
                    return;
                }
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable ad = (AnimationDrawable) drawable;
                    ad.start();
                }
                if (drawableListener != null) {
                    drawableListener.onDrawableReady(drawable);
                }
            }

        });
    }

    /**
     * An empty url loads errorResource itself as the image, with no further error fallback.
     * Otherwise the url is fetched through a GlideUrl, with the same caching and callbacks as
     * loadDrawableFromResource.
     */
    public void loadUrlAsDrawable(Context context, String url, int errorResource, final FinishDrawableListener drawableListener) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            loadDrawableFromResource(context, errorResource, 0, drawableListener);
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(new GlideUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        if (errorResource != 0) {
            builder.error(errorResource);
        }

        builder.into(new SimpleTarget<Drawable>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (drawableListener != null) {
                    drawableListener.onDrawableReady(null);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                if (drawable == null) {
                    if (drawableListener != null) {
                        drawableListener.onDrawableReady(null);
                    }
                    return;
                }
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable ad = (AnimationDrawable) drawable;
                    ad.start();
                }
                if (drawableListener != null) {
                    drawableListener.onDrawableReady(drawable);
                }
            }

        });
    }

    /**
     * Returns false when the activity is invalid or the file has no readable size, and true once
     * the request is queued. The listener is called only on success and hears nothing on failure.
     */
    public boolean scaleFileToBitmap(Context context, File file, int maxWidth, int maxHeight, final FinishBitmapListener bitmapListener) {
        if (isActivityInvalid(getActivity(context))) {
            return false;
        }
        int[] imageSize = getImageSize(file);
        // 获取图片的宽，高
        int width = imageSize[1];
        int height = imageSize[0];

        // 如果图片宽高任意一个为零，不进行缩放
        if (width <= 0 || height <= 0) return false;

        // 比较图片宽高比和容器宽高比决定缩放基准
        if (maxWidth * width > maxHeight * height) {
            width = width * maxWidth / height;
            height = maxWidth;
        } else {
            height = height * maxHeight / width;
            width = maxHeight;
        }

        final RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .load(file)
                .override(width, height);


        requestBuilder.into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null && bitmapListener != null) {
                    bitmapListener.onBitmapReady(resource);
                }
            }
        });
        return true;
    }

    /**
     * Uses the same bounds check and size computation as scaleFileToBitmap, but decodes to a
     * Drawable and passes it on unchanged.
     */
    public boolean scaleFileToDrawable(Context context, File file, int maxWidth, int maxHeight, final FinishDrawableListener drawableListener) {
        if (isActivityInvalid(getActivity(context))) {
            return false;
        }
        int[] imageSize = getImageSize(file);
        // 获取图片的宽，高
        int width = imageSize[1];
        int height = imageSize[0];

        // 如果图片宽高任意一个为零，不进行缩放
        if (width <= 0 || height <= 0) return false;

        // 比较图片宽高比和容器宽高比决定缩放基准
        if (maxWidth * width > maxHeight * height) {
            width = width * maxWidth / height;
            height = maxWidth;
        } else {
            height = height * maxHeight / width;
            width = maxHeight;
        }

        final RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(file)
                .override(width, height);


        requestBuilder.into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource != null && drawableListener != null) {
                    drawableListener.onDrawableReady(resource);
                }
            }
        });
        return true;
    }

    //--------------------------- 以下为接口实现 ----------------------------

    public void loadBitmapFromFile(Context context, File path, final FinishBitmapListener bitmapListener) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }
        //1、得到该图片的宽度
        //2、得到该图片的高度
        int[] imageSize = getImageSize(path);
        int imageWidth = imageSize[1];
        int imageHeight = imageSize[0];

        // An unreadable or empty file returns here without any callback. Past this point the size
        // is not used, and Glide decodes the file with no override and its default caching.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        final RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .load(path);

        requestBuilder.into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null && bitmapListener != null) {
                    bitmapListener.onBitmapReady(resource);
                }
            }
        });
    }

    /**
     * A null view returns before the activity check. An empty url falls back to
     * loadResourceIntoView with errorResource as the image itself.
     */
    public void loadUrlIntoView(Context context, String url, int errorResource, ImageView view) {
        if (view == null) {
            return;
        }
        if (isActivityInvalid(getActivity(context))) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            loadResourceIntoView(context, errorResource, 0, view);
            return;
        }

        Glide.with(context)
                .load(new GlideUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .error(errorResource)
                .into(view);
    }

    /**
     * Returns silently for a null or missing file or a null view. The file is loaded with Glide's
     * default caching, unlike the url loads, which cache only the decoded resource.
     */
    public void loadFileIntoView(Context context, File path, ImageView view) {
        if (path == null || view == null || !path.exists()) {
            return;
        }
        if (isActivityInvalid(getActivity(context))) {
            return;
        }
        Glide.with(context)
                .load(path)
                .into(view);
    }

    /**
     * A width and height of 0 skip the override in loadBitmapFromUrl, so the image is requested at
     * the size the SimpleTarget asks for, its original size.
     */
    public void loadUrlAsBitmap(Context context, String url, final FinishBitmapListener bitmapListener) {
        loadBitmapFromUrl(context, url, 0, 0, 0, bitmapListener);
    }

    public void loadUrlAsBitmapWithSize(Context context, String url, int width, int height, FinishBitmapListener bitmapListener) {
        loadBitmapFromUrl(context, url, 0, width, height, bitmapListener);
    }

    /**
     * Fetches the url into Glide's disk cache and hands the cached File to fileListener. Nothing
     * is reported when the download fails.
     */
    @Override
    public void downloadFile(Context context, String url, final FinishFileListener fileListener) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }

        Glide.with(context)
                .load(new GlideUrl(url))
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        fileListener.onFileReady(resource);
                    }
                });
    }

    /**
     * Makes the same request as downloadFile but drops the result, so a later load of the same url
     * can be served from disk.
     */
    public void preload(Context context, String url) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }
        Glide.with(context)
                .load(new GlideUrl(url))
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // 仅下载到磁盘缓存，无需处理结果
                    }
                });
    }

    public void loadDrawableFromUrl(Context context, String url, FinishDrawableListener drawableListener) {
        loadUrlAsDrawable(context, url, 0, drawableListener);
    }

    /**
     * Shared by loadUrlAsBitmap and loadUrlAsBitmapWithSize. An empty url loads errorResourceId
     * through loadBitmapFromResource. Otherwise the url is loaded as a Drawable, resized only when
     * both dimensions are positive, and passed through FitXYTransformation. It is reported as in
     * loadBitmapFromResource, so only a BitmapDrawable reaches the listener, and a failure gives
     * null.
     */
    public void loadBitmapFromUrl(Context context, String url, int errorResourceId, int width, int height, final FinishBitmapListener bitmapListener) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            loadBitmapFromResource(context, errorResourceId, 0, bitmapListener);
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(new GlideUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        // For example, width 300 with height 0 keeps the default size, because both must be above
        // zero.
        if (width > 0 && height > 0) {
            builder.override(width, height);
        }
        if (errorResourceId != 0) {
            builder.error(errorResourceId);
        }
        builder.transform(new FitXYTransformation());

        builder.into(new SimpleTarget<Drawable>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (bitmapListener != null) {
                    bitmapListener.onBitmapReady(null);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource == null) {
                    if(bitmapListener != null) {
                        bitmapListener.onBitmapReady(null);
                    }
                    return;
                }
                if (bitmapListener != null && resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    bitmapListener.onBitmapReady(bitmap);
                }
            }
        });
    }

    /**
     * Applies GlideCircleTransform to a local file, with the same null, existence and activity
     * checks as loadFileIntoView.
     */
    public void loadCircleFileIntoView(Context context, File path, ImageView iv) {
        GlideCircleTransform circleCrop = new GlideCircleTransform();

        if (path == null || iv == null || !path.exists()) {
            return;
        }
        if (isActivityInvalid(getActivity(context))) {
            return;
        }

        Glide.with(context)
                .load(path)
                .transform(circleCrop)
                .into(iv);
    }

    /**
     * Looks up the url in the disk cache built by GlideDiskCache, using a key created by
     * reflection from Glide's OriginalKey class with the raw url string and EmptySignature. A null
     * lookup leaves the result false. So does any exception, including a missing class or
     * constructor.
     */
    public boolean isImageCached(Context context, String url) {
        boolean isCached = false;
        try {
            Class<?> originalKeyClazz = Class.forName("com.bumptech.glide.load.engine.OriginalKey");
            Constructor<?> constructor = originalKeyClazz.getConstructor(String.class, Key.class);
            constructor.setAccessible(true);

            Key key = (Key) constructor.newInstance(url, EmptySignature.obtain());
            if (GlideDiskCache.getInstance(context).build().get(key) != null) {
                isCached = true;
            }
        } catch (Exception e) {

        }
        return isCached;
    }

    /**
     * Shows a resource id directly in the view. It is also the path loadUrlIntoView takes for an
     * empty url.
     */
    public void loadResourceIntoView(Context context, int res, int errorRes, ImageView view) {
        if (view == null) {
            return;
        }
        if (isActivityInvalid(getActivity(context))) {
            return;
        }
        Glide.with(context)
                .load(res)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .error(errorRes)
                .into(view);
    }

    public void loadBitmapFromResourceDefault(Context context, int resource, FinishBitmapListener bitmapListener) {
        loadBitmapFromResource(context, resource, 0, bitmapListener);
    }

    public void loadDrawableFromResourceDefault(Context context, int resource, FinishDrawableListener drawableListener) {
        loadDrawableFromResource(context, resource, 0, drawableListener);
    }

    // ImageLoaderService, as the container and its plugins call it

    @Override
    public void loadRoundBitmap(Context context, String url, int width, int height, int radius, final FinishBitmapListener listener) {
        if (isActivityInvalid(getActivity(context))) {
            return;
        }
        // CenterCrop first fills the width x height box, then RoundedCorners rounds that cropped
        // frame. The radius is raised to at least 1, so a radius of 0 or less becomes 1. Failure
        // calls onBitmapFailed, unlike the other listener loads, which pass null to onBitmapReady.
        Glide.with(context)
                .asBitmap()
                .load(new GlideUrl(url))
                .override(width, height)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius)))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        listener.onBitmapFailed();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        listener.onBitmapReady(resource);
                    }
                });
    }

    /**
     * loadBitmap only forwards to loadBitmapFromFile and adds no checks of its own.
     */
    @Override
    public void loadBitmap(Context context, File file, FinishBitmapListener listener) {
        loadBitmapFromFile(context, file, listener);
    }

    @Override
    public void loadUrlBitmap(Context context, String url, FinishBitmapListener listener) {
        loadUrlAsBitmap(context, url, listener);
    }

    @Override
    public void loadScaledBitmap(Context context, String url, int width, int height, FinishBitmapListener listener) {
        loadUrlAsBitmapWithSize(context, url, width, height, listener);
    }

    @Override
    public void loadDrawable(Context context, String url, FinishDrawableListener listener) {
        loadDrawableFromUrl(context, url, listener);
    }

    @Override
    public void displayFileImage(Context context, File file, ImageView imageView) {
        loadFileIntoView(context, file, imageView);
    }

    /**
     * Shows the cache file in the same way as displayFileImage.
     */
    @Override
    public void displayCachedFile(Context context, File cacheFile, ImageView imageView) {
        loadFileIntoView(context, cacheFile, imageView);
    }

    @Override
    public void loadResImage(Context context, String url, int minWidth, ImageView imageView) {
        loadUrlIntoView(context, url, 0, imageView);
    }
}
