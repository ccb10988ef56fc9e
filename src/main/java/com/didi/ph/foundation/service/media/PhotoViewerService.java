package com.didi.ph.foundation.service.media;

import android.app.Activity;

/**
 * Shows a photo full screen.
 */
public interface PhotoViewerService {
    void show(Activity activity, String uriOrPath);

    void close();
}
