/*
 * Holds one process-wide interceptor that the host installs. interceptShare converts a ShareInfo
 * into a OneKeyShareInfo list with ShareConvertCompat.splitByPlatform and asks the interceptor
 * whether to stop the panel. With no interceptor set, nothing is intercepted.
 */
package com.didi.onekeyshare.callback.intercept;

import android.app.Activity;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import java.util.List;

/** Lets the host stop a share panel from showing (e.g. while another one is open). */
public class ShareDialogInterceptUtil {
    public interface Interceptor {
        boolean intercept(Activity activity, List<OneKeyShareInfo> infoList);
    }

    private static Interceptor interceptor;

    /**
     * Replaces any earlier interceptor; passing null turns interception off.
     */
    public static void setInterceptor(Interceptor i) {
        interceptor = i;
    }

    public static boolean interceptShare(Activity activity, ShareInfo info) {
        return interceptShareList(activity, com.didi.onekeyshare.util.ShareConvertCompat.splitByPlatform(info));
    }

    public static boolean interceptShareList(Activity activity, List<OneKeyShareInfo> infoList) {
        return interceptor != null && interceptor.intercept(activity, infoList);
    }
}
