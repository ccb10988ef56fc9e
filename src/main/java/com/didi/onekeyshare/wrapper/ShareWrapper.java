/*
 * Routes a share to the first IPlatform whose supportsPlatform accepts the share's platform name,
 * and reports onError when none does. The platform list is built once and kept as static,
 * process-wide state. Providers found by the service loader come first. The seven built-in
 * platforms are used only when the loader finds none.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didichuxing.foundation.spi.ServiceLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Hands a share to the platform that supports it. */
public class ShareWrapper {
    /**
     * Null until the first call to platforms(); after that it is never reassigned.
     */
    private static List<IPlatform> platforms;

    /**
     * Synchronized so that concurrent first calls build the list only once and never see it half
     * filled.
     */
    private static synchronized List<IPlatform> platforms() {
        if (platforms == null) {
            platforms = new ArrayList<>();
            for (IPlatform p : ServiceLoader.load(IPlatform.class)) {
                platforms.add(p);
            }
            // The built-in list is a fallback; one loaded provider is enough to leave it out.
            if (platforms.isEmpty()) {
                platforms.addAll(Arrays.asList(new CopyLinkSystemPlatform(), new EmailPlatform(), new SaveImagePlatForm(),
                        new SmsPlatform(), new SystemSharePlatform(), new WechatPlatform(), new WhatsAppSystemShare()));
            }
        }
        return platforms;
    }

    public static void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        if (info == null || info.platform == null) {
            return;
        }
        // The first match wins, so list order decides when two platforms accept the same name.
        for (IPlatform p : platforms()) {
            if (p.supportsPlatform(info.platform.getPlatformName())) {
                p.share(context, info, callback);
                return;
            }
        }
        // Reached only when no platform matched; a null info or platform returned earlier with no
        // callback at all.
        if (callback != null) {
            callback.onError(info.platform);
        }
    }
}
