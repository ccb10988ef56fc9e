/*
 * Loads a URL string or a Drawable into an ImageView with Glide, using the view's own context. A
 * null view, a null or empty URL, or a null drawable does nothing.
 */
package com.didi.didipay.pay.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

public class DidipayGlideUtil {

    public static void loadImage(@Nullable ImageView imageView, @Nullable String resUrl) {
        // TextUtils.isEmpty rejects both null and "".
        if (imageView == null || TextUtils.isEmpty(resUrl)) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(resUrl)
                .into(imageView);
    }

    public static void loadImage(@Nullable ImageView imageView, @Nullable Drawable resDrawable) {
        if (imageView == null || resDrawable == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(resDrawable)
                .into(imageView);
    }
}
