/*
 * Stateless helpers that turn an ImageConfig path into a Bitmap. decodeLocal reads a file with
 * BitmapFactory and returns synchronously. loadRemote hands the path to Glide and passes the
 * result to the callback later, through a CustomTarget.
 */
package com.didi.map.drn.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {

    /**
     * Returns null for a null config or an empty path. BitmapFactory.decodeFile also yields null
     * when the file cannot be decoded.
     */
    @Nullable
    public static Bitmap decodeLocal(ImageConfig config) {
        if (config != null && !TextUtils.isEmpty(config.path)) {
            final Bitmap bitmap = BitmapFactory.decodeFile(config.path);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Invalid input reports null at once. Otherwise the callback fires exactly once later: with
     * the bitmap when the load is ready, or with null when it fails.
     */
    public static void loadRemote(Context context, ImageConfig config, ILoadImageCallback callback) {
        if (context == null || config == null || TextUtils.isEmpty(config.path)) {
            callback.onImageLoaded(null);
            return;
        }

        Glide.with(context)
                .asBitmap()
                .load(config.path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onImageLoaded(null);
                    }

                    // Clearing the target does not notify the callback.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onImageLoaded(resource);
                    }

                });
    }
}
