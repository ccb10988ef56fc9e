/*
 * Sends the share's title and text as plain text through the system chooser for the SYSTEM_SHARE
 * platform, then reports onComplete right after starting it.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import android.content.Intent;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/** The system's share sheet with the text and link. */
@ServiceProvider(IPlatform.class)
public class SystemSharePlatform implements IPlatform {
    @Override
    public boolean supportsPlatform(String platform) {
        return SharePlatform.SYSTEM_SHARE.getPlatformName().equals(platform);
    }

    @Override
    public void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        // The text is content, a space, then the url; e.g. content "Hi" and url "u" give "Hi u". A
        // null content gives just the url, and a null url gives just the content.
        send.putExtra(Intent.EXTRA_TEXT, info.url == null ? info.content : (info.content == null ? "" : info.content + " ") + info.url);
        Intent chooser = Intent.createChooser(send, info.title);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start the chooser.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // onComplete follows the chooser's start, before the user has picked a target or sent
        // anything.
        if (callback != null) {
            callback.onComplete(info.platform);
        }
    }
}
