/*
 * Loads an image into an ImageView from either a link string or a Drawable; both arguments may be
 * null.
 */
package com.didi.didipay.pay.function;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface DidipayImageLoader {

    /**
     * 根据图片链接加载
     */
    void loadImage(@Nullable ImageView view, @Nullable String uri);

    /**
     * 加载 Drawable 图片
     */
    void loadImage(@Nullable ImageView view, @Nullable Drawable uri);

}
