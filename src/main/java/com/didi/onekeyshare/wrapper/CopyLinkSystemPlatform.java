/*
 * Handles only the copy_link platform. It copies the share's url, or its content when url is
 * empty, to the clipboard as plain text, shows a short toast and reports completion. When both are
 * empty it reports an error and leaves the clipboard untouched.
 */
package com.didi.onekeyshare.wrapper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import cn.sharesdk.onekeyshare.R;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/** Puts the link (or the content when there is none) on the clipboard. */
@ServiceProvider(IPlatform.class)
public class CopyLinkSystemPlatform implements IPlatform {
    @Override
    public boolean supportsPlatform(String platform) {
        return SharePlatform.COPY_LINK.getPlatformName().equals(platform);
    }

    @Override
    public void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        // For example, url "" with content "hi" copies "hi", while url null with content null goes
        // to the error branch.
        String text = !TextUtils.isEmpty(info.url) ? info.url : info.content;
        if (TextUtils.isEmpty(text)) {
            if (callback != null) callback.onError(info.platform);
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "share_link" is only the clip's label; the text that gets pasted is the second argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("share_link", text));
        ToastHelper.showShortInfo(context, context.getString(R.string.share_copy_link_success));
        if (callback != null) {
            callback.onComplete(info.platform);
        }
    }
}
