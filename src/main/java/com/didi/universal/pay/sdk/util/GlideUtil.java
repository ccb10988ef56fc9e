/*
 * Loads an image from a URL into an ImageView through Glide, using one resource id as both the
 * placeholder and the error image.
 */
package com.didi.universal.pay.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class GlideUtil {

    public static void loadImage(Context context, String url, final ImageView imageView) {

        // Delegates with -1 as the resource id, so no caller-chosen drawable is set for either
        // state.
        loadImageWithPlaceholder(context, url, imageView, -1);

    }


    public static void loadImageWithPlaceholder(Context context, String url, final ImageView imageView, int placeHolder) {

        // A null view ends the call before any Glide request is built.
        if (imageView == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url)
                .placeholder(placeHolder)
                .error(placeHolder);

        requestBuilder.into(imageView);

    }
}
