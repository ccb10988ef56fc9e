/*
 * One web history entry exposing its original and current URL, title and favicon, any of which may
 * be null.
 */
package com.didi.onehybrid.api.wrapper;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public interface IWebHistoryItem extends IOrigin {

    @Nullable
    String getOriginalUrl();

    @Nullable
    Bitmap getFavicon();

    @Nullable
    String getTitle();

    @Nullable
    String getUrl();
}
