// Stands in for the share SDK's direct share to one platform: no platform app is reachable here,
// so every share reports an error to its callback (with the code when the callback takes one).
package cn.sharesdk.onekeyshare;

import android.app.Activity;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;

public class ShareApi {
    /** Error code of a share whose platform app is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public static void show(Activity activity, OneKeyShareModel model, ICallback.IPlatformShareCallback callback) {
        if (callback == null) {
            return;
        }
        SharePlatform platform = SharePlatform.fromName(model == null ? null : model.getPlatform());
        if (callback instanceof ICallback.IPlatformShareCallback2) {
            ((ICallback.IPlatformShareCallback2) callback).onErrorWithCode(platform, ERROR_NOT_AVAILABLE);
        }
        callback.onError(platform);
    }
}
