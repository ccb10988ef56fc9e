/*
 * An implementation answers through supportsPlatform whether it handles a platform name, and
 * shares one OneKeyShareInfo, reporting the outcome through the callback.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

/** Shares to one kind of platform. */
public interface IPlatform {
    boolean supportsPlatform(String platform);
    void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback);
}
