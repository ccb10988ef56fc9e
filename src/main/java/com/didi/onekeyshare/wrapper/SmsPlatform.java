/*
 * Opens the SMS composer through an ACTION_SENDTO smsto: intent for the SYSTEM_MESSAGE platform.
 * It reports onComplete once the activity starts, or onError when no app can take the intent.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/** A text message to the given phone number (or recipients) with the message body. */
@ServiceProvider(IPlatform.class)
public class SmsPlatform implements IPlatform {
    @Override
    public boolean supportsPlatform(String platform) {
        return SharePlatform.SYSTEM_MESSAGE.getPlatformName().equals(platform);
    }

    @Override
    public void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        // A non-empty phone wins; otherwise the recipients are joined with ';', e.g. ["123",
        // "456"] gives "smsto:123;456".
        String to = info.phone;
        if (TextUtils.isEmpty(to) && info.recipients != null) {
            to = TextUtils.join(";", info.recipients);
        }
        // With neither a phone nor recipients the URI is just "smsto:", and the composer opens
        // with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (to == null ? "" : to)));
        // smsMessage takes priority; content is used when smsMessage is null or empty.
        intent.putExtra("sms_body", !TextUtils.isEmpty(info.smsMessage) ? info.smsMessage : info.content);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            if (callback != null) callback.onError(info.platform);
            return;
        }
        // onComplete means the composer opened, not that a message was sent.
        if (callback != null) {
            callback.onComplete(info.platform);
        }
    }
}
