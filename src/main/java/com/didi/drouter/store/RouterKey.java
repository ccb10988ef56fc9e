package com.didi.drouter.store;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.didi.drouter.utils.TextUtils;

/**
 * Key of a handler registered at run time: the route URI, normalized.
 */
public class RouterKey {

    final Uri uri;

    private RouterKey(Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public static RouterKey build(String uri) {
        return new RouterKey(TextUtils.toNormalizedUri(uri));
    }

    public Uri getUri() {
        return uri;
    }
}
