package com.didi.sdk.keyreport.media.screenshot;

import android.net.Uri;

/** A screenshot for a report was saved (uri of the file); returns whether the callback handled the follow-up. */
public interface ScreenShotCallback {
    boolean onFinish(Uri uri);
}
