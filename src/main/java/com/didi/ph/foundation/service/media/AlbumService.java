package com.didi.ph.foundation.service.media;

import android.app.Activity;

import com.didi.ph.foundation.service.callback.Callback;

/**
 * The photo album.
 */
public interface AlbumService {
    /** Lets the user pick an image; success gets its path. */
    void pickImage(Activity activity, Callback<String> callback);
}
