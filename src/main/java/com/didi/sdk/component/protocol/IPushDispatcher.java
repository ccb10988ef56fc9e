package com.didi.sdk.component.protocol;

import android.content.Context;

/**
 * Receives what the vendor channels deliver: the content and the push type name.
 */
public interface IPushDispatcher {
    void dispatchMessagePassThrough(Context context, String content, String pushType);

    void dispatchMessageArrived(Context context, String content, String pushType);

    void dispatchMessageClicked(Context context, String content, String pushType);
}
