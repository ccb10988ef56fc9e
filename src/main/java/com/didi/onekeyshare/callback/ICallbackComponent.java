/*
 * Holds one platform share callback that can be set, read or cleared.
 */
package com.didi.onekeyshare.callback;

public interface ICallbackComponent {

    public void setCallback(ICallback.IPlatformShareCallback callback);

    public ICallback.IPlatformShareCallback getCallback();
}
