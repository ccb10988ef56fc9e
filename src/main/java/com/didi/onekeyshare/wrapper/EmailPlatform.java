/*
 * Opens a mail app through an ACTION_SENDTO intent, filling recipients, subject and body from the
 * share. Success is reported once the activity starts, not when a mail is sent. When no app
 * handles the intent, the callback gets onError instead.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/** An e-mail with the title as subject and the content and link as body. */
@ServiceProvider(IPlatform.class)
public class EmailPlatform implements IPlatform {
    @Override
    public boolean supportsPlatform(String platform) {
        return SharePlatform.EMAIL_PLATFORM.getPlatformName().equals(platform);
    }

    @Override
    public void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        // The bare mailto: data limits the apps that match to mail handlers.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (info.recipients != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, info.recipients.toArray(new String[0]));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        // For example, content "Hi" with url "u" gives "Hi\nu". A null url adds nothing, and a
        // null content leaves just "\nu".
        intent.putExtra(Intent.EXTRA_TEXT, (info.content == null ? "" : info.content) + (info.url == null ? "" : "\n" + info.url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            if (callback != null) callback.onError(info.platform);
            return;
        }
        if (callback != null) {
            callback.onComplete(info.platform);
        }
    }
}
