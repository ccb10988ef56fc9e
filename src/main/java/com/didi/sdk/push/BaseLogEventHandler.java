package com.didi.sdk.push;

import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.log.NativeLogEvent;

/**
 * Writes engine log lines to the push log.
 */
public class BaseLogEventHandler implements LogEventListener {
    @Override
    public void onPushNativeLog(NativeLogEvent event) {
        PushLog.mLogger.info(event.getMsg());
    }
}
