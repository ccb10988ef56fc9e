package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.net.Uri;

/** What the views of a guide page report to its presenter. */
public interface IGuideViewListener {

    void onStartClick();

    void onLinkClick();

    void toggleVoice();

    void onCloseClick();

    void openAlbum(Activity activity);

    void onAlbumResult(Uri uri, int albumCallTk);

    void previewImage(Uri uri);
}
